/*
 * Chrome client for the background WebView that passes window creation and custom-view requests to
 * the active WebView's chrome client, found through the loader's weak reference. Arguments go
 * through unchanged, so the active client receives the background view and that page's callback.
 * With no live active view or no client, onShowCustomView does nothing.
 */
package dolphin.webkit;

import android.os.Message;
import android.view.View;

class BackgroundLoaderWebChromeClient extends WebChromeClient {
    final AdvertiseLoader loader;

    BackgroundLoaderWebChromeClient(AdvertiseLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        // Like onShowCustomView, this needs a live active view with a client; else no window opens.
        WebViewClassic active = loader.mActiveWebView == null ? null : (WebViewClassic) loader.mActiveWebView.get();
        WebChromeClient client = active == null ? null : active.getWebChromeClient();
        return client != null && client.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onShowCustomView(View view,
                                 WebChromeClient.CustomViewCallback callback) {
        if ((loader.mActiveWebView != null) && (loader.mActiveWebView.get() != null) && (((WebViewClassic) loader.mActiveWebView.get()).getWebChromeClient() != null)) {
            ((WebViewClassic) loader.mActiveWebView.get()).getWebChromeClient().onShowCustomView(view, callback);
        }
    }

}
