// Stand-in for the browser engine's core (see shared/engine-stand-in.md): hears that a page
// downloads a file instead of showing it.
package dolphin.webkit;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength);
}
