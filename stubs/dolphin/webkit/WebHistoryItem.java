// Stand-in for the browser engine's core (see shared/engine-stand-in.md): one page of the
// back/forward list.
package dolphin.webkit;


import java.util.concurrent.atomic.AtomicInteger;

public class WebHistoryItem {

    /** Whether a preread has filled this page ahead of its load. */
    public enum PrereadStatus {
        Normal, Prereaded, PrereadFailed
    }

    private static final AtomicInteger sBridges = new AtomicInteger();

    // The stand-in has no native item behind a page; each page's bridge is a number of its own.
    private final int mNativeBridge = sBridges.incrementAndGet();
    PrereadStatus mPrereadStatus = PrereadStatus.Normal;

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

    int getNativeBridge() {
        return mNativeBridge;
    }
}
