package com.mimeren.player;

import android.view.MotionEvent;

class VideoPlayerViewClosure14 implements FullscreenHolder.DownListener {
    final VideoPlayerView playerView;

    VideoPlayerViewClosure14(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * Always returns false, so the down event is not consumed here.
     */
    public boolean onDown(MotionEvent e) {
        if (!this.playerView.isScroll) {
        }
        return false;
    }
}
