package com.mimeren.player;

class VideoPlayerViewClosure2 implements ProgressView.OnReloadListener {
    final VideoPlayerView playerView;

    VideoPlayerViewClosure2(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * Reloads with the network type check turned off so the same prompt is not shown again.
     */
    public void onReload() {
        this.playerView.mPlayParam.checkNetType = false;
        this.playerView.openVideo(null, this.playerView.mReleaseWhenQuit);
    }
}
