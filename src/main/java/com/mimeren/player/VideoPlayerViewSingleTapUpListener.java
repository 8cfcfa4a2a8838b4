package com.mimeren.player;

import android.view.MotionEvent;

class VideoPlayerViewSingleTapUpListener implements FullscreenHolder.SingleTapUpListener {
    final VideoPlayerView playerView;

    VideoPlayerViewSingleTapUpListener(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * Toggles the controls: hides them if either frame is visible, otherwise shows them.
     */
    public boolean onSingleTapUp(MotionEvent e) {
        if (this.playerView.mPlayControlFrame.getVisibility() == 0 || this.playerView.mInfoFrame.getVisibility() == 0) {
            this.playerView.dismissControlPanel();
        } else {
            this.playerView.showControlPanel();
        }
        this.playerView.resetPopupWindow();
        return true;
    }
}
