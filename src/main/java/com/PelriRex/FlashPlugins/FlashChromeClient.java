/*
 * Browser chrome client that turns page JavaScript alerts, confirms and prompts into native
 * dialogs, shows page titles as toasts, logs console messages, and places full-screen custom views
 * over the activity. Each JavaScript dialog handler returns true and leaves its JsResult pending
 * until a button or a cancellation resolves it. The custom view and its callback are kept from
 * show to hide, so the hide step can remove and release them.
 */
package com.PelriRex.FlashPlugins;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import dolphin.webkit.JsPromptResult;
import dolphin.webkit.JsResult;
import dolphin.webkit.WebChromeClient;
import dolphin.webkit.WebView;

class FlashChromeClient extends WebChromeClient
{
  final FlashBrowserActivity	activity;
  /**
   * This view and the callback below are set by onShowCustomView and cleared by onHideCustomView;
   * null means no custom view is showing.
   */
  View customView;
  CustomViewCallback customViewCallback;

  FlashChromeClient(FlashBrowserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    Log.d("FlashBrowserActivity", "msg:" + message + ", at line:" + lineNumber + ", sourceID:" + sourceID);
  }

  @Override
  public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      // Returning true below tells the engine that the page waits for this dialog. The cancel
      // listener still resolves the result when the dialog is dismissed without a button.
      new AlertDialog.Builder(activity.activity)
      .setMessage(message)
      .setPositiveButton(R.string.ok, new JsAlertOkListener(this, result))
      .setOnCancelListener(dialog -> result.cancel())
      .show();
      return true;
  }

  @Override
  public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
      new AlertDialog.Builder(activity.activity)
      .setMessage(message)
      .setPositiveButton(R.string.yes, new JsConfirmOkListener(this, result))
      .setNegativeButton(R.string.no, new JsConfirmCancelListener(this, result))
      .setOnCancelListener(dialog -> result.cancel())
      .show();
      return true;
  }

  @Override
  public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
      EditText input = new EditText(activity.activity);
      // The default value is shown only as a hint, not as text; JsPromptOkListener returns it when
      // the field is left empty.
      if(!TextUtils.isEmpty(defaultValue)) {
          input.setHint(defaultValue);
      }
      input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      new AlertDialog.Builder(activity.activity)
        .setMessage(message == null ? "No Msg" : message)
        .setView(input)
        .setPositiveButton(R.string.yes, new JsPromptOkListener(this, input, defaultValue, result))
        .setNegativeButton(R.string.no, new JsPromptCancelListener(this, result))
        .setOnCancelListener(dialog -> result.cancel())
        .show();
      return true;
  }

  @Override
  public void onReceivedTitle(WebView view, String title) {
    super.onReceivedTitle(view, title);
    // Every received title is also shown briefly as a toast.
    Toast.makeText(activity.activity, title, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onShowCustomView(View view, CustomViewCallback callback) {
    // The view covers the whole content area; the callback is kept so onHideCustomView can notify
    // the engine.
    activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    customView = view;
    customViewCallback = callback;
  }

  @Override
  public void onHideCustomView() {
    // Ignores a hide request when nothing is showing, such as a second hide call in a row.
    if (customView == null) {
      return;
    }
    // Removing the view first destroys its video surface, which releases the media player.
    ((ViewGroup) customView.getParent()).removeView(customView);
    customViewCallback.onCustomViewHidden();
    // Cleared so that a later hide does nothing until a new view is shown.
    customView = null;
    customViewCallback = null;
  }

}
