/*
 * Answers the progress view's network check: continuing opens the video through openVideoInternal,
 * while declining finishes the player.
 */
package com.mimeren.player;

class VideoPlayerViewNetworkCheckListener implements ProgressView.onNetworkChecklistener {
    final VideoPlayerView playerView;

    VideoPlayerViewNetworkCheckListener(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void onNetCheck(boolean goOn) {
        if (goOn) {
            this.playerView.openVideoInternal();
        } else {
            this.playerView.onFinish();
        }
    }
}
