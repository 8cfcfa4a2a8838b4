/*
 * Dialog button handler that closes the settings activity's profiles dialog, which may not be the
 * dialog passed in.
 */
package com.PelriRex.FlashPlugins;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
  final SettingsActivity	activity;
  
  DismissDialogListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
       activity.profilesDialog.dismiss();
  }
}
