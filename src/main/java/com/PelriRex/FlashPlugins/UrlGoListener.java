/*
 * Go button handler that loads the trimmed text of the address field and then records it as the
 * activity's current URL.
 */
package com.PelriRex.FlashPlugins;

import android.view.View;
import android.widget.EditText;

class UrlGoListener implements View.OnClickListener
{
  final FlashBrowserActivity	activity; final EditText input;

  UrlGoListener(FlashBrowserActivity activity, EditText input) {
    this.activity = activity;
    this.input = input;
  }

  @Override
  public void onClick(View v) {
    String url = input.getText().toString().trim();
    activity.loadUrl(url, false);
    activity.currentUrl = url;
  }
}
