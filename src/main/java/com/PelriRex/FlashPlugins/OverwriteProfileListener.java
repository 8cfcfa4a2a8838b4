/*
 * Confirms overwriting a saved joystick profile: it deletes the stored profile with the same name,
 * then inserts the controller's current profile.
 */
package com.PelriRex.FlashPlugins;

import android.content.DialogInterface;
import android.widget.Toast;

import com.PelriRex.FlashPlugins.util.JoystickDatabase;

class OverwriteProfileListener implements DialogInterface.OnClickListener
{
    final String name; final SaveProfileListener owner;

  OverwriteProfileListener(SaveProfileListener owner, String name) {
    this.owner = owner;
    this.name = name;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {

      // The insert runs only after a successful delete, so a failed delete leaves the stored
      // profile untouched.
      if (JoystickDatabase.getInstance().deleteProfile(name)) {
      if (JoystickDatabase.getInstance().insertProfile(owner.activity.currentProfile)) {
        Toast.makeText(owner.activity.activity, R.string.profile_updated,
          Toast.LENGTH_SHORT).show();
        owner.dialog.dismiss();
      } else {
          Toast.makeText(owner.activity.activity,"Save profile error!",Toast.LENGTH_LONG).show();
      }
    } else {
          Toast.makeText(owner.activity.activity,"Delete Profile error!",Toast.LENGTH_LONG).show();
    }
    // Runs whatever the outcome: the web view resumes and edit mode ends, while the name dialog
    // closes only on success.
    owner.activity.webView.onResume();
    owner.activity.gameController.setEditMode(false);
  }
}
