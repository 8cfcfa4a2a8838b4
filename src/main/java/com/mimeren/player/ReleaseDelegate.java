/*
 * Runnable that releases the given MediaPlayer on whatever thread runs it; a null player is
 * skipped and an IllegalStateException is only logged.
 */
package com.mimeren.player;

import android.media.MediaPlayer;
import android.util.Log;

class ReleaseDelegate implements Runnable {
	private MediaPlayer mPlayer;

	public ReleaseDelegate(MediaPlayer player) {
		mPlayer = player;
	}

	@Override
	public void run() {
		try {
			if (mPlayer != null) {
				mPlayer.release();
			}
		} catch (IllegalStateException e) {
			Log.d("player","release IllegalStateException");
		}
	}

}
