/*
 * Dialog button handler that finishes the browser activity whichever button was pressed, closing
 * the player screen.
 */
package com.PelriRex.FlashPlugins;

import android.content.DialogInterface;

class ExitPlayerListener implements DialogInterface.OnClickListener
{
  final FlashBrowserActivity	activity;

  ExitPlayerListener(FlashBrowserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
