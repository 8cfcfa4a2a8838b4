/*
 * Runnable that pauses the given MediaPlayer on whatever thread runs it, skipping a null player
 * and ignoring state or null exceptions.
 */
package com.mimeren.player;

import android.media.MediaPlayer;

class PauseDelegate implements Runnable {
	private MediaPlayer mPlayer;

	public PauseDelegate(MediaPlayer player) {
		mPlayer = player;
	}

	@Override
	public void run() {
		try {
			if (mPlayer != null) {
				mPlayer.pause();
			}
		} catch (IllegalStateException e) {
			
		}catch (NullPointerException e) {
			
		}
	}

}
