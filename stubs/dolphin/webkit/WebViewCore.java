// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the page's core side.
// It runs no page code: each message that would go to the page is only logged.
package dolphin.webkit;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class WebViewCore implements WebViewInputDispatcher$WebKitCallbacks {

    private static final String LOGTAG = "WebViewCore";

    // Base layers sent to the UI in a picture message that the UI has not taken yet.
    final Set<Integer> mBaseLayerMessages = new HashSet<Integer>();
    private final BrowserFrame mBrowserFrame;

    WebViewCore(Context context) {
        mBrowserFrame = new BrowserFrame(context);
    }

    /** The stand-in reads each page on a thread of its own, so there is no core thread to start. */
    static void initWebCoreThread() {
    }

    BrowserFrame getBrowserFrame() {
        return mBrowserFrame;
    }

    void hideFullScreenPlugin() {
        Log.d(LOGTAG, "page hides its full screen plugin");
    }

    void exitFullscreenVideo() {
        Log.d(LOGTAG, "page exits full screen video");
    }

    WebViewInputDispatcher$WebKitCallbacks getInputDispatcherCallbacks() {
        return this;
    }

    void sendMessage(int what, int arg1, int arg2) {
        Log.d(LOGTAG, "page gets message " + what + " (" + arg1 + ", " + arg2 + ")");
    }

    void sendMessage(int what, int arg1) {
        sendMessage(what, arg1, 0);
    }
}
