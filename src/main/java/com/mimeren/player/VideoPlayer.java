/*
 * A SurfaceView that drives playback through a VideoPlayerEx and reports progress and state to a
 * PlayStateListener. play releases any current player and reuses the passed one unless it is in
 * error state; otherwise it builds one from factory type 0. It then registers itself for callbacks
 * and prepares at once only if a surface already exists; otherwise surfaceCreated does the
 * prepare. onPrepared either starts playback plus a one-second progress tick, or reports a paused
 * state, depending on mStartWhenPrepared. Positions are whole seconds in this class's API and are
 * converted to milliseconds toward the player.
 */
package com.mimeren.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class VideoPlayer extends SurfaceView implements
		View.OnClickListener, VideoPlayerEx.VideoPlayerListener {

	PlayStateListener mPlayStateListener;
	VideoPlayerEx mPlayer = null;
	SurfaceHolder mSurfaceHolder = null;
	/**
	 * Last percentage from onBufferingUpdate, reset to 0 by play and passed along with each
	 * progress tick.
	 */
	int mCurrentBuffering = 0;
	/**
	 * Resume point in whole seconds: play stores it, the progress tick and close refresh it, and
	 * prepare hands it on as milliseconds.
	 */
	protected int mSaveSeekTime;
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Seconds, or -1 when there is no player.
	 */
	private double mDuration;
	private Uri mCurrentPlayFile = null;
	private final static int MSG_REFRESH_PLAY_PROGRESS = 0;
	private final static int REFRESH_DELAY_TIME = 1000;
	private final static String tag = "Dolphin Player";

	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {
			Log.e(tag, "surfaceChanged");
		}

		public void surfaceCreated(SurfaceHolder holder) {

			// Since play defers prepare until a surface exists, a player set before the surface
			// was created is prepared here.
			mSurfaceHolder = holder;
			if (mPlayer != null) {

				mPlayer.setDisplay(mSurfaceHolder);
				mPlayer.setScreenOnWhilePlaying(true);

				prepare();
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// after we return from this we can't use the surface any more
			if (mPlayer != null) {
				if (mReleaseWhenQuit) {
					release();
				} else {
					mPlayer.setDisplay(null);
				}
			}
			mSurfaceHolder = null;
		}
	};
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_PLAY_PROGRESS:
				// Positions are truncated to whole seconds, e.g. 12.7 s gives 12.
				final int pos = (int) getCurrentTime();
				final int dur = (int) getDuration();
				// A position of 0, as right after a reset, leaves the saved resume point
				// untouched.
				if(pos > 0)mSaveSeekTime = pos;
				// The listener is told only while playing, but the tick keeps rescheduling itself
				// until stopRefreshProgress removes it.
				if (mPlayStateListener != null && mPlayer != null && mPlayer.isPlaying()) {
					mPlayStateListener.onPlaying(pos, mCurrentBuffering, dur);
				}
				sendEmptyMessageDelayed(MSG_REFRESH_PLAY_PROGRESS,
						REFRESH_DELAY_TIME);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Set by each play call; decides whether losing the surface releases the player or only
	 * detaches its display.
	 */
	boolean mReleaseWhenQuit = false;
	/**
	 * When true, onPrepared starts playback and then clears this flag.
	 */
	private boolean mStartWhenPrepared = false;

	public VideoPlayer(Context context) {
		super(context);
		initVideoPlayer();

	}

	private void initVideoPlayer() {
		getHolder().addCallback(mSHCallback);
		mVideoWidth = 0;
		mVideoHeight = 0;
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Push-buffer surface type, needed for video output on older platform releases.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		getHolder().setFormat(PixelFormat.RGB_565);
		requestFocus();
	
	}

	public static boolean isFileExist(String fileName) {
		if (TextUtils.isEmpty(fileName))
			return false;
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * Saves the position in seconds, then drops the reference without releasing the player, so a
	 * later resume goes through play from that second.
	 */
	public void close() {
		stopRefreshProgress();
		if (mPlayer != null) {
			mSaveSeekTime = (int) getCurrentTime();
			mPlayer = null;
		}
	}

	public int getCurrentBuffingPercent() {
		return mCurrentBuffering;
	}

	public int getCurrentState() {
		if (mPlayer == null)
			return VideoPlayerEx.STATE_STOPPED;
		return mPlayer.getCurrentState();
	}

	public double getCurrentTime() {
		if (mPlayer == null) {
			return 0;
		}
		// Milliseconds to seconds, e.g. 75500 gives 75.5.
		return mPlayer.getCurrentPosition() / 1000.0;
	}

	public double getDuration() {
		if (mPlayer != null)
			mDuration = mPlayer.getDuration() / 1000.0;
		else
			mDuration = -1;
		return mDuration;
	}

	public int getSaveSeekTime() {
		// Prefers the live position once playback has moved, e.g. 12.7 s gives 12; otherwise it
		// falls back to the saved second.
		return getCurrentTime() <= 0 ? mSaveSeekTime : (int) getCurrentTime();
	}

	public boolean getStartWhenPrepared() {
		return mStartWhenPrepared;
	}
	
	public SurfaceHolder getSurfaceHolder() {
		return mSurfaceHolder;
	}

	public boolean isPause() {
		// Also true when there is no player.
		return !isPlaying();
	}

	public boolean isPlaying() {
		if (mPlayer != null)
			return mPlayer.isPlaying();
		else
			return false;
	}

	@Override
	public void onBufferingUpdate(IVideoPlayer arg0, int percent) {
		mCurrentBuffering = percent;

	}

	public void onClick(View v) {
	}

	public void onCompletion(IVideoPlayer mp) {
		Log.e(tag, "onCompletion:");
		// Progress ticks stop before the listener hears of the stop, so no onPlaying follows
		// onPlayStop.
		stopRefreshProgress();
		if (mPlayStateListener != null)
			mPlayStateListener.onPlayStop(mCurrentPlayFile);

	}

	public boolean onError(IVideoPlayer mp, int what, int extra) {
		stopRefreshProgress();
		Log.e(tag, "onError:" + what + "extra:" + extra);
		if (mPlayStateListener != null)
			mPlayStateListener.onPlayError(mCurrentPlayFile, extra);
		// Returns true to report the error as handled to the caller.
		return true;
	}

	public boolean onInfo(IVideoPlayer mp, int what, int extra) {
		switch(what) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			Log.e(tag, "MEDIA_INFO_BAD_INTERLEAVING:");		
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.e(tag, "MEDIA_INFO_BUFFERING_START:");
			if(mPlayStateListener!=null) {
				mPlayStateListener.onLoadingStart();
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Log.e(tag, "MEDIA_INFO_BUFFERING_END:");
			if(mPlayStateListener!=null) {
				mPlayStateListener.onLoadingEnd();
			}
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			Log.e(tag, "MEDIA_INFO_METADATA_UPDATE:");
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			Log.e(tag, "MEDIA_INFO_NOT_SEEKABLE:");
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			Log.e(tag, "MEDIA_INFO_VIDEO_RENDERING_START:");
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			Log.e(tag, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
			break;
		default:
			break;
		
		}
		
		return false;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size is computed first, then the side that is too large is shrunk to keep
		// the video's aspect ratio.
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			// Compares aspect ratios by cross-multiplying. E.g. a 1920x1080 video in 1080x1080
			// gives 2073600 > 1166400, so height becomes 1080*1080/1920 = 607.
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else if (mVideoWidth * height < width * mVideoHeight) {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	public void onPlayStateChange(int newState) {
		if (newState == VideoPlayerEx.STATE_PAUSED) {// 播放暂停
			stopRefreshProgress();
			if (mPlayStateListener != null)
				mPlayStateListener.onPlayPause(mCurrentPlayFile);
		}
	}

	public void onPrepared(IVideoPlayer mp) {
		mVideoWidth = mp.getVideoWidth();
		mVideoHeight = mp.getVideoHeight();
		if (mVideoHeight != 0 && mVideoWidth != 0) {
			getHolder().setFixedSize(mVideoWidth, mVideoHeight);
		}

		// Without auto-start, the listener gets start, the current position and pause in a row, so
		// the UI shows a paused player at that position.
		if (!getStartWhenPrepared()) {
			if (mPlayStateListener != null) {
				mPlayStateListener.onPlayStart(mCurrentPlayFile);
				mPlayStateListener.onPlaying(getCurrentTime(),
						getCurrentBuffingPercent(), getDuration());
				mPlayStateListener.onPlayPause(mCurrentPlayFile);
			}

		} else if(mPlayer != null && getStartWhenPrepared()){			
			Log.e(tag, "onPrepared");
			startRefreshPlayProgress();
			start();
			// Cleared so that a later onPrepared does not start playback again.
			setStartWhenPrepared(false);
		}
	}

	@Override
	public void onSeekComplete(IVideoPlayer mp) {
		Log.e(tag, "onSeekComplete:" +getCurrentTime() );
		if (mPlayStateListener != null)
			mPlayStateListener.onLoadingEnd();
	}

	public void onTimeupdate() {
	}

	public void onVideoSizeChanged(IVideoPlayer mp, int width, int height) {
		Log.e(tag, "onVideoSizeChanged:" + width + "," + height);
		// The size is read back from the player rather than taken from the arguments.
		mVideoWidth = mp.getVideoWidth();
		mVideoHeight = mp.getVideoHeight();
		if (mVideoWidth != 0 && mVideoHeight != 0) {
			getHolder().setFixedSize(mVideoWidth, mVideoHeight);
		}
	}

	public void pause() {
		if (mPlayer != null) {
			mPlayer.pause();
			stopRefreshProgress();
			if (mPlayStateListener != null)
				mPlayStateListener.onPlayPause(mCurrentPlayFile);
		}

	}

	public boolean play(int saveSeekTime, Uri file, boolean startWhenPrepared,
			VideoPlayerEx playerEx, boolean releaseWhenQuit) {
		mReleaseWhenQuit = releaseWhenQuit;
		mSaveSeekTime = saveSeekTime;
		// Broadcasts the music-service pause command so that a music app listening for it stops
		// playing.
		Intent commandIntent = new Intent("com.android.music.musicservicecommand");
		commandIntent.putExtra("command", "pause");
		getContext().sendBroadcast(commandIntent);
		
		mCurrentPlayFile = file;
		// 强制停止当前播放，准备开始新的播放任务
		release();
		try {
			// Only a newly built player gets the URI set here; a reused player keeps whatever
			// source it already has.
			if (playerEx != null && playerEx.getCurrentState() != VideoPlayerEx.STATE_ERROR) {
				mPlayer = playerEx;
			} else {
				IVideoPlayer player = VideoPlayerFactory
						.createVideoPlayerByType(0, getContext());
				VideoPlayerEx videoPlayerEx = VideoPlayerEx.getInstance();
				videoPlayerEx.init(player, mSaveSeekTime);
				mPlayer = videoPlayerEx;
				mPlayer.setVideoURI(mCurrentPlayFile, null);
			}

			// Cached size, duration and buffering from the previous item are cleared before
			// callbacks for the new one can arrive.
			mVideoWidth = 0;
			mVideoHeight = 0;
			mDuration = -1;
			mCurrentBuffering = 0;
			mPlayer.setVideoPlayerListener(this);
		} catch (IllegalArgumentException ex) {
			Log.e(tag, "Unable to open content: " + mCurrentPlayFile, ex);
			if (mPlayStateListener != null)
				mPlayStateListener.onPlayError(mCurrentPlayFile, 1);
			return false;
		}
		// With no surface yet, preparing waits for surfaceCreated.
		if (mSurfaceHolder != null) {
			mPlayer.setDisplay(mSurfaceHolder);
			mPlayer.setScreenOnWhilePlaying(true);
			prepare();
		}
		// The flag is set after prepare returns, so onPrepared sees it only if preparation
		// finishes after this line.
		setStartWhenPrepared(startWhenPrepared);
		return true;
	}

	public void prepare() {
		if (mPlayStateListener != null)
			mPlayStateListener.onPlayPrepareing(mCurrentPlayFile);
		if (mPlayer != null) {
			try {
				// Seconds to milliseconds, e.g. 75 gives 75000.
				mPlayer.setSaveSeekTime(mSaveSeekTime * 1000);
				mPlayer.prepare(getContext());
			} catch (IOException e) {
				e.printStackTrace();
				if (mPlayStateListener != null)
					mPlayStateListener.onPlayError(mCurrentPlayFile, 1);
			}
		}

	}

	public void release() {
		if (mPlayer != null) {
			stopRefreshProgress();
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void resume() {
		// Paused or completed players restart in place, and the tick is cleared before it is
		// rescheduled so only one chain runs.
		if (mPlayer != null
				&& (mPlayer.getCurrentState() == VideoPlayerEx.STATE_PAUSED
						|| mPlayer.getCurrentState() == VideoPlayerEx.STATE_PLAYBACK_COMPLETED
						)) {
			mPlayer.start();
			stopRefreshProgress();
			startRefreshPlayProgress();
		} else {
			// No usable player: start over with a fresh one from the saved second, auto-starting
			// once prepared; onPlayResume below is sent even if play fails.
			play( mSaveSeekTime, mCurrentPlayFile, true,
					null, mReleaseWhenQuit);
		}
		if (mPlayStateListener != null)
			mPlayStateListener.onPlayResume(mCurrentPlayFile);
	}

	public void seek(int p) {
		stopRefreshProgress();
		if (mPlayer != null) {
			// Seconds to milliseconds, e.g. 30 gives 30000; the tick restarts only when a player
			// exists.
			mPlayer.seekTo(p * 1000);
			startRefreshPlayProgress();
		}
	}

	public void setDisplay(SurfaceHolder surfaceHolder) {
		mSurfaceHolder = surfaceHolder;
	}

	public void setPlayStateListener(PlayStateListener l) {
		mPlayStateListener = l;
	}

	public void setSaveSeekTime(int seekTime) {
		mSaveSeekTime = seekTime;
	}

	public void setStartWhenPrepared(boolean setStartWhenPrepared) {
		mStartWhenPrepared = setStartWhenPrepared;
	}

	public void start() {
		if (mPlayer != null)
			mPlayer.start();
	}

	/**
	 * Sends onPlayStart every time it is called. Call stopRefreshProgress first, because two
	 * pending messages would each reschedule and double the ticks.
	 */
	public void startRefreshPlayProgress() {

		if (mPlayStateListener != null)
			mPlayStateListener.onPlayStart(mCurrentPlayFile);
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PLAY_PROGRESS,
				REFRESH_DELAY_TIME);
	}

	public void stopPlayback() {
		if (mPlayer != null)
			mPlayer.stopPlayback();
	}

	public void stopRefreshProgress() {
		// Removes every pending tick, which ends the self-rescheduling chain.
		mHandler.removeMessages(MSG_REFRESH_PLAY_PROGRESS);
	}

	@Override
	public void trackEvent(String id, String type, String msg) {
		if (mPlayStateListener != null)
			mPlayStateListener.onTrackEvent(id,type,msg);
	}

}
