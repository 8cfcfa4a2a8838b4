package com.mimeren.player.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A clock: once started it tells its listener the current time every second until it is stopped.
 * It holds the listener weakly and also ends when the listener (kept by its player view) is gone.
 */
public class Calculagraph {
	private static final long TICK = 1000;

	public interface TimeChangeListener {
		void onTimeChange(long timeMillis);
	}

	/**
	 * Ticks run on the main thread, so the listener may touch views.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private WeakReference<TimeChangeListener> mListener = new WeakReference<>(null);

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			TimeChangeListener listener = mListener.get();
			if (listener != null) {
				listener.onTimeChange(System.currentTimeMillis());
				// Reposts after the callback has run, so time spent in the callback adds to each
				// second.
				mHandler.postDelayed(this, TICK);
			}
		}
	};

	public void setTimeChangeListener(TimeChangeListener listener) {
		mListener = new WeakReference<>(listener);
	}

	public void start() {
		// Removing first keeps at most one tick pending, so calling start twice does not double
		// the rate.
		mHandler.removeCallbacks(mTick);
		mHandler.post(mTick);
	}

	public void stop() {
		mHandler.removeCallbacks(mTick);
	}
}
