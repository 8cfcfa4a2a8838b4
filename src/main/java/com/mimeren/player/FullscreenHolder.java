package com.mimeren.player;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The frame that holds the video. It reads the touches that reach it as gestures: the press,
 * a single tap, a drag and the lifting of the finger, each told to its listener.
 */
public class FullscreenHolder extends FrameLayout {

	public interface SingleTapUpListener {
		boolean onSingleTapUp(MotionEvent e);
	}

	public interface ScrollListner {
		boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		boolean onTouchUp(MotionEvent e);
	}

	public interface DownListener {
		boolean onDown(MotionEvent e);
	}

	private SingleTapUpListener mSingleTapUpListener;
	private ScrollListner mScrollListner;
	private DownListener mDownListener;
	private final GestureDetector mDetector;

	public FullscreenHolder(Context context) {
		super(context);
		// Only down, single tap up and scroll reach listeners; fling, long press and double tap
		// keep the detector's defaults.
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return mDownListener != null && mDownListener.onDown(e);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return mSingleTapUpListener != null && mSingleTapUpListener.onSingleTapUp(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances are old position minus new since the last scroll, so a drag to the
				// right gives a negative distanceX.
				return mScrollListner != null && mScrollListner.onScroll(e1, e2, distanceX, distanceY);
			}
		});
	}

	public void setOnSingleTapUpListener(SingleTapUpListener listener) {
		mSingleTapUpListener = listener;
	}

	public void setOnScrollListner(ScrollListner listener) {
		mScrollListner = listener;
	}

	public void setOnDownListener(DownListener listener) {
		mDownListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event first, so its callbacks for an up event run before
		// onTouchUp. Its return value is not used.
		mDetector.onTouchEvent(event);
		// Every touch is taken, so the whole gesture comes here after its press.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && mScrollListner != null) {
			// This is called on every lift, after a tap or a drag alike, and its return value is
			// ignored.
			mScrollListner.onTouchUp(event);
		}
		return true;
	}
}
