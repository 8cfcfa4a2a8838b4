/*
 * Tapping a profile in settings asks for confirmation; only the Yes button deletes it, through a
 * ProfileDeleteListener bound to the tapped position.
 */
package com.PelriRex.FlashPlugins;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class ProfileItemClickListener implements AdapterView.OnItemClickListener
{
  final SettingsActivity	activity;
  
  ProfileItemClickListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // The position is captured now and read again when Yes is pressed.
    ProfileDeleteListener deleteListener = new ProfileDeleteListener(this, position);
    new AlertDialog.Builder(activity)
      .setMessage(activity.getString(R.string.delete_profiles_note))
      .setPositiveButton(activity.getString(R.string.yes), deleteListener)
      .setNegativeButton(activity.getString(R.string.no), null).show();
  }
}
