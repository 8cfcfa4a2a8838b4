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
        if(position==0)
        {
            activity.accept(false);
            activity.gameController.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.currentProfile= (Profile) activity.profileAdapter.getItem(position);
            activity.gameController.setVisibility(View.VISIBLE);
            JoyPad pad=activity.currentProfile.settings;
            activity.gameController.joyPad.baseName=pad.baseName;
            activity.gameController.joyPad.setImageNames(pad.baseName, pad.knobName);
            activity.gameController.setAlpha(pad.pressed);
            activity.gameController.setLocked(pad.locked);
            activity.gameController.joyPad.setKeys(pad.upKey, pad.downKey, pad.leftKey, pad.rightKey);
            activity.gameController.buttons.clear();
            for(ButtonView button : (List<ButtonView>)activity.currentProfile.files)
                activity.gameController.buttons.add(button);
            activity.updateGamePadAlpha();
        }
        activity.profileDialog.dismiss();
        activity.gameController.invalidate();
    }
}
