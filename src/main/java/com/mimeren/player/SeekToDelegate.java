/*
 * Runnable that seeks the given MediaPlayer to a fixed position in milliseconds, skipping a null
 * player and ignoring IllegalStateException.
 */
package com.mimeren.player;

import android.media.MediaPlayer;

class SeekToDelegate implements Runnable {
	private MediaPlayer mPlayer;
	private int mPos;

	public SeekToDelegate(MediaPlayer player, int pos) {
		mPlayer = player;
		mPos = pos;
	}

	@Override
	public void run() {
		try {
			if (mPlayer != null) {
				mPlayer.seekTo(mPos);
			}
		} catch (IllegalStateException e) {
		}
	}

}
