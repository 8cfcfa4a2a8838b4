/*
 * Toggles the playback controls on a single tap: dismissControlPanel runs if the control frame or
 * the info frame is visible, and showControlPanel runs otherwise. Popups are reset either way, and
 * the tap is reported as handled.
 */
package com.mimeren.player;

import android.view.MotionEvent;
import android.view.View;

class VideoPlayerViewSingleTapUpListener implements FullscreenHolder.SingleTapUpListener {
    final VideoPlayerView playerView;

    VideoPlayerViewSingleTapUpListener(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public boolean onSingleTapUp(MotionEvent e) {
        if (this.playerView.mPlayControlFrame.getVisibility() == View.VISIBLE || this.playerView.mInfoFrame.getVisibility() == View.VISIBLE) {
            this.playerView.dismissControlPanel();
        } else {
            this.playerView.showControlPanel();
        }
        this.playerView.resetPopupWindow();
        return true;
    }
}
