// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the auto-fill query that
// a page's form can take.
package dolphin.webkit;

public class WebViewCore$AutoFillData {
    private final int mQueryId;

    WebViewCore$AutoFillData(int queryId) {
        mQueryId = queryId;
    }

    int getQueryId() {
        return mQueryId;
    }
}
