/*
 * Save button handler for the profile name dialog. It checks the name, builds a profile from the
 * live controller state and stores it, asking first when a profile with that name already exists.
 */
package com.PelriRex.FlashPlugins;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.PelriRex.FlashPlugins.util.JoystickDatabase;

class SaveProfileListener implements View.OnClickListener
{
  final EditText input; final AlertDialog dialog;
  final FlashBrowserActivity	activity;

  SaveProfileListener(FlashBrowserActivity activity,EditText input, AlertDialog dialog) {
    this.activity = activity;
    this.input = input;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
      // Surrounding spaces are dropped, so "  " counts as empty and "  Race " is saved as "Race".
      final String name = input.getText().toString().trim();
      // An empty name shows a notice and leaves the name dialog open.
      if(TextUtils.isEmpty(name))
      {
          new AlertDialog.Builder(activity.activity).setMessage(R.string.must_have_a_name)
                  .setPositiveButton(R.string.ok,null).show();
      }
      else
      {
          activity.currentProfile = new Profile(name);
          // The profile holds the controller's own joystick and item list by reference, not
          // copies.
          activity.currentProfile.settings = activity.gameController.joystick;
          activity.currentProfile.buttons = activity.gameController.items;
          // A name clash hands the write to OverwriteProfileListener, which also resumes the web
          // view and ends edit mode.
          if (JoystickDatabase.getInstance().hasProfile(name)) {
              new AlertDialog.Builder(activity.activity).setMessage(R.string.profiles_already_exists)
                      .setPositiveButton(R.string.yes, new OverwriteProfileListener(this, name))
                      .setNegativeButton(R.string.no, null).show();
          }
		  else
		  {
              // The name dialog closes only after a successful insert, but the web view resumes
              // and edit mode ends either way.
              if (JoystickDatabase.getInstance().insertProfile(activity.currentProfile)) {
                  dialog.dismiss();
              }
              else{
                  Toast.makeText(activity.activity,"Save profile error!", Toast.LENGTH_LONG).show();
              }
              activity.webView.onResume();
              activity.gameController.setEditMode(false);
		  }
      }
  }
}
