// Stand-in for the browser engine's core (see shared/engine-stand-in.md): one page of the
// back/forward list.
package dolphin.webkit;

public class WebHistoryItem {

    final String mOriginalUrl;
    String mUrl;
    String mTitle;

    WebHistoryItem(String url) {
        mOriginalUrl = url;
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public String getTitle() {
        return mTitle;
    }
}
