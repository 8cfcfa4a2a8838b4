/*
 * Turns player state callbacks into VideoPlayerView UI and listener updates. onPlayPrepareing
 * resets the loading counters and starts the handler's loading-percent loop. onPlayStart stops
 * that loop, records the loading ticks and shows the controls, and onPlaying then feeds the
 * progress bar. onPlayStop and onPlayError leave the replay view or an error view on screen.
 * mStartPlayTime stays 0 until the first start, which is how onPlayError tells a failed first load
 * from a failure during playback.
 */
package com.mimeren.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.mimeren.player.util.TimeFormater;

class VideoPlayerViewPlayStateListener implements PlayStateListener {
    final VideoPlayerView playerView;

    VideoPlayerViewPlayStateListener(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void onPlayStart(Uri uri) {
        this.playerView.hideGestureViews(false);
        this.playerView.mNetInfoView.setVisibility(View.GONE);
        this.playerView.mPlayErrorView.setVisibility(View.GONE);
        this.playerView.mPlayProgressBar.setEnabled(true);
        // Only the first start is recorded; later calls keep that value until the web-page reload
        // listener resets it to 0.
        if (this.playerView.mStartPlayTime == 0) {
            this.playerView.mStartPlayTime = this.playerView.getCurrentTime();
        }
        if (this.playerView.mReplayView.getVisibility() != View.GONE) {
            this.playerView.mReplayView.setVisibility(View.GONE);
        }
        // Real playback has begun, so pending estimated-percent ticks are dropped.
        this.playerView.mHandler.removeMessages(VideoPlayerView.MSG_LOADING_PERCENT);
        // The map is cleared before the put, so it holds a single entry: the current URL and the
        // number of loading ticks it took.
        if (this.playerView.mLoadingTime > 0) {
            this.playerView.mHistory.clear();
            this.playerView.mHistory.put(this.playerView.mPlayParam.url, String.valueOf(this.playerView.mLoadingTime));
        }
        if (this.playerView.mOnPreparedListener != null) {
            this.playerView.mOnPreparedListener.OnPrepared((int) this.playerView.mPlayer.getDuration(), this.playerView.mPlayer.getWidth(), this.playerView.mPlayer.getHeight());
        }
        if (this.playerView.mProgressView != null) {
            this.playerView.mProgressView.setVisibility(View.GONE);
        }
        // Guidance overlays appear only while the static mReach4S is false, mStartCount is under 3
        // and mOriginPlayState is false. mSlidable then stays false until
        // MSG_SHOW_GUIDANCE_LEAST_TIME sets it again.
        if (!VideoPlayerView.mReach4S && VideoPlayerView.mStartCount < 3 && !VideoPlayerView.mOriginPlayState) {
            this.playerView.mVoiceGuidanceView.setVisibility(View.VISIBLE);
            this.playerView.mBrightGuidanceView.setVisibility(View.VISIBLE);
            this.playerView.mProgressGuidanceView.setVisibility(View.VISIBLE);
            VideoPlayerView.mSlidable = false;
        }
        this.playerView.mBtnPlayPause.setImageDrawable(ResourceManager.getDrawable(R.drawable.dpl_btn_pause));
        this.playerView.showControlPanel();
        if (this.playerView.mOnPlayingListener != null) {
            this.playerView.mOnPlayingListener.OnPlayStart();
        }
    }

    /**
     * Leaves the view in an ended state: the replay view is shown, the play icon is set, the time
     * labels show final values, and the controls stay up because their auto-dismiss message is
     * removed.
     */
    public void onPlayStop(Uri uri) {
        this.playerView.mReplayView.setVisibility(View.VISIBLE);
        this.playerView.mBtnPlayPause.setImageDrawable(ResourceManager.getDrawable(R.drawable.dpl_btn_play));
        double duration = this.playerView.mPlayer.getDuration();
        double currentTime = this.playerView.mPlayer.getCurrentTime();
        this.playerView.mCurrentTime.setText(TimeFormater.getDisplayTimeAtSecond(currentTime));
        this.playerView.mTotalTime.setText(TimeFormater.getDisplayTimeAtSecond(duration));
        // A zero duration leaves the bar unchanged instead of jumping it to full.
        if (duration != 0.0d) {
            this.playerView.mPlayProgressBar.setProgress(VideoPlayerView.PROGRESS_MAX);
        }
        this.playerView.showLoadingAnimation(false);
        this.playerView.mHandler.removeMessages(VideoPlayerView.MSG_DISMISS_PLAY_PANEL);
        this.playerView.mPlayControlFrame.setVisibility(View.VISIBLE);
        this.playerView.mInfoFrame.setVisibility(View.VISIBLE);
        if (this.playerView.mOnPlayingListener != null) {
            // Reports the duration in every slot, in the order duration, buffering, current time
            // that onPlaying uses, so listeners see the video as fully played and buffered.
            this.playerView.mOnPlayingListener.OnPlaying(duration, (int) duration, duration);
        }
    }

    public void onPlayPause(Uri uri) {
        this.playerView.mBtnPlayPause.setImageDrawable(ResourceManager.getDrawable(R.drawable.dpl_btn_play));
        this.playerView.showLoadingAnimation(false);
    }

    public void onPlayResume(Uri uri) {
        this.playerView.mBtnPlayPause.setImageDrawable(ResourceManager.getDrawable(R.drawable.dpl_btn_pause));
    }

    public void onPlayError(Uri uri, int errorCode) {
        int localPosition = 0;
        this.playerView.mPlayProgressBar.setEnabled(false);
        // Counted as a video load failure only when playback never started and both a track
        // listener and a web page URL exist.
        if (!(this.playerView.mStartPlayTime != 0 || this.playerView.monTrackListener == null || this.playerView.mWebpageUrl == null)) {
            this.playerView.mLoadVideoError = true;
            this.playerView.monTrackListener.trackEvent("dolphin_player", "play", "failed_error_video_load", 1);
        }
        Activity activity;
        // A hidden progress view means the failure came during playback. The position is kept for
        // reportError, IO errors show the network error, other errors show the local error, and
        // the player is paused. Otherwise loading failed, so the percent loop is stopped and the
        // progress view shows the error.
        if (this.playerView.mProgressView == null || this.playerView.mProgressView.getVisibility() != View.VISIBLE) {
            localPosition = (int) this.playerView.mPlayer.getCurrentTime();
            if (errorCode == MediaPlayer.MEDIA_ERROR_IO) {
                this.playerView.showNetError();
            } else {
                this.playerView.showLocalError();
            }
            this.playerView.mPlayer.pause();
        } else {
            this.playerView.mHandler.removeMessages(VideoPlayerView.MSG_LOADING_PERCENT);
            if (this.playerView.getContext() instanceof Activity) {
                activity = (Activity) this.playerView.getContext();
            } else {
                activity = null;
            }
            // The play-error page with URL and mime type is used only for non-IO errors inside
            // MainPlayActivity; any other activity gets the network error.
            if (errorCode == MediaPlayer.MEDIA_ERROR_IO || !activity.getLocalClassName().equalsIgnoreCase("com.mimeren.player.MainPlayActivity")) {
                this.playerView.mProgressView.showNetError();
                this.playerView.mProgressView.setVisibility(View.VISIBLE);
            } else {
                this.playerView.mProgressView.showPlayError(this.playerView.mPlayParam.url, this.playerView.mPlayParam.mimetype, this.playerView.mHandler);
                this.playerView.mProgressView.setVisibility(View.VISIBLE);
            }
        }
        // localPosition stays 0 when the error came while loading.
        this.playerView.reportError(localPosition, errorCode);
    }

    public void onPlaying(double currentTime, double buffering, double duration) {
        // While a seek gesture is previewing a position, the bar is not overwritten. The external
        // listener and mPlayedPosition still get the real time.
        if (!this.playerView.isForwarding()) {
            this.playerView.setPlayingProgressInfo(currentTime, buffering, duration);
        }
        if (this.playerView.mOnPlayingListener != null) {
            this.playerView.mOnPlayingListener.OnPlaying(duration, (int) buffering, currentTime);
        }
        // The cast truncates toward zero; for example, 12.9 becomes 12.
        this.playerView.mPlayedPosition = (long) currentTime;
    }

    public void onLoadingEnd() {
        this.playerView.showLoadingAnimation(false);
    }

    public void onLoadingStart() {
        // Buffering that starts while paused shows no spinner.
        if (this.playerView.isPlaying()) {
            this.playerView.showLoadingAnimation(true);
        }
    }

    public void onPlayPrepareing(Uri uri) {
        if (this.playerView.mProgressView != null) {
            this.playerView.mProgressView.setVisibility(View.VISIBLE);
        }
        this.playerView.mLoadingTime = 0;
        this.playerView.mLoadPercent = 0;
        // The expected number of loading ticks for this URL is the divisor in the handler's
        // percent formula. Anything below 1 is logged and raised to 1 so that division stays
        // defined.
        this.playerView.mTotaloadintTime = this.playerView.getLoadingTime(this.playerView.mPlayParam.url);
        if (this.playerView.mTotaloadintTime < 1) {
            Log.e("Dolphin Player", "mTotaloadintTime :" + this.playerView.mTotaloadintTime);
            this.playerView.mTotaloadintTime = 1;
        }
        // Sent at once, so the first tick runs immediately and moves mLoadingTime from 0 to 1.
        this.playerView.mHandler.sendEmptyMessage(VideoPlayerView.MSG_LOADING_PERCENT);
        this.playerView.mBtnPlayPause.setImageDrawable(ResourceManager.getDrawable(R.drawable.dpl_btn_play));
        this.playerView.dismissControlPanel();
    }

    public void onOpenFail(Uri uri) {
    }

    public void onOpenSuccess(Uri uri) {
    }

    /**
     * Forwards the event with a fixed count of 1, like the player's other trackEvent calls.
     */
    public void onTrackEvent(String category, String action, String label) {
        if (this.playerView.monTrackListener != null) {
            this.playerView.monTrackListener.trackEvent(category, action, label, 1);
        }
    }
}
