package dolphin.webkit;

import dolphin.util.Log;

/**
 * The ad view's page client. The blank page marks the view ready and starts a saved pending URL;
 * any other page counts as the finished ad load.
 */
class BackgroundLoaderWebViewClient extends WebViewClient {
    final AdvertiseLoader loader;

    BackgroundLoaderWebViewClient(AdvertiseLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        String originalUrl = view.getOriginalUrl();
        Log.d(AdvertiseLoader.LOGTAG, "OnPageFinished:" + originalUrl);
        // A page with no original URL is ignored entirely and is not even recorded as the last one
        // finished.
        if (originalUrl == null || originalUrl.isEmpty()) {
            return;
        }
        if ("about:blank".equals(originalUrl)) {
            // Only the first blank page moves Created to Initialized; later blank loads leave the
            // state alone.
            if (loader.mBackgroundLoaderWebViewState
                    == BackgroundLoader$BackgroundLoaderWebViewState.Created) {
                loader.setBackgroundWebViewState(
                        BackgroundLoader$BackgroundLoaderWebViewState.Initialized);
            }
            // A saved URL starts only when the view is ready and the loader is idle; otherwise it
            // stays in mCurrentBackgroundUrl.
            if (loader.checkInitialized() && loader.mCurrentBackgroundUrl != null
                    && loader.mBackgroundLoaderState == BackgroundLoaderState.Idle) {
                loader.scheduleMoveToState(BackgroundLoaderState.Backgrounding,
                        loader.mCurrentBackgroundUrl);
            }
        } else {
            // Cleared first so that a later blank page does not start the same URL again.
            loader.mCurrentBackgroundUrl = null;
            loader.scheduleMoveToState(BackgroundLoaderState.Backgrounded, null);
        }
        // Recorded for blank and ad pages alike.
        loader.mLastFinishedUrl = originalUrl;
    }

    /** Only an error of the ad page itself marks the load failed, for reLoadFailedUrl. */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        String originalUrl = view.getOriginalUrl();
        if (originalUrl != null && originalUrl.equals(failingUrl)) {
            // A static flag, shared by every loader.
            AdvertiseLoader.mLoadError = true;
            Log.d(AdvertiseLoader.LOGTAG, "OnPageloadError:" + failingUrl);
        }
    }
}
