/*
 * Dialog button handler that opens the given URL in a new instance of the browser activity,
 * passing the URL as the intent data.
 */
package com.PelriRex.FlashPlugins;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenInNewWindowListener implements DialogInterface.OnClickListener
{
  final FlashBrowserActivity	activity; final String url;

  OpenInNewWindowListener(FlashBrowserActivity activity, String url) {
    this.activity = activity;
    this.url = url;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent newIntent = new Intent(activity.activity, FlashBrowserActivity.class);
    newIntent.setData(Uri.parse(url));
    activity.startActivity(newIntent);
  }
}
