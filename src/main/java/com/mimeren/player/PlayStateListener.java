package com.mimeren.player;

import android.net.Uri;

/**
 * What VideoPlayer tells its view about playback. Times given to onPlaying are in seconds.
 */
public interface PlayStateListener {
	void onPlayStart(Uri uri);

	void onPlayStop(Uri uri);

	void onPlayPause(Uri uri);

	void onPlayResume(Uri uri);

	void onPlayError(Uri uri, int errorCode);

	/**
	 * Times here are in seconds, unlike IVideoPlayer's milliseconds, so 1500 ms arrives as 1.5.
	 */
	void onPlaying(double currentTime, double buffering, double duration);

	void onLoadingEnd();

	void onLoadingStart();

	void onPlayPrepareing(Uri uri);

	void onTrackEvent(String category, String action, String label);
}
