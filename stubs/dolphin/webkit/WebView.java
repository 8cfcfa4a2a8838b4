// Stand-in for the browser engine's core (not rebuilt; see shared/engine-stand-in.md): the
// WebView that the app hosts. It hands each call to its provider, WebViewClassic.
package dolphin.webkit;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

public class WebView extends AbsoluteLayout {

    final WebViewClassic mProvider;
    private final View mViewImpl;

    public WebView(Context context) {
        super(context);
        mProvider = new WebViewClassic(this);
        mViewImpl = new PageView(context, mProvider);
    }

    /** The view that shows the page; keys and touches on it go to the provider's view delegate. */
    public View viewImpl() {
        return mViewImpl;
    }

    public WebSettings getSettings() {
        return mProvider.getSettings();
    }

    public void setWebViewClient(WebViewClient client) {
        mProvider.mWebViewClient = client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mProvider.mWebChromeClient = client;
    }

    public void loadUrl(String url) {
        mProvider.loadUrl(url);
    }

    public void stopLoading() {
        mProvider.stopLoading();
    }

    public void reload() {
        mProvider.reload();
    }

    public boolean canGoBack() {
        return mProvider.canGoBack();
    }

    public void goBack() {
        mProvider.goBack();
    }

    public boolean canGoForward() {
        return mProvider.canGoForward();
    }

    public void goForward() {
        mProvider.goForward();
    }

    public String getUrl() {
        return mProvider.getUrl();
    }

    public String getOriginalUrl() {
        return mProvider.getOriginalUrl();
    }

    public String getTitle() {
        return mProvider.getTitle();
    }

    public void onPause() {
        mProvider.onPause();
    }

    public void onResume() {
        mProvider.onResume();
    }

    public void destroy() {
        mProvider.destroy();
    }

    /** Until the engine's GLWebView is joined, this plain view hands keys and touches on. */
    static class PageView extends View {
        private final WebViewClassic mProvider;

        PageView(Context context, WebViewClassic provider) {
            super(context);
            mProvider = provider;
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return mProvider.getViewDelegate().dispatchKeyEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return mProvider.getViewDelegate().onTouchEvent(event);
        }
    }
}
