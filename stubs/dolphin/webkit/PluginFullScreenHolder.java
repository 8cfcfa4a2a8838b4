// Stand-in for the browser engine's core (see shared/engine-stand-in.md): holds a plugin's view
// while the plugin is full screen. The stand-in only logs what it would show.
package dolphin.webkit;

import android.util.Log;
import android.view.View;

class PluginFullScreenHolder {

    private static final String LOGTAG = "PluginFullScreenHolder";

    private final int mNpp;

    PluginFullScreenHolder(WebViewClassic webView, int npp, int orientation) {
        mNpp = npp;
    }

    void setContentView(View contentView) {
    }

    void show() {
        Log.d(LOGTAG, "shows plugin " + mNpp + " full screen");
    }

    void hideAD() {
        Log.d(LOGTAG, "hides the ad over plugin " + mNpp);
    }

    void showAD() {
        Log.d(LOGTAG, "shows the ad over plugin " + mNpp);
    }
}
