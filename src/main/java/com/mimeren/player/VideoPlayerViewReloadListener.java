/*
 * Reload from the progress view: clears checkNetType on the play parameters and reopens the video
 * through openVideo, passing null and the current release-on-quit flag.
 */
package com.mimeren.player;

class VideoPlayerViewReloadListener implements ProgressView.OnReloadListener {
    final VideoPlayerView playerView;

    VideoPlayerViewReloadListener(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void onReload() {
        this.playerView.mPlayParam.checkNetType = false;
        this.playerView.openVideo(null, this.playerView.mReleaseWhenQuit);
    }
}
