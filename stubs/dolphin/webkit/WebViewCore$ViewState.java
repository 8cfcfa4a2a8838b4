// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the page's view state
// after a layout.
package dolphin.webkit;

public class WebViewCore$ViewState {
    int mScrollX;
}
