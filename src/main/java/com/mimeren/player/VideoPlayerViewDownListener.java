/*
 * Touch-down callback for the fullscreen holder; it returns false for every down event, so the
 * down is reported as not handled.
 */
package com.mimeren.player;

import android.view.MotionEvent;

class VideoPlayerViewDownListener implements FullscreenHolder.DownListener {
    final VideoPlayerView playerView;

    VideoPlayerViewDownListener(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public boolean onDown(MotionEvent e) {
        if (!this.playerView.isScroll) {
        }
        return false;
    }
}
