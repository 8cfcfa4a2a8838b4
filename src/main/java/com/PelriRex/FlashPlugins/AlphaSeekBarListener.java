/*
 * Ties a seek bar to the game controller's transparency. Each change is applied at once, and the
 * value is saved to preferences when the drag ends.
 */
package com.PelriRex.FlashPlugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;

class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
  final FlashBrowserActivity	activity;

  AlphaSeekBarListener(FlashBrowserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Applied on every change, since fromUser is not checked, so the pad redraws live while the
    // thumb moves.
    activity.controllerAlpha = progress;
    activity.updateGamePadAlpha();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    if (activity.gameController.getVisibility() != View.VISIBLE) {
      // do nothing
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // Saved only here, once per drag, to the private "env" preferences under "controller_alpha";
    // apply() writes asynchronously.
    SharedPreferences prefs = activity.getSharedPreferences("env", Context.MODE_PRIVATE);
    prefs.edit().putInt("controller_alpha", activity.controllerAlpha).apply();
  }
}
