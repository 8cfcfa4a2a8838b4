// Stand-in for the browser engine's core (see shared/engine-stand-in.md): a part of the page to
// show, and where in the view to show it.
package dolphin.webkit;

public class WebViewCore$ShowRectData {
    int mLeft;
    int mWidth;
    int mContentWidth;
    int mTop;
    int mHeight;
    int mContentHeight;
    float mXPercentInDoc;
    float mXPercentInView;
    float mYPercentInDoc;
    float mYPercentInView;
}
