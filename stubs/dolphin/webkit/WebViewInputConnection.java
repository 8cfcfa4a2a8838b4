// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the input method's link
// to the focused text field. The stand-in keeps the field's text.
package dolphin.webkit;

class WebViewInputConnection {

    private String mText;
    private int mType;
    private int mQueryId;

    void initEditorInfo(WebViewCore$TextFieldInitData initData) {
        mType = initData.mType;
    }

    void setAutoFillable(int queryId) {
        mQueryId = queryId;
    }

    void setTextAndKeepSelection(String text) {
        mText = text;
    }
}
