// Stand-in for the browser engine's core (see shared/engine-stand-in.md): sorts touches between
// the UI and the page. The stand-in keeps what it is told; it shows no popup zoomer and zooms in
// on no tap.
package dolphin.webkit;

public class WebViewInputDispatcher {

    private final WebViewInputDispatcher$UiCallbacks mUiCallbacks;
    private final WebViewInputDispatcher$WebKitCallbacks mWebKitCallbacks;
    private boolean mSentHitTest;
    private WebViewClassic$TouchInfo mTouchInfo;
    private boolean mWebKitWantsTouchEvents;

    WebViewInputDispatcher(WebViewInputDispatcher$UiCallbacks uiCallbacks,
            WebViewInputDispatcher$WebKitCallbacks webKitCallbacks) {
        mUiCallbacks = uiCallbacks;
        mWebKitCallbacks = webKitCallbacks;
    }

    void setSentHitTest(boolean sent) {
        mSentHitTest = sent;
    }

    void setTouchInfo(WebViewClassic$TouchInfo touchInfo) {
        mTouchInfo = touchInfo;
    }

    void setWebKitWantsTouchEvents(boolean wants) {
        mWebKitWantsTouchEvents = wants;
    }

    boolean willShowPopupZoomer() {
        return false;
    }

    boolean willZoomIn() {
        return false;
    }
}
