package com.PelriRex.FlashPlugins;

import android.content.DialogInterface;

class ExitDialogListener2 implements DialogInterface.OnClickListener
{
  final FlashBrowserActivity	activity;

  ExitDialogListener2(FlashBrowserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
