/*
 * Keeps the player's battery icon in step with system broadcasts. A battery-changed broadcast maps
 * the charge level to one of six drawables, a battery-low broadcast forces the empty icon, and any
 * other action changes nothing. The receiver only writes to the player's mBatteryState view, so
 * that view must exist before broadcasts arrive.
 */
package com.mimeren.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VideoPlayerViewBatteryReceiver extends BroadcastReceiver {
    final VideoPlayerView playerView;

    VideoPlayerViewBatteryReceiver(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
            // A missing level extra reads as 0 and shows the empty icon. The nested checks give
            // these bands: 0–5 empty, 6–30 the 10 icon, 31–50 the 20 icon, 51–70 the 30 icon,
            // 71–90 the 40 icon, and above 90 the 50 icon. For example, level 65 passes the >5,
            // >30 and >50 tests, fails the >70 test and lands on ic_battery_30.
            int level = intent.getIntExtra("level", 0);
            if (level > 5) {
                if (5 >= level || level > 30) {
                    if (30 >= level || level > 50) {
                        if (50 >= level || level > 70) {
                            if (70 >= level || level > 90) {
                                this.playerView.mBatteryState.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.ic_battery_50));
                                return;
                            } else {
                                this.playerView.mBatteryState.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.ic_battery_40));
                                return;
                            }
                        }
                        this.playerView.mBatteryState.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.ic_battery_30));
                        return;
                    }
                    this.playerView.mBatteryState.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.ic_battery_20));
                    return;
                }
                this.playerView.mBatteryState.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.ic_battery_10));
                return;
            }
            this.playerView.mBatteryState.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.ic_battery_0));
        } else if ("android.intent.action.BATTERY_LOW".equals(action)) {
            // The low-battery broadcast uses the same empty icon as a level of 5 or less, whatever
            // level it carries.
            this.playerView.mBatteryState.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.ic_battery_0));
        } else if ("android.intent.action.SCREEN_ON".equals(action)) {
        } else {
            if ("update_playlist".equals(action)) {
            }
        }
    }
}
