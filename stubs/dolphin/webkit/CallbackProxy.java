// Stand-in for the browser engine's core (see shared/engine-stand-in.md): hands the engine's
// calls on to the WebView's listeners.
package dolphin.webkit;

class CallbackProxy {

    private DownloadListener mDownloadListener;

    void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
    }

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        if (mDownloadListener != null) {
            mDownloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype,
                    contentLength);
        }
    }
}
