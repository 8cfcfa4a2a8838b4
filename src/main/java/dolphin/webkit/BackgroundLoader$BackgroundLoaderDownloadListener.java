/*
 * Handles downloads started in the off-screen view. Video or HLS playlist responses play in the
 * fake video player under the active view's title. Other downloads go to the active view's
 * callback proxy.
 */
package dolphin.webkit;

class BackgroundLoader$BackgroundLoaderDownloadListener implements DownloadListener {
	final BackgroundLoader backgroundLoader;

	BackgroundLoader$BackgroundLoaderDownloadListener(BackgroundLoader backgroundloader) {
		backgroundLoader = backgroundloader;
	}

	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// Nothing happens once the active view is gone or has no callback proxy, even for video.
		if (backgroundLoader.mActiveWebView != null && backgroundLoader.mActiveWebView.get() != null
				&& ((WebViewClassic) backgroundLoader.mActiveWebView.get()).getCallbackProxy() != null) {
			if (BackgroundLoader.isVideo(url, mimetype))
				backgroundLoader.startPlay(url, ((WebViewClassic) backgroundLoader.mActiveWebView.get()).getTitle());
			else
				((WebViewClassic) backgroundLoader.mActiveWebView.get()).getCallbackProxy().onDownloadStart(url, userAgent,
						contentDisposition, mimetype, contentLength);
		}
	}
}
