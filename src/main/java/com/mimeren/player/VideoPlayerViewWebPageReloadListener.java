/*
 * Reload for a failed web page. When a web page load listener is set, the handler asks it to
 * reload and resets the player's timing and error state for a fresh attempt; without a listener
 * nothing happens.
 */
package com.mimeren.player;

class VideoPlayerViewWebPageReloadListener implements ProgressView.OnReloadListener {
    final VideoPlayerView playerView;

    VideoPlayerViewWebPageReloadListener(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void onReload() {
        if (this.playerView.mOnWebPageLoadListener != null) {
            this.playerView.mOnWebPageLoadListener.onReloadWebPage();
            // Resetting mStartPlayTime to 0 lets onPlayStart record the new first start and lets
            // onPlayError again count a failure as a load failure; both error flags are cleared
            // with it.
            this.playerView.mStartTime = this.playerView.getCurrentTime();
            this.playerView.mStartPlayTime = 0;
            this.playerView.mStartLoadingTime = 0;
            this.playerView.mLoadWebPageError = false;
            this.playerView.mLoadVideoError = false;
        }
    }
}
