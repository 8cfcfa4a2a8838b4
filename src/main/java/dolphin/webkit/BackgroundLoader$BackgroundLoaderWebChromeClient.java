/*
 * Passes full-screen custom views requested by the off-screen view to the active view's chrome
 * client, so they appear in the visible browser. No other chrome event is overridden here.
 */
package dolphin.webkit;

import android.view.View;

class BackgroundLoader$BackgroundLoaderWebChromeClient extends WebChromeClient {
	final BackgroundLoader backgroundLoader;

	BackgroundLoader$BackgroundLoaderWebChromeClient(BackgroundLoader backgroundloader) {
		backgroundLoader = backgroundloader;
	}

	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// The request is dropped when the active view has been collected or has no chrome client.
		if (backgroundLoader.mActiveWebView != null && backgroundLoader.mActiveWebView.get() != null
				&& ((WebViewClassic) backgroundLoader.mActiveWebView.get()).getWebChromeClient() != null)
			((WebViewClassic) backgroundLoader.mActiveWebView.get()).getWebChromeClient().onShowCustomView(view,
					callback);
	}
}
