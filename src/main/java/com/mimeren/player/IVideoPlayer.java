/*
 * Declares the calls and callbacks VideoPlayerEx uses to drive a player: it registers itself as
 * each listener, sets the data source, calls prepareAsync, and then calls start, pause, seekTo and
 * release as its state allows.
 */
package com.mimeren.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * A source of video frames with the MediaPlayer life cycle: StreamPlayer plays a stream or file,
 * CameraPlayer shows a camera preview. Times are in milliseconds.
 */
public interface IVideoPlayer {

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(IVideoPlayer player, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(IVideoPlayer player);
	}

	public interface OnErrorListener {
		/**
		 * Returning true reports the error as handled; VideoPlayerEx returns its own listener's
		 * answer.
		 */
		boolean onError(IVideoPlayer player, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(IVideoPlayer player, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(IVideoPlayer player);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(IVideoPlayer player);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(IVideoPlayer player, int width, int height);
	}

	/**
	 * Declares no methods, so any implementing object can be passed to setOnTrackListener.
	 */
	public interface onTrackListener {
	}

	int getCurrentPosition();

	int getDuration();

	int getPlayerType();

	int getVideoHeight();

	int getVideoWidth();

	boolean isPlaying();

	void pause();

	/**
	 * Returns before preparation ends; readiness comes through OnPreparedListener, and the data
	 * source must be set first.
	 */
	void prepareAsync();

	void release();

	void reset();

	/**
	 * The end of the seek is reported through OnSeekCompleteListener.
	 */
	void seekTo(int msec);

	void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

	void setDisplay(SurfaceHolder display);

	void setLooping(boolean looping);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnInfoListener(OnInfoListener listener);

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnSeekCompleteListener(OnSeekCompleteListener listener);

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	void setOnTrackListener(onTrackListener listener);

	void setOrientation(int orientation);

	void setScreenOnWhilePlaying(boolean screenOn);

	void setSurfaceTexture(SurfaceTexture surfaceTexture);

	void setWakeMode(Context context, int mode);

	void start();

	void stop();
}
