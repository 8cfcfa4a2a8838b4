/*
 * Runs VideoPlayerView's delayed and repeating UI work from messages: the estimated
 * loading-percent loop, the load timeout and quit, the gesture guidance overlays and the download
 * bubble. Several cases queue their follow-up on the player's own mHandler, so each show message
 * queues its matching hide and the loading case requeues itself. The state it reads and writes
 * lives on the player and in its static flags, which the other listeners also set. For example,
 * mLoadPercent and mTotaloadintTime are set up in onPlayPrepareing.
 */
package com.mimeren.player;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Random;

class VideoPlayerViewHandler extends Handler {
    final VideoPlayerView playerView;

    VideoPlayerViewHandler(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case VideoPlayerView.MSG_DISMISS_PLAY_PANEL:
                this.playerView.dismissControlPanel();
                break;
            case VideoPlayerView.MSG_LOADING_PERCENT:
                this.playerView.mLoadingTime++;
                // Each tick counts one step. The percent is steps over the expected total, times
                // 100, plus a random 0–4; for example, 5 steps of a 20-step total gives 25 to 29.
                // onPlayPrepareing forces mTotaloadintTime to at least 1, which keeps this
                // division defined.
                int nLoadingPecent = this.playerView.mLoadingTime * 100 / this.playerView.mTotaloadintTime + new Random().nextInt(5);
                // The value is clamped to 1–95 so the estimate never reaches 100. It is then held
                // at or above the previous value so the random part cannot make the figure go
                // backwards.
                if (nLoadingPecent > 95) {
                    nLoadingPecent = 95;
                } else if (nLoadingPecent < 1) {
                    nLoadingPecent = 1;
                }
                if (nLoadingPecent < this.playerView.mLoadPercent) {
                    nLoadingPecent = this.playerView.mLoadPercent;
                }
                this.playerView.mLoadPercent = nLoadingPecent;
                // Keep updating the estimated loading percent only while a loading view is shown
                if ((this.playerView.mProgressView != null && this.playerView.mProgressView.getVisibility() == View.VISIBLE)
                        || (this.playerView.mLoadingInfoTextView != null && this.playerView.mLoadingInfoTextView.getVisibility() == View.VISIBLE)) {
                    if (this.playerView.mProgressView != null) {
                        this.playerView.mProgressView.showLoadingPercent(nLoadingPecent);
                    }
                    if (this.playerView.mLoadingInfoTextView != null) {
                        this.playerView.mLoadingInfoTextView.setText(nLoadingPecent + "%");
                        this.playerView.mNetSpeedTextView.setText(this.playerView.getDownLoadSpeed() + "KB/S");
                    }
                    // Past 78 the wait grows, so the figure creeps toward the cap. The delay is
                    // the excess over 76, halved with integer division, in seconds: 79 waits 1000
                    // ms, 85 waits 4000 ms and 95 waits 9000 ms.
                    int delayTime;
                    if (nLoadingPecent > 78) {
                        delayTime = ((nLoadingPecent - 76) / 2) * 1000;
                    } else {
                        delayTime = 1000;
                    }
                    // The loop ends by itself once neither loading view is visible; onPlayStart
                    // and onPlayError also remove pending ticks.
                    this.playerView.mHandler.sendEmptyMessageDelayed(VideoPlayerView.MSG_LOADING_PERCENT, delayTime);
                }
                break;
            // Marks the web-page load as failed, shows the local error on the progress view and
            // quits three seconds later through MSG_QUIT_PLAYER. The track event is sent only when
            // a track listener and a web page URL are both set.
            case VideoPlayerView.MSG_LOAD_TIME_OUT:
                if (!(this.playerView.monTrackListener == null || this.playerView.mWebpageUrl == null)) {
                    this.playerView.monTrackListener.trackEvent("dolphin_player", "play", "failed_error_page_load", 1);
                }
                this.playerView.mLoadWebPageError = true;
                this.playerView.mProgressView.showLocalError();
                this.playerView.mHandler.sendEmptyMessageDelayed(VideoPlayerView.MSG_QUIT_PLAYER, 3000);
                break;
            // Quit requests from the timeout case and from the app-select listener end up here.
            case VideoPlayerView.MSG_QUIT_PLAYER:
                this.playerView.onFinish();
                break;
            case VideoPlayerView.MSG_SHOW_GUIDANCE_TIME_OUT:
                this.playerView.mProgressView.hideGestureSample();
                break;
            // These flags are static, so they outlive this player instance. mReach4S stops
            // onPlayStart from showing the guidance overlays again, and mSlidable, which
            // onPlayStart clears when the overlays appear, is set again.
            case VideoPlayerView.MSG_SHOW_GUIDANCE_LEAST_TIME:
                VideoPlayerView.mReach4S = true;
                VideoPlayerView.mSlidable = true;
                this.playerView.mVoiceGuidanceView.setVisibility(View.GONE);
                this.playerView.mBrightGuidanceView.setVisibility(View.GONE);
                this.playerView.mProgressGuidanceView.setVisibility(View.GONE);
                break;
            // Each show case makes its overlay and hint image visible and starts the image's
            // background animation; the background must be an AnimationDrawable or the cast fails.
            // It then queues the matching hide after SHOW_SINGLE_GUIDANCE_TIME. mAnimLine holds
            // whichever animation was started last.
            case VideoPlayerView.MSG_SHOW_VOICE_GUIDANCE:
                this.playerView.mVoiceGuidanceView.setVisibility(View.VISIBLE);
                this.playerView.mLayoutImageVoice.setVisibility(View.VISIBLE);
                this.playerView.mAnimLine = (AnimationDrawable) this.playerView.mLayoutImageVoice.getBackground();
                if (!this.playerView.mAnimLine.isRunning()) {
                    this.playerView.mAnimLine.start();
                }
                this.playerView.mHandler.sendEmptyMessageDelayed(VideoPlayerView.MSG_HIDE_VOICE_GUIDANCE, VideoPlayerView.SHOW_SINGLE_GUIDANCE_TIME);
                break;
            case VideoPlayerView.MSG_SHOW_BRIGHT_GUIDANCE:
                this.playerView.mBrightGuidanceView.setVisibility(View.VISIBLE);
                this.playerView.mLayoutImageBright.setVisibility(View.VISIBLE);
                this.playerView.mAnimLine = (AnimationDrawable) this.playerView.mLayoutImageBright.getBackground();
                if (!this.playerView.mAnimLine.isRunning()) {
                    this.playerView.mAnimLine.start();
                }
                this.playerView.mHandler.sendEmptyMessageDelayed(VideoPlayerView.MSG_HIDE_BRIGHT_GUIDANCE, VideoPlayerView.SHOW_SINGLE_GUIDANCE_TIME);
                break;
            case VideoPlayerView.MSG_SHOW_PROGRESS_GUIDANCE:
                this.playerView.mProgressGuidanceView.setVisibility(View.VISIBLE);
                this.playerView.mLayoutImageProgress.setVisibility(View.VISIBLE);
                this.playerView.mAnimLine = (AnimationDrawable) this.playerView.mLayoutImageProgress.getBackground();
                if (!this.playerView.mAnimLine.isRunning()) {
                    this.playerView.mAnimLine.start();
                }
                this.playerView.mHandler.sendEmptyMessageDelayed(VideoPlayerView.MSG_HIDE_PROGRESS_GUIDANCE, VideoPlayerView.SHOW_SINGLE_GUIDANCE_TIME);
                break;
            // The hide cases hide the overlay and its hint image; they leave mAnimLine as it is.
            case VideoPlayerView.MSG_HIDE_VOICE_GUIDANCE:
                this.playerView.mLayoutImageVoice.clearAnimation();
                this.playerView.mVoiceGuidanceView.setVisibility(View.GONE);
                this.playerView.mLayoutImageVoice.setVisibility(View.GONE);
                break;
            case VideoPlayerView.MSG_HIDE_BRIGHT_GUIDANCE:
                this.playerView.mLayoutImageBright.clearAnimation();
                this.playerView.mBrightGuidanceView.setVisibility(View.GONE);
                this.playerView.mLayoutImageBright.setVisibility(View.GONE);
                break;
            case VideoPlayerView.MSG_HIDE_PROGRESS_GUIDANCE:
                this.playerView.mLayoutImageProgress.clearAnimation();
                this.playerView.mProgressGuidanceView.setVisibility(View.GONE);
                this.playerView.mLayoutImageProgress.setVisibility(View.GONE);
                break;
            // Shows the bubble on the download button and queues its hide after
            // HIDE_DOWNLOAD_BUBBLE_TIME_OUT; the player's context must be an Activity for the
            // cast.
            case VideoPlayerView.MSG_SHOW_DOWNLOAD_BUBBLE:
                AddonDownloadWindow.showBubble((Activity) this.playerView.getContext(), this.playerView.mDownloadButton);
                this.playerView.mHandler.sendEmptyMessageDelayed(VideoPlayerView.MSG_HIDE_DOWNLOAD_BUBBLE, VideoPlayerView.HIDE_DOWNLOAD_BUBBLE_TIME_OUT);
                // The flag is static, so clearing it here applies to every VideoPlayerView in the
                // process.
                VideoPlayerView.sShowDownloadBubble = false;
                break;
            case VideoPlayerView.MSG_HIDE_DOWNLOAD_BUBBLE:
                AddonDownloadWindow.dismissBubble();
                break;
        }
    }
}
