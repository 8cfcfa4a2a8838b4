package com.mimeren.player.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A clock: once started it tells its listener the current time every second.
 */
public class Calculagraph {
	private static final long TICK = 1000;

	public interface TimeChangeListener {
		void onTimeChange(long timeMillis);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TimeChangeListener mListener;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mListener != null) {
				mListener.onTimeChange(System.currentTimeMillis());
			}
			mHandler.postDelayed(this, TICK);
		}
	};

	public void setTimeChangeListener(TimeChangeListener listener) {
		mListener = listener;
	}

	public void start() {
		mHandler.removeCallbacks(mTick);
		mHandler.post(mTick);
	}
}
