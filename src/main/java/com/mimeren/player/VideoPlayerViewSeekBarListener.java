/*
 * Links the control-bar SeekBar to the player. Dragging previews the target time in the
 * current-time label. Pressing stops the progress refresh and the panel auto-hide. Releasing seeks
 * and queues the auto-hide again after CONTROL_SHOW_TIME. Positions convert as progress / max *
 * duration.
 */
package com.mimeren.player;

import android.widget.SeekBar;

import com.mimeren.player.util.TimeFormater;

class VideoPlayerViewSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerView playerView;

    VideoPlayerViewSeekBarListener(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.playerView.mPlayer != null) {
            // The float cast gives fractional division; for example, progress 250 of max 1000 with
            // a duration of 600 shows 150. Only user drags update the label.
            this.playerView.mCurrentTime.setText(TimeFormater.getDisplayTimeAtSecond((float) progress / seekBar.getMax() * this.playerView.mPlayer.getDuration()));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.playerView.mPlayer != null) {
            if (this.playerView.mOnPlayingListener != null) {
                this.playerView.mOnPlayingListener.OnResume();
            }
            // Stopping the refresh keeps playback updates from moving the thumb under the finger,
            // and removing the dismiss message keeps the panel up while dragging.
            this.playerView.mPlayer.stopRefreshProgress();
            this.playerView.mHandler.removeMessages(VideoPlayerView.MSG_DISMISS_PLAY_PANEL);
            if (this.playerView.monTrackListener != null) {
                this.playerView.monTrackListener.trackEvent("dolphin_player", "common_operate", "process_bar", 1);
            }
            this.playerView.showGestureAnimation("progress");
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.playerView.mPlayer != null) {
            // A paused player is resumed before the seek, so releasing the bar continues playback.
            if (this.playerView.mPlayer.isPause()) {
                this.playerView.mPlayer.resume();
            }
            // Uses the same conversion as the preview, truncated to int.
            this.playerView.mPlayer.seek((int) ((float) seekBar.getProgress() / seekBar.getMax() * this.playerView.mPlayer.getDuration()));
            this.playerView.mHandler.sendEmptyMessageDelayed(VideoPlayerView.MSG_DISMISS_PLAY_PANEL, VideoPlayerView.CONTROL_SHOW_TIME);
        }
    }
}
