package com.mimeren.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * Drives one IVideoPlayer for VideoPlayer: keeps the source, the play state and the position to
 * seek to once prepared, and passes the player's events on to a VideoPlayerListener. Times are in
 * milliseconds.
 */
public class VideoPlayerEx implements IVideoPlayer.OnBufferingUpdateListener,
		IVideoPlayer.OnCompletionListener, IVideoPlayer.OnErrorListener,
		IVideoPlayer.OnInfoListener, IVideoPlayer.OnPreparedListener,
		IVideoPlayer.OnSeekCompleteListener, IVideoPlayer.OnVideoSizeChangedListener {

	public interface VideoPlayerListener extends IVideoPlayer.OnBufferingUpdateListener,
			IVideoPlayer.OnCompletionListener, IVideoPlayer.OnErrorListener,
			IVideoPlayer.OnInfoListener, IVideoPlayer.OnPreparedListener,
			IVideoPlayer.OnSeekCompleteListener, IVideoPlayer.OnVideoSizeChangedListener {
		void onPlayStateChange(int newState);

		void onTimeupdate();

		void trackEvent(String category, String action, String label);
	}

	// VideoPlayer reads these numbers: 2 resumes or shows the controls, 3 resumes in place, 4 is
	// what it reports when it holds no player, -1 makes a handed-in player unusable.
	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_PLAYBACK_COMPLETED = 3;
	public static final int STATE_STOPPED = 4;
	public static final int STATE_PLAYING = 5;

	private IVideoPlayer mPlayer;
	private int mCurrentState = STATE_IDLE;
	private int mSaveSeekTime;
	private Uri mUri;
	private Map<String, String> mHeaders;
	private SurfaceHolder mDisplay;
	private VideoPlayerListener mListener;

	/**
	 * Each play gets its own wrapper, so the late events of a released player never reach the
	 * next one's listener.
	 */
	public static VideoPlayerEx getInstance() {
		return new VideoPlayerEx();
	}

	/**
	 * saveSeekTime is in seconds, as VideoPlayer keeps it.
	 */
	public void init(IVideoPlayer player, int saveSeekTime) {
		mPlayer = player;
		// Seconds become milliseconds, so 12 gives 12000; 0 means no seek after prepare.
		mSaveSeekTime = saveSeekTime * 1000;
		mCurrentState = STATE_IDLE;
	}

	public void setVideoURI(Uri uri, Map<String, String> headers) {
		mUri = uri;
		mHeaders = headers;
	}

	public int getCurrentState() {
		return mCurrentState;
	}

	public void setVideoPlayerListener(VideoPlayerListener listener) {
		mListener = listener;
	}

	public void setDisplay(SurfaceHolder holder) {
		mDisplay = holder;
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		if (mPlayer != null) {
			mPlayer.setScreenOnWhilePlaying(screenOn);
		}
	}

	/**
	 * Unlike init, this takes milliseconds.
	 */
	public void setSaveSeekTime(int msec) {
		mSaveSeekTime = msec;
	}

	/**
	 * Opens the source asynchronously; onPrepared follows. A player already opened is reset and
	 * opened again, as when its surface was made anew.
	 */
	public void prepare(Context context) throws IOException {
		if (mPlayer == null) {
			return;
		}
		// A player opened before is reset so that setDataSource can be called again, and then the
		// saved display is handed back to it.
		if (mCurrentState != STATE_IDLE) {
			mPlayer.reset();
			mPlayer.setDisplay(mDisplay);
		}
		// Listeners are set before the source is opened, so no event from preparing is missed.
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnInfoListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnSeekCompleteListener(this);
		mPlayer.setOnVideoSizeChangedListener(this);
		mPlayer.setDataSource(context, mUri, mHeaders);
		// The state goes to preparing before prepareAsync, so an onPrepared or onError that comes
		// quickly is not overwritten by it.
		setState(STATE_PREPARING);
		mPlayer.prepareAsync();
	}

	public void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		// The listener is dropped first, so STATE_STOPPED from release is never reported to it.
		mListener = null;
		setState(STATE_STOPPED);
	}

	public void start() {
		// This does nothing while idle, preparing, stopped or in error.
		if (isInPlaybackState()) {
			mPlayer.start();
			setState(STATE_PLAYING);
		}
	}

	public void pause() {
		if (isPlaying()) {
			mPlayer.pause();
			setState(STATE_PAUSED);
		}
	}

	/**
	 * Before the player is prepared the position is kept and sought once it is.
	 */
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mPlayer.seekTo(msec);
		} else {
			// The time is sought in onPrepared, and a later call replaces an earlier one.
			mSaveSeekTime = msec;
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mCurrentState == STATE_PLAYING;
	}

	public int getCurrentPosition() {
		// The position is 0 before prepare and after release.
		return isInPlaybackState() ? mPlayer.getCurrentPosition() : 0;
	}

	/**
	 * -1 while the duration is not known yet.
	 */
	public int getDuration() {
		return isInPlaybackState() ? mPlayer.getDuration() : -1;
	}

	public void stopPlayback() {
		// stop applies only to a prepared player; release always runs afterwards.
		if (isInPlaybackState()) {
			mPlayer.stop();
		}
		release();
	}

	private boolean isInPlaybackState() {
		return mPlayer != null && (mCurrentState == STATE_PAUSED
				|| mCurrentState == STATE_PLAYBACK_COMPLETED || mCurrentState == STATE_PLAYING);
	}

	private void setState(int state) {
		// A repeated state is not reported again.
		if (mCurrentState != state) {
			mCurrentState = state;
			if (mListener != null) {
				mListener.onPlayStateChange(state);
			}
		}
	}

	@Override
	public void onPrepared(IVideoPlayer player) {
		// Prepared counts as paused, so playback waits for start.
		setState(STATE_PAUSED);
		// Only a positive time is sought; it is then cleared so the next prepare doesn't seek
		// again.
		if (mSaveSeekTime > 0) {
			mPlayer.seekTo(mSaveSeekTime);
			mSaveSeekTime = 0;
		}
		if (mListener != null) {
			mListener.onPrepared(player);
		}
	}

	@Override
	public void onCompletion(IVideoPlayer player) {
		// Completed is still a playback state, so start and seekTo keep working.
		setState(STATE_PLAYBACK_COMPLETED);
		if (mListener != null) {
			mListener.onCompletion(player);
		}
	}

	@Override
	public boolean onError(IVideoPlayer player, int what, int extra) {
		// Error is not a playback state, so start and pause do nothing and seekTo only saves the
		// time until prepare runs again.
		setState(STATE_ERROR);
		// The error counts as unhandled unless a listener returns true.
		return mListener != null && mListener.onError(player, what, extra);
	}

	@Override
	public boolean onInfo(IVideoPlayer player, int what, int extra) {
		return mListener != null && mListener.onInfo(player, what, extra);
	}

	@Override
	public void onBufferingUpdate(IVideoPlayer player, int percent) {
		if (mListener != null) {
			mListener.onBufferingUpdate(player, percent);
		}
	}

	@Override
	public void onSeekComplete(IVideoPlayer player) {
		if (mListener != null) {
			mListener.onSeekComplete(player);
			// A time update follows every completed seek.
			mListener.onTimeupdate();
		}
	}

	@Override
	public void onVideoSizeChanged(IVideoPlayer player, int width, int height) {
		if (mListener != null) {
			mListener.onVideoSizeChanged(player, width, height);
		}
	}
}
