/*
 * Replay handler that resumes the existing player instead of reopening the video; it does nothing
 * when the player is null.
 */
package com.mimeren.player;

class VideoPlayerViewReplayListener implements ReplayView.OnReplayListener {
    final VideoPlayerView playerView;

    VideoPlayerViewReplayListener(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void replay() {
        if (this.playerView.mPlayer != null) {
            this.playerView.mPlayer.resume();
        }
    }
}
