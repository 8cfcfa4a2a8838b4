/*
 * Page load client that drives the loading bar, collects flash resource URLs for each page, and
 * turns load errors and certificate errors into dialogs. onPageStarted clears the flash list and
 * shows the bar at 16, milestones move it up in steps of 17, and onPageFinished sets 100 and hides
 * it. Each loaded resource whose URL looks like a flash file is added to the list and lights the
 * flash button.
 */
package com.PelriRex.FlashPlugins;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;

import dolphin.webkit.SslErrorHandler;
import dolphin.webkit.WebView;
import dolphin.webkit.WebViewClient;

import java.util.Locale;

class FlashWebViewClient extends WebViewClient
{
    final FlashBrowserActivity	activity;

    FlashWebViewClient(FlashBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadResource(WebView view, String url){

        Log.d("onLoadResource","val s=" + url);
        String lowerUrl = url.toLowerCase(Locale.US);
        // "http" also covers "https", and ".swf" may appear anywhere in the URL, including a query
        // string.
        if (lowerUrl.startsWith("http") && lowerUrl.contains(".swf"))
        {
            activity.flashUrls.add(url);
            activity.flashButton.setImageResource(R.drawable.flash_yes);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        activity.loadingProgress.setProgress(100);
        activity.loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onPageMilestoneChanged(WebView view, String url, int milestone) {

        int progress;
        // Milestones 2 to 5 map to 34, 51, 68 and 85; any other milestone leaves the bar
        // unchanged.
        switch (milestone) {
            case 2:
                progress = 34;
                break;
            case 3:
                progress = 51;
                break;
            case 4:
                progress = 68;
                break;
            case 5:
                progress = 85;
                break;
            default:
                return;
        }
        activity.loadingProgress.setProgress(progress);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        // Cleared at each page start so the list holds only resources of the current page.
        activity.flashUrls.clear();
        activity.flashButton.setImageResource(R.drawable.flash_no);
        activity.urlView.setText(url);
        activity.loadingProgress.setProgress(16);
        activity.loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String url) {

        // The error code, description and failing URL are shown together in one message.
        String message = "Code:" + errorCode + ", des:" + description + "\nURL:" + url;
        new AlertDialog.Builder(activity.activity)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null).show();
    }

    @Override
    public void onReceivedResource(WebView view, String url, int code, int extra) {

        Log.d("onReceivedResource", "val s=" + url + ", code=" + code + ", i1=" + extra);

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError)
    {
        // One listener serves both buttons and tells them apart by the button id.
        SslErrorListener listener = new SslErrorListener(this, sslErrorHandler);
        new AlertDialog.Builder(activity.activity)
                .setTitle(R.string.ssl_error_note)
                .setMessage(R.string.ssl_error_msg)
                .setPositiveButton(R.string.yes, listener)
                .setNegativeButton(R.string.no, listener).show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
