/*
 * Maps fullscreen drags to volume, brightness and seek previews, then commits them when the finger
 * lifts. onScroll measures the drag from the touch-down point, picks a region and sets the
 * player's mVoice, mBright or mProgress flag. onTouchUp reports which gesture happened, clears
 * those flags and performs any pending seek held in mScroolToTime. The flags last for the whole
 * touch, so a gesture's guidance animation is skipped once a different kind has been flagged in
 * that touch.
 */
package com.mimeren.player;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

class VideoPlayerViewScrollListener implements FullscreenHolder.ScrollListner {
    final VideoPlayerView playerView;

    VideoPlayerViewScrollListener(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean result;
        // While the replay view is up, the drag changes nothing and true is returned.
        if (this.playerView.mReplayView.getVisibility() == View.VISIBLE) {
            result = true;
        } else {
            // isScroll records that a drag has happened; the down listener reads it.
            if (!this.playerView.isScroll) {
                this.playerView.isScroll = true;
            }
            // Offsets are measured from the touch-down point, not the last move, so they grow over
            // the whole drag.
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            // Screen metrics are fetched once and cached on the player; the cast requires an
            // Activity context.
            if (this.playerView.mMetrics == null) {
                this.playerView.mMetrics = new DisplayMetrics();
                ((Activity) this.playerView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(this.playerView.mMetrics);
            }
            int midX = this.playerView.mMetrics.widthPixels / 2;
            // Right half adjusts volume, left half brightness, horizontal swipe seeks
            if (e1.getX() > midX && e2.getX() > midX && x < 50.0f && Math.abs(y) > 30.0f) {
                this.playerView.showVoice(y);
                this.playerView.mVoice = true;
                if (!(this.playerView.mBright || this.playerView.mProgress)) {
                    this.playerView.showGestureAnimation("voice");
                }
            } else if (e1.getX() < midX && e2.getX() < midX && x < 50.0f && Math.abs(y) > 30.0f) {
                this.playerView.showBright(y);
                this.playerView.mBright = true;
                if (!(this.playerView.mVoice || this.playerView.mProgress)) {
                    this.playerView.showGestureAnimation("bright");
                }
            } else if (y < 50.0f && Math.abs(x) > 30.0f) {
                this.playerView.showForwardProgress(x, distanceY);
                this.playerView.mProgress = true;
                if (!(this.playerView.mVoice || this.playerView.mBright)) {
                    this.playerView.showGestureAnimation("progress");
                }
            }
            result = false;
        }
        return result;
    }

    public boolean onTouchUp(MotionEvent event) {
        // Only one event is tracked per touch, with volume first, then brightness, then seek when
        // several were flagged.
        this.playerView.hideGestureViews(!this.playerView.mIsOnSeeking);
        if (this.playerView.mVoice) {
            if (this.playerView.monTrackListener != null) {
                this.playerView.monTrackListener.trackEvent("dolphin_player", "slide_operate", "slide_volume", 1);
            }
        } else if (this.playerView.mBright) {
            if (this.playerView.monTrackListener != null) {
                this.playerView.monTrackListener.trackEvent("dolphin_player", "slide_operate", "slide_brightness", 1);
            }
        } else if (this.playerView.mProgress && this.playerView.monTrackListener != null) {
            this.playerView.monTrackListener.trackEvent("dolphin_player", "slide_operate", "slide_process", 1);
        }
        // The flags are cleared so the next touch starts fresh.
        this.playerView.mVoice = false;
        this.playerView.mBright = false;
        this.playerView.mProgress = false;
        // Any value above the -1 sentinel is a pending seek target. A stopped player is resumed
        // first and then seeked. The sentinel is restored at the end so a later touch does not
        // repeat the seek.
        if (this.playerView.mScroolToTime > -1.0d) {
            if (!this.playerView.mPlayer.isPlaying()) {
                this.playerView.mPlayer.resume();
            }
            this.playerView.mPlayer.seek((int) this.playerView.mScroolToTime);
        }
        if (this.playerView.mIsOnSeeking) {
            this.playerView.mLoadingView.setVisibility(View.VISIBLE);
            this.playerView.mNetSpeedTextView.setVisibility(View.VISIBLE);
            this.playerView.mLoadingInfoTextView.setVisibility(View.VISIBLE);
        }
        this.playerView.mScroolToTime = -1.0d;
        return false;
    }
}
