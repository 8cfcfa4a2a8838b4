package com.mimeren.player;

import android.content.Context;

/**
 * Makes the player for a player type, the number each IVideoPlayer reports from getPlayerType:
 * 1 the camera preview, any other a StreamPlayer over the platform MediaPlayer.
 */
public class VideoPlayerFactory {

	/**
	 * Type 1 goes through CameraPlayer's factory method; every other value, zero and negatives
	 * included, gets a new StreamPlayer.
	 */
	public static IVideoPlayer createVideoPlayerByType(int type, Context context) {
		if (type == 1) {
			return CameraPlayer.createInstance(context);
		}
		return new StreamPlayer();
	}
}
