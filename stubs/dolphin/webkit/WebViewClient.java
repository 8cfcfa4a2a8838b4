// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the page-load
// callbacks; the stand-in calls them on the UI thread.
package dolphin.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageMilestoneChanged(WebView view, String url, int milestone) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onReceivedResource(WebView view, String url, int code, int extra) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
