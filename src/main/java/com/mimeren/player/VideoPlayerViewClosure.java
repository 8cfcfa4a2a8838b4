package com.mimeren.player;

class VideoPlayerViewClosure implements ProgressView.onNetworkChecklistener {
    final VideoPlayerView playerView;

    VideoPlayerViewClosure(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * Network check result: true proceeds to open the video, false closes the player instead.
     */
    public void onNetCheck(boolean goOn) {
        if (goOn) {
            this.playerView.openVideoInternal();
        } else {
            this.playerView.onFinish();
        }
    }
}
