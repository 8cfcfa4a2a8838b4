/*
 * Shows the current wall-clock time as 24-hour HH:mm on the player's time view each time the
 * Calculagraph timer reports a change.
 */
package com.mimeren.player;

import com.mimeren.player.util.Calculagraph;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class VideoPlayerViewClockListener implements Calculagraph.TimeChangeListener {
    final VideoPlayerView playerView;

    VideoPlayerViewClockListener(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void onTimeChange(final long timeMillis) {
        // post queues the text change onto the view's UI thread, so the label is set there
        // whatever thread calls onTimeChange. The time is formatted in the default time zone, for
        // example 14:05.
        this.playerView.mTimeView.post(new Runnable() {
            public void run() {
                VideoPlayerViewClockListener.this.playerView.mTimeView.setText(new SimpleDateFormat("HH:mm", Locale.US).format(new Date(timeMillis)));
            }
        });
    }
}
