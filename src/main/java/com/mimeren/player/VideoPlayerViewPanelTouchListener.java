/*
 * Touch listener that returns true for every event, so the view it is attached to consumes all
 * touches before its own touch handling runs.
 */
package com.mimeren.player;

import android.view.MotionEvent;
import android.view.View;

class VideoPlayerViewPanelTouchListener implements View.OnTouchListener {
    final VideoPlayerView playerView;

    VideoPlayerViewPanelTouchListener(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
