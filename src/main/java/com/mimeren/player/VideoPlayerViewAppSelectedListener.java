/*
 * Handles the user's choice in the app-select window: when the stored intent and the chosen app
 * both exist, the intent is pointed at that app's activity and started through the player's
 * context.
 */
package com.mimeren.player;

import android.content.pm.ResolveInfo;

class VideoPlayerViewAppSelectedListener implements AppSelectWindow.OnAppSelectedListener {
    final VideoPlayerView playerView;

    VideoPlayerViewAppSelectedListener(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void onAppSelected(ResolveInfo app) {
        if (!(this.playerView.mIntentAppSelectWindow == null || app == null)) {
            this.playerView.mIntentAppSelectWindow.setClassName(app.activityInfo.packageName, app.activityInfo.name);
            this.playerView.getContext().startActivity(this.playerView.mIntentAppSelectWindow);
        }
        // This message is sent even when no app was chosen, so closing the window without a choice
        // still reaches the handler's quit case and onFinish.
        this.playerView.mHandler.sendEmptyMessage(VideoPlayerView.MSG_QUIT_PLAYER);
    }
}
