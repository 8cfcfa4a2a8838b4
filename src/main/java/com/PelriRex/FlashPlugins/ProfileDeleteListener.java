/*
 * Confirms deletion of the profile at a list position, removing it from both the adapter and the
 * database.
 */
package com.PelriRex.FlashPlugins;

import android.content.DialogInterface;
import android.widget.Toast;

import com.PelriRex.FlashPlugins.util.JoystickDatabase;

class ProfileDeleteListener implements DialogInterface.OnClickListener
{
  final int position; final ProfileItemClickListener owner;

  ProfileDeleteListener(ProfileItemClickListener owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
      Profile toRemove=(Profile) owner.activity.profilesAdapter.getItem(position);
      // Removed from the list before the database call, so the row disappears even when the
      // database delete fails and only a toast reports it.
      owner.activity.profilesAdapter.remove(toRemove);
      if(!JoystickDatabase.getInstance().deleteProfile(toRemove.name)){
        Toast.makeText(owner.activity,"Sorry, Error while touch the profile database!", Toast.LENGTH_LONG).show();
      }
      // The profiles dialog closes once the last profile is gone.
      if (owner.activity.profilesAdapter.isEmpty()) {
        owner.activity.profilesDialog.dismiss();
      }
  }
}
