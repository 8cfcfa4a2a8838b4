/*
 * Applies the profile chosen in the profile list to the game controller, then closes the list and
 * redraws the controller.
 */
package com.PelriRex.FlashPlugins;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class ProfileSelectListener implements AdapterView.OnItemClickListener
{
    final FlashBrowserActivity activity;

    ProfileSelectListener(FlashBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 is the default entry, so the pad is rebuilt through initGamePad instead of
        // being loaded from a profile.
        if(position==0)
        {
            activity.initGamePad(false);
            activity.gameController.setVisibility(View.VISIBLE);
        }
        else
        {
            // Saved profiles start at position 1. Their pad images, visibility, edit flag, key
            // bindings and buttons are copied onto the controller.
            activity.currentProfile= (Profile) activity.profileAdapter.getItem(position);
            activity.gameController.setVisibility(View.VISIBLE);
            JoyPad pad=activity.currentProfile.settings;
            activity.gameController.joystick.baseName=pad.baseName;
            activity.gameController.joystick.setImageNames(pad.baseName, pad.knobName);
            activity.gameController.setPadVisible(pad.visible);
            activity.gameController.setEditMode(pad.locked);
            activity.gameController.joystick.setKeys(pad.upKey, pad.downKey, pad.leftKey, pad.rightKey);
            // Existing buttons are cleared first so the controller shows only this profile's
            // buttons.
            activity.gameController.items.clear();
            for(ButtonView button : (List<ButtonView>)activity.currentProfile.buttons)
                activity.gameController.items.add(button);
            // Runs after the buttons are added, so the alpha update reaches them too.
            activity.updateGamePadAlpha();
        }
        activity.profileDialog.dismiss();
        activity.gameController.invalidate();
    }
}
