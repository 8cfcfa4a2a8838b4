package dolphin.webkit;

public final class URLUtil {

    /**
     * True for an http: or https: URL, whatever the case of the scheme.
     */
    public static boolean isNetworkUrl(String url) {
        return url != null && (url.regionMatches(true, 0, "http://", 0, 7)
                || url.regionMatches(true, 0, "https://", 0, 8));
    }
}
