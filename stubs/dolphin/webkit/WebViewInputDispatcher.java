// Stand-in for the browser engine's core (see shared/engine-stand-in.md): sorts touches between
// the UI and the page. The stand-in sorts none: it shows no popup zoomer and zooms in on no tap.
package dolphin.webkit;

public class WebViewInputDispatcher {

    WebViewInputDispatcher(WebViewInputDispatcher$UiCallbacks uiCallbacks,
            WebViewInputDispatcher$WebKitCallbacks webKitCallbacks) {
    }

    void setSentHitTest(boolean sent) {
    }

    void setTouchInfo(WebViewClassic$TouchInfo touchInfo) {
    }

    void setWebKitWantsTouchEvents(boolean wants) {
    }

    boolean willShowPopupZoomer() {
        return false;
    }

    boolean willZoomIn() {
        return false;
    }
}
