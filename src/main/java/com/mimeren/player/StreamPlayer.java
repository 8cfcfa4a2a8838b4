/*
 * Wraps one platform MediaPlayer behind the IVideoPlayer interface and relays its callbacks. Each
 * setOn...Listener call stores the caller's listener and registers this object on the platform
 * player. Callbacks therefore arrive here first and are passed on with this wrapper as the source
 * instead of the raw MediaPlayer. pause, seekTo and release each start a new thread that runs a
 * delegate Runnable, so they return before the platform call is made. The other calls reach the
 * player on the caller's thread, and several getters turn an IllegalStateException into a 0
 * result.
 */
package com.mimeren.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public class StreamPlayer implements 
	android.media.MediaPlayer.OnBufferingUpdateListener,
	android.media.MediaPlayer.OnCompletionListener,
	android.media.MediaPlayer.OnErrorListener,
	android.media.MediaPlayer.OnInfoListener,
	android.media.MediaPlayer.OnPreparedListener,
	android.media.MediaPlayer.OnSeekCompleteListener,
	android.media.MediaPlayer.OnVideoSizeChangedListener,IVideoPlayer{

	private static final String tag = "player";
	private OnBufferingUpdateListener mBufferingListener;
	private OnCompletionListener mCompletionListener;
	private OnErrorListener mErrorListener;
	private OnInfoListener mInfoListener;
	private OnPreparedListener mPreparedListener;
	private OnSeekCompleteListener mSeekCompleteListener;
	private OnVideoSizeChangedListener mVideoSizeListener;
	private onTrackListener mTrackListener;
	
	/**
	 * Replaced only in reset's fallback; each delegate thread captures the instance that is
	 * current when it is created.
	 */
	private android.media.MediaPlayer mPlayer = new android.media.MediaPlayer();
	/**
	 * Never changed in this class, so getPlayerType always reports 0.
	 */
	private int mPlayerType = 0;
	
	@Override
	public int getCurrentPosition() {
		// Stays 0 ms when the player is in a state that rejects the query.
		int time = 0;
		try {
			time = mPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			Log.d(tag,"getCurrentPosition IllegalStateException");
		}
		
		return time;
	}

	@Override
	public int getDuration() {
		// Unlike the position and size getters, a state error from the player reaches the caller
		// here and in isPlaying.
		return mPlayer.getDuration();
	}

	/**
	 * @return the player
	 */
	public android.media.MediaPlayer getPlayer() {
		return mPlayer;
	}

	/**
	 * @return the playerType
	 */
	@Override
	public int getPlayerType() {
		return mPlayerType;
	}

	@Override
	public int getVideoHeight() {
		int height = 0;
		try {
			height = mPlayer.getVideoHeight();
		} catch (IllegalStateException e) {
			Log.e(tag, "getVideoHeight IllegalStateException");
		}
		return height;
	}

	@Override
	public int getVideoWidth() {
		int width = 0;
		try {
			width = mPlayer.getVideoWidth();
		} catch (IllegalStateException e) {
			Log.e(tag, "getVideoWidth IllegalStateException");
		}
		return width;
	}

	@Override
	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	@Override
	public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
		if(mBufferingListener != null){
			mBufferingListener.onBufferingUpdate(this, percent);
		}
	}

	@Override
	public void onCompletion(android.media.MediaPlayer mp) {
		try {
			// A completion seen while looping is swallowed; if the looping query itself fails, the
			// event still reaches the listener.
			if(mPlayer != null && mPlayer.isLooping()) {
				return;
			}
		} catch (IllegalStateException e) {
			Log.e(tag, "isLooping IllegalStateException");
		}

		if(mCompletionListener != null){
			mCompletionListener.onCompletion(this);
		}
	}

	@Override
	public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
		// With no listener the result is false, which under MediaPlayer's contract lets the
		// platform go on to call onCompletion.
		boolean res = false;
		if(mErrorListener != null){
			res = mErrorListener.onError(this, what, extra);
		}
		return res;
	}

	@Override
	public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
		boolean res = false;
		if(mInfoListener != null){
			res = mInfoListener.onInfo(this, what, extra);
		}
		return res;
	}

	@Override
	public void onPrepared(android.media.MediaPlayer mp) {
		if(mPreparedListener != null){
			mPreparedListener.onPrepared(this);
		}
	}

	@Override
	public void onSeekComplete(android.media.MediaPlayer mp) {
		if(mSeekCompleteListener != null){
			mSeekCompleteListener.onSeekComplete(this);
		}
	}

	@Override
	public void onVideoSizeChanged(android.media.MediaPlayer mp, int width,
			int height) {
		if(mVideoSizeListener != null){
			mVideoSizeListener.onVideoSizeChanged(this, width, height);
		}
	}

	@Override
	public void pause() {
		// Each call gets its own thread, so pause, seekTo and release issued back to back may
		// reach the player in any order.
		Thread t = new Thread(new PauseDelegate(mPlayer));
		t.start();
	}

	@Override
	public void prepareAsync() {
		mPlayer.prepareAsync();
	}

	@Override
	public void release() {
		Thread t = new Thread(new ReleaseDelegate(mPlayer));
		t.start();
		
	}

	@Override
	public void reset() {
		try{
			mPlayer.reset();
		}catch(IllegalStateException e){
			// If reset is refused, the old player is released and a new one takes its place; it
			// has no listeners registered until the setOn...Listener methods are called again.
			mPlayer.release();
			mPlayer = new android.media.MediaPlayer();
		}
	}

	@Override
	public void seekTo(int msec) {
		Thread t = new Thread(new SeekToDelegate(mPlayer, msec));
		t.start();
	}

	@Override
	public void setDataSource(Context context, Uri uri,
			Map<String, String> headers) throws IOException {
		mPlayer.setDataSource(context, uri, headers);
	}

	@Override
	public void setDisplay(SurfaceHolder display) {
		try{
			mPlayer.setDisplay(display);
		}catch(IllegalStateException e){
			
		}catch(IllegalArgumentException e){
			
		}
	}

	@Override
	public void setLooping(boolean looping) {
		try {
			// Skips the platform call when the looping flag already has the requested value.
			if(mPlayer != null && mPlayer.isLooping() != looping) {
				mPlayer.setLooping(looping);
			}
		} catch (IllegalStateException e) {
			Log.e(tag, "setLooping IllegalStateException");
		}

	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mBufferingListener = listener;
		// Registering this wrapper rather than the caller's listener is what lets
		// onBufferingUpdate swap in this object as the source; the other setters follow the same
		// pattern.
		mPlayer.setOnBufferingUpdateListener(this);
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		mCompletionListener = listener;
		mPlayer.setOnCompletionListener(this);
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mErrorListener = listener;
		mPlayer.setOnErrorListener(this);
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mInfoListener = listener;
		mPlayer.setOnInfoListener(this);
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		mPreparedListener = listener;
		mPlayer.setOnPreparedListener(this);
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mSeekCompleteListener = listener;
		mPlayer.setOnSeekCompleteListener(this);
	}

	@Override
	public void setOnVideoSizeChangedListener(
			OnVideoSizeChangedListener listener) {
		mVideoSizeListener = listener;
		mPlayer.setOnVideoSizeChangedListener(this);
	}

	@Override
	public void setOrientation(int mode) {

	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		mPlayer.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
		// The Surface is built only to hand the texture to the player and is released once
		// setSurface returns.
		Surface surface = new Surface(surfaceTexture);
		mPlayer.setSurface(surface);
		surface.release();
	}

	@Override
	public void setWakeMode(Context context, int mode) {
		mPlayer.setWakeMode(context, mode);
	}

	@Override
	public void start() {
		mPlayer.start();
	}

	@Override
	public void stop() {
		mPlayer.stop();
	}
	@Override
	public void setOnTrackListener(onTrackListener listener) {
		mTrackListener = listener;
	}
}
