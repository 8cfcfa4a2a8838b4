package com.mimeren.player;

class VideoPlayerViewClosure7 implements ReplayView.OnReplayListener {
    final VideoPlayerView playerView;

    VideoPlayerViewClosure7(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void replay() {
        if (this.playerView.mPlayer != null) {
            this.playerView.mPlayer.resume();
        }
    }
}
