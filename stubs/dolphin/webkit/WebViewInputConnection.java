// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the input method's link
// to the focused text field. The stand-in has no input method to tell.
package dolphin.webkit;

class WebViewInputConnection {

    void initEditorInfo(WebViewCore$TextFieldInitData initData) {
    }

    void setAutoFillable(int queryId) {
    }

    void setTextAndKeepSelection(String text) {
    }
}
