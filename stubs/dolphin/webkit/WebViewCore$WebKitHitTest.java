// Stand-in for the browser engine's core (see shared/engine-stand-in.md): what lies under a touch.
package dolphin.webkit;

public class WebViewCore$WebKitHitTest {
    boolean mIsFlash;
    WebViewClassic$TouchInfo mTouchInfo;
}
