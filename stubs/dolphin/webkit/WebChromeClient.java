// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the page's UI
// callbacks; the stand-in calls them on the UI thread.
package dolphin.webkit;


import android.os.Message;
import android.view.View;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        return false;
    }

    /** Lets the page's full screen custom view be hidden, paused and resumed. */
    public interface CustomViewCallback {
        void onCustomViewHidden();

        void onPauseCustomView();

        void onResumeCustomView();
    }

    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
            Message resultMsg) {
        return false;
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    public void setFullScreen(WebView view, boolean fullScreen) {
    }

    public void showDownloadFlashPluginDialog(WebView view) {
    }

    public void showGameModeAlertDialog(WebView view, boolean gamePage) {
    }
}
