package com.mimeren.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shown over the video when it has played to the end; a tap on its replay button asks the
 * listener to play again.
 */
public class ReplayView extends FrameLayout implements View.OnClickListener {

	public interface OnReplayListener {
		void replay();
	}

	private OnReplayListener mOnReplayListener;

	public ReplayView(Context context) {
		super(context);
		// The layout is read through ResourceManager, so setResources must have run first. Its
		// views are added to this frame.
		ResourceManager.inflate(context, R.layout.replay, this);
		findViewById(R.id.imageView_replay).setOnClickListener(this);
	}

	public void setOnReplayListener(OnReplayListener listener) {
		mOnReplayListener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a tap does nothing.
		if (mOnReplayListener != null) {
			mOnReplayListener.replay();
		}
	}
}
