/*
 * Receives page events from the off-screen view and drives the loader's state machine. A finished
 * blank page completes initialization and starts any saved URL. A finished real page runs its
 * matching script and schedules Backgrounded. An error on the main page sets the shared error
 * flag.
 */
package dolphin.webkit;

import android.graphics.Bitmap;

import dolphin.util.Log;

class BackgroundLoader$BackgroundLoaderWebViewClient extends WebViewClient {
	final BackgroundLoader backgroundLoader;

	BackgroundLoader$BackgroundLoaderWebViewClient(BackgroundLoader backgroundloader) {
		backgroundLoader = backgroundloader;
	}

	public void onPageFinished(WebView view, String url) {
		String originalUrl = view.getOriginalUrl();
		Log.d("BackgroundLoader", "OnPageFinished:" + originalUrl);
		if (originalUrl != null && !originalUrl.isEmpty()) {
			// about:blank is the idle page, and its first finish moves the view from Created to
			// Initialized, which checkInitialized then reports as ready.
			if ("about:blank".equals(originalUrl)) {
				if (backgroundLoader.mBackgroundLoaderWebViewState == BackgroundLoader$BackgroundLoaderWebViewState.Created)
					backgroundLoader
							.setBackgroundWebViewState(BackgroundLoader$BackgroundLoaderWebViewState.Initialized);
				if (backgroundLoader.checkInitialized() && backgroundLoader.mCurrentBackgroundUrl != null) {
					// A saved URL is started only while the loader is Idle.
					if (backgroundLoader.mBackgroundLoaderState == BackgroundLoader$BackgroundLoaderState.Idle)
						backgroundLoader.scheduleMoveToState(
								BackgroundLoader$BackgroundLoaderState.Backgrounding,
								backgroundLoader.mCurrentBackgroundUrl);
				}
			} else {
				Log.d("BackgroundLoader", "page " + originalUrl + " load finished,success:"
						+ BackgroundLoader.mLoadError);
				backgroundLoader.mCurrentBackgroundUrl = null;
				// The script runs as a javascript: URL in the same view after the page has
				// finished; nothing runs when no table key occurs in the URL.
				String js = backgroundLoader.getJsByUrl(originalUrl);
				if (js != null)
					backgroundLoader.mBackgroundLoaderWebView.loadUrl("javascript:" + js);
				backgroundLoader.scheduleMoveToState(
						BackgroundLoader$BackgroundLoaderState.Backgrounded,
						backgroundLoader.mCurrentBackgroundUrl);
			}
			// Recorded for blank and real pages alike; reLoadFailedUrl restarts it while
			// mLoadError is set.
			backgroundLoader.mLastFinishedUrl = originalUrl;
		}
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		String originalUrl = view.getOriginalUrl();
		// Subresource errors are ignored; only a failure of the page's own original URL counts.
		if (originalUrl != null && !originalUrl.isEmpty() && originalUrl.equals(failingUrl)) {
			BackgroundLoader.mLoadError = true;
			HTML5FakeVideoPlayer.getInstance().setLoadUrlError(originalUrl);
			Log.d("BackgroundLoader", "OnPageloadError:" + failingUrl);
		}
	}
}
