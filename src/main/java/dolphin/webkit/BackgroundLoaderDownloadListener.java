/*
 * Handles downloads started by the background WebView. This happens only while the active view is
 * reachable and has a callback proxy. Video MIME types, as judged by isVideo, open in the player
 * titled with the active view's title; others go to the active view's download callback. Otherwise
 * the download is dropped.
 */
package dolphin.webkit;

class BackgroundLoaderDownloadListener implements DownloadListener {
    final AdvertiseLoader loader;

    BackgroundLoaderDownloadListener(AdvertiseLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition,
                                String mimetype,
                                long contentLength) {
        if ((loader.mActiveWebView != null) && (loader.mActiveWebView.get() != null) && (((WebViewClassic) loader.mActiveWebView.get()).getCallbackProxy() != null)) {
            // Videos go to the video player, everything else to the active view's download handling
            if (AdvertiseLoader.isVideo(url, mimetype)) {
                loader.startPlay(url, ((WebViewClassic) loader.mActiveWebView.get()).getTitle());
            } else {
                ((WebViewClassic) loader.mActiveWebView.get()).getCallbackProxy().onDownloadStart(url, userAgent,
                        contentDisposition, mimetype, contentLength);
            }
        }
    }
}
