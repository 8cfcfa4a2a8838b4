/*
 * Overlays a video player with one of several states: loading (a spinning icon, an animated line,
 * a percent and the download speed), a network-type prompt with continue and cancel, a network
 * error with reload, a playback error that can hand the stream to another app, and gesture guide
 * images. Every show method drives visibility on the same set of child views that init finds once,
 * so init must run before any of them; the constructor does this and then enters the loading
 * state. Button clicks are routed through onClick to listeners registered by the two setters, and
 * showPlayError stores the url, mime type and handler that the reselect path later uses.
 */
package com.mimeren.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ProgressView extends FrameLayout implements View.OnClickListener {

	/**
	 * Message codes for the handlers. Only MSG_SHOW_END has a case in mHandler, and other codes
	 * pass through its switch with no effect. MSG_QUIT_PLAYER is also sent to the handler passed
	 * to showPlayError.
	 */
	private static final int MSG_SHOW_VOICE = 0;
	private static final int MSG_SHOW_PROGRESS = 1;
	private static final int MSG_SHOW_END = 2;
	private static final int MSG_QUIT_PLAYER = 8;
	ImageView mLayoutImageBright;
	ImageView mLayoutImageProgress;
	ImageView mLayoutImageVoice;
	View mLayoutBright;
	View mLayoutProgress;
	View mLayoutVoice;
	private ImageView mLineImageView;
	private TextView mMemoTextView;
	private TextView mInfotexTextView;
	private TextView mNetSpeedTextView;
	private TextView mNetTypeWarnningTextView;
	private Button mButtonReselect;
	private Button mButtonReload;
	private View mInfoView;
	private View mContinuevView;
	private View mCancelView;
	private View mErrorView;
	private TextView mNetErrorTextView;
	private ImageView mProgressAnI;
	private ImageView mProgrssLine;
	private AnimationDrawable mAnimLine;
	private OnReloadListener mOnReloadListener;
	private TextView mPlayErrorTextView;
	private View mPlayErrorView;
	private onNetworkChecklistener monNetworkCheckLister;
	public static final int MOBILE = 0;
	public static final int WIFI = 1;
	private String url;
	private String mimetype;

	@SuppressLint("HandlerLeak")
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_END:
				mLayoutBright.setVisibility(View.GONE);
				mLayoutProgress.setVisibility(View.GONE);
				mLayoutVoice.setVisibility(View.GONE);
				mLayoutImageBright.setVisibility(View.GONE);
				mLayoutImageProgress.setVisibility(View.GONE);
				mLayoutImageVoice.setVisibility(View.GONE);
				break;
			}
		}

	};

	/**
	 * The title goes into the memo text. Because init ends with showLoading, a new view starts in
	 * the loading state.
	 */
	public ProgressView(Context context, String title) {
		super(context);
		init(title);
	}

	/**
	 * Returns -1 when there is no active network, MOBILE (0) for a mobile connection and WIFI (1)
	 * for Wi-Fi. Any other network type also leaves -1, so callers must not treat -1 as offline
	 * only.
	 */
	public static int getAPNType(Context context) {
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}

		int nType = networkInfo.getType();

		System.out.println("networkInfo.getExtraInfo() is "
				+ networkInfo.getExtraInfo());
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			netType = MOBILE;
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
		}
		return netType;
	}

	/**
	 * Previous sample for getDownLoadSpeed, in KB and epoch milliseconds. A time of 0 means no
	 * sample has been taken yet.
	 */
	private long mPreviousTotalRxBytes = 0;
	private long mPreviousTime = 0;

	/**
	 *实时网速
	 *
	 */
	private long getDownLoadSpeed() {
		long curTotal = 0;
		// The per-UID counter only decides whether traffic stats are available. The value actually
		// read is the device-wide total, and 0 is used when stats are unsupported.
		if (TrafficStats.getUidRxBytes(getContext().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED) {
			curTotal = 0;
		} else {
			curTotal = TrafficStats.getTotalRxBytes();
		}
		// Integer division truncates to whole KB, so under 1 KB of traffic between samples can
		// read as 0.
		curTotal = curTotal / 1024;
		long curTime = System.currentTimeMillis();
		// Result is in KB per second, since curTotal was divided by 1024. Example: 2048 KB more
		// than last time over 500 ms gives 2048 * 1000 / 500 = 4096. The first call has nothing to
		// compare with and gives 0; two calls within the same millisecond count as 1 ms apart.
		long speed = mPreviousTime == 0 ? 0 : ((curTotal - mPreviousTotalRxBytes) * 1000 / Math.max(1, curTime - mPreviousTime));
		// Storing the sample here makes each call measure the interval since the previous call.
		mPreviousTime = curTime;
		mPreviousTotalRxBytes = curTotal;

		return speed;
	}

	/**
	 * The inflated layout must be added as a child before the findViewById calls below. Those
	 * calls search this view's own hierarchy, and without the child every lookup would find
	 * nothing.
	 */
	private void init(String title) {
		View view = ResourceManager.inflate(getContext(), R.layout.progress,
				null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		addView(view, 0);
		view.setVisibility(View.VISIBLE);
		mProgrssLine = (ImageView) findViewById(R.id.imageView_ani_line);
		mLineImageView = (ImageView) findViewById(R.id.imageView_line);
		mMemoTextView = (TextView) findViewById(R.id.text_progress_title);
		mMemoTextView.setText(title);

		mInfoView = findViewById(R.id.info_text);
		mInfotexTextView = (TextView) findViewById(R.id.progress_info_text);
		mNetSpeedTextView = (TextView) findViewById(R.id.net_speed_info_text);
		mErrorView = findViewById(R.id.layout_load_failed);
		mNetErrorTextView = (TextView) findViewById(R.id.textView_load_failed);
		// Both error texts are set once here. showNetError and showPlayError only toggle the
		// visibility of these views.
		mNetErrorTextView.setText(ResourceManager.getResourcesContext()
				.getString(R.string.dpl_player_network_error));

		mPlayErrorView = findViewById(R.id.layout_play_failed);
		mPlayErrorTextView = (TextView) findViewById(R.id.textView_play_failed);
		mPlayErrorTextView.setText(ResourceManager.getResourcesContext()
				.getString(R.string.dpl_player_non_network_error));

		mButtonReload = (Button) findViewById(R.id.button_reload);
		mButtonReselect = (Button) findViewById(R.id.button_reselect);
		mNetTypeWarnningTextView = (TextView) findViewById(R.id.textView_check_network_type);
		mContinuevView = findViewById(R.id.button_continue_play);
		mCancelView = findViewById(R.id.button_continue_cancel);
		mContinuevView.setOnClickListener(this);
		mCancelView.setOnClickListener(this);
		mProgressAnI = (ImageView) findViewById(R.id.imageView_anim);

		// 手势指示相关
		mLayoutBright = findViewById(R.id.gestrue_sample_bright);
		mLayoutProgress = findViewById(R.id.gestrue_sample_progress);
		mLayoutVoice = findViewById(R.id.gestrue_sample_voice);
		mLayoutImageBright = (ImageView) findViewById(R.id.imageView_gestrue_sample_bright);
		mLayoutImageProgress = (ImageView) findViewById(R.id.imageView_gestrue_sample_progress);
		mLayoutImageVoice = (ImageView) findViewById(R.id.imageView_gestrue_sample_voice);

		mButtonReload.setOnClickListener(this);
		mButtonReselect.setOnClickListener(this);
		// Called last because showLoading touches almost every field assigned above.
		showLoading(title);

	}

	/**
	 * 隐藏手势指导
	 */
	public void hideGestureSample() {
		mLayoutBright.setVisibility(View.GONE);
		mLayoutProgress.setVisibility(View.GONE);
		mLayoutVoice.setVisibility(View.GONE);
		mLayoutImageBright.setVisibility(View.GONE);
		mLayoutImageProgress.setVisibility(View.GONE);
		mLayoutImageVoice.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_continue_play) {
			if (monNetworkCheckLister != null)
				monNetworkCheckLister.onNetCheck(true);
		} else if (v.getId() == R.id.button_continue_cancel) {
			if (monNetworkCheckLister != null)
				monNetworkCheckLister.onNetCheck(false);
		} else if (v.getId() == R.id.button_reload) {
			if (mOnReloadListener != null) {
				mOnReloadListener.onReload();
			}
		} else if (v.getId() == R.id.button_reselect) {
			if (mIntentAppSelectWindow == null) {
				mIntentAppSelectWindow = new Intent(Intent.ACTION_VIEW);
			}
			mIntentAppSelectWindow.setDataAndType(Uri.parse(url), mimetype);
			AppSelectHelper.showAppSelectView((Activity) getContext(),
					mAppSelectedListener, mIntentAppSelectWindow);
		}
	}

	/**
	 * Created lazily on the first reselect and reused afterwards. setDataAndType replaces its data
	 * and type on each click.
	 */
	Intent mIntentAppSelectWindow = null;
	/**
	 * When an app is chosen, first tells the player handler to quit. That handler comes from
	 * showPlayError and is used without a null check, so showPlayError must have run first. The
	 * chosen activity is targeted by package and class name only when info is non-null. The final
	 * quit message is sent either way.
	 */
	private final AppSelectWindow.OnAppSelectedListener mAppSelectedListener = new AppSelectWindow.OnAppSelectedListener() {

		@Override
		public void onAppSelected(ResolveInfo info) {
			mVideoPlayerViewHandler.sendEmptyMessage(MSG_QUIT_PLAYER);
			if (mIntentAppSelectWindow != null && info != null) {
				mIntentAppSelectWindow.setClassName(
						info.activityInfo.packageName, info.activityInfo.name);
				getContext().startActivity(mIntentAppSelectWindow);
			}
			mHandler.sendEmptyMessage(MSG_QUIT_PLAYER);
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void setOnReloadListener(OnReloadListener onReloadListener) {
		mOnReloadListener = onReloadListener;
	}

	public void setonNetworkCheck(onNetworkChecklistener checkLister) {
		this.monNetworkCheckLister = checkLister;
	}

	/**
	 * Hides the gesture, error and loading widgets and stops the spinner's rotation. It then shows
	 * the network-type warning with continue and cancel, and the user's answer arrives through
	 * onNetCheck.
	 */
	public void showCheckNet(String title) {
		mLayoutBright.setVisibility(View.GONE);
		mLayoutProgress.setVisibility(View.GONE);
		mLayoutVoice.setVisibility(View.GONE);
		mLayoutImageBright.setVisibility(View.GONE);
		mLayoutImageProgress.setVisibility(View.GONE);
		mLayoutImageVoice.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mPlayErrorView.setVisibility(View.GONE);
		mMemoTextView.setText(title);
		mMemoTextView.setVisibility(View.VISIBLE);
		mInfoView.setVisibility(View.GONE);
		mInfotexTextView.setVisibility(View.GONE);
		mNetSpeedTextView.setVisibility(View.GONE);
		mProgressAnI.clearAnimation();
		mProgressAnI.setVisibility(View.GONE);
		mProgrssLine.setVisibility(View.GONE);
		mLineImageView.setVisibility(View.GONE);
		mNetTypeWarnningTextView.setVisibility(View.VISIBLE);
		mContinuevView.setVisibility(View.VISIBLE);
		mCancelView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示手势指导
	 */

	public void showGestureSample() {
		mLayoutBright.setVisibility(View.VISIBLE);
		mLayoutProgress.setVisibility(View.VISIBLE);
		mLayoutVoice.setVisibility(View.VISIBLE);
		mLayoutImageBright.setVisibility(View.VISIBLE);
		mLayoutImageProgress.setVisibility(View.VISIBLE);
		mLayoutImageVoice.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets to the loading state by hiding the gesture, error and prompt views and showing the
	 * title, info and speed views. The rotate animation is reloaded and restarted on each call,
	 * and the linear interpolator keeps its speed constant. The line's background must be an
	 * AnimationDrawable for the cast at the end, which is started only if it is not already
	 * running.
	 */
	public void showLoading(String title) {
		mLayoutBright.setVisibility(View.GONE);
		mLayoutProgress.setVisibility(View.GONE);
		mLayoutVoice.setVisibility(View.GONE);
		mLayoutImageBright.setVisibility(View.GONE);
		mLayoutImageProgress.setVisibility(View.GONE);
		mLayoutImageVoice.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mPlayErrorView.setVisibility(View.GONE);
		mNetTypeWarnningTextView.setVisibility(View.GONE);
		mContinuevView.setVisibility(View.GONE);
		mCancelView.setVisibility(View.GONE);
		mLineImageView.setVisibility(View.GONE);
		mMemoTextView.setText(title);
		mMemoTextView.setVisibility(View.VISIBLE);
		mInfoView.setVisibility(View.VISIBLE);
		mInfotexTextView.setVisibility(View.VISIBLE);
		mNetSpeedTextView.setVisibility(View.VISIBLE);
		mInfotexTextView.setText(ResourceManager.getResourcesContext()
				.getString(R.string.dpl_player_loading));
		mProgressAnI.setVisibility(View.VISIBLE);
		mProgrssLine.setVisibility(View.VISIBLE);

		Animation rotateAnimation = AnimationUtils.loadAnimation(
				ResourceManager.getResourcesContext(), R.anim.rotate);
		LinearInterpolator li = new LinearInterpolator();
		rotateAnimation.setInterpolator(li);
		mProgressAnI.startAnimation(rotateAnimation);
		mAnimLine = (AnimationDrawable) mProgrssLine.getBackground();
		if (!mAnimLine.isRunning()) {
			mAnimLine.start();
		}
	}

	/**
	 * For example, percent 42 shows the loading string followed by "(42%)". Each call also samples
	 * getDownLoadSpeed, so the gap between calls is the speed's measuring window. Visibility is
	 * not changed, so this is meant to follow showLoading.
	 */
	public void showLoadingPercent(int percent) {
		String str = ResourceManager.getResourcesContext().getString(
				R.string.dpl_player_loading);
		str += "(" + percent + "%)";
		mInfotexTextView.setText(str);
		mNetSpeedTextView.setText(getDownLoadSpeed() + "KB/S");
	}

	/**
	 * The same as showLoading, except the info text becomes the loading string followed by "...".
	 */
	public void showLoadingWebPage(String title) {
		showLoading(title);
		mInfotexTextView.setText(ResourceManager.getResourcesContext()
				.getString(R.string.dpl_player_loading) + "...");
	}

	/**
	 * Replaces the animated line with the static line and puts the error message in the info text,
	 * while the title and info area stay visible. The spinner icon stops rotating but keeps its
	 * visibility. Both error panels and the speed text are hidden.
	 */
	public void showLocalError() {
		mProgressAnI.clearAnimation();
		mProgrssLine.clearAnimation();
		mProgrssLine.setVisibility(GONE);
		mLineImageView.setVisibility(View.VISIBLE);
		mNetTypeWarnningTextView.setVisibility(View.GONE);
		mContinuevView.setVisibility(View.GONE);
		mCancelView.setVisibility(View.GONE);
		mInfotexTextView.setText(ResourceManager.getResourcesContext()
				.getString(R.string.dpl_player_loading_error));
		mNetSpeedTextView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mPlayErrorView.setVisibility(View.GONE);
	}

	/**
	 * Hides the loading info and prompt and shows the network error panel. Reload presses reach
	 * OnReloadListener through onClick.
	 */
	public void showNetError() {
		mProgressAnI.clearAnimation();
		mProgrssLine.clearAnimation();
		mProgrssLine.setVisibility(GONE);
		mLineImageView.setVisibility(View.VISIBLE);
		mNetTypeWarnningTextView.setVisibility(View.GONE);
		mContinuevView.setVisibility(View.GONE);
		mCancelView.setVisibility(View.GONE);
		mInfoView.setVisibility(View.GONE);
		mInfotexTextView.setVisibility(View.GONE);
		mNetSpeedTextView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		mNetErrorTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Set by showPlayError; onAppSelected sends MSG_QUIT_PLAYER to it.
	 */
	Handler mVideoPlayerViewHandler;

	/**
	 * mime会影响选择器显示默认应用
	 */
	public void showPlayError(String url, String mimetype, Handler handler) {
		this.url = url;
		this.mimetype = mimetype;
		this.mVideoPlayerViewHandler = handler;
		mProgressAnI.clearAnimation();
		mProgrssLine.clearAnimation();
		mProgrssLine.setVisibility(GONE);
		mLineImageView.setVisibility(View.VISIBLE);
		mNetTypeWarnningTextView.setVisibility(View.GONE);
		mContinuevView.setVisibility(View.GONE);
		mCancelView.setVisibility(View.GONE);
		mInfoView.setVisibility(View.GONE);
		mInfotexTextView.setVisibility(View.GONE);
		mNetSpeedTextView.setVisibility(View.GONE);
		mPlayErrorView.setVisibility(View.VISIBLE);
		mPlayErrorTextView.setVisibility(View.VISIBLE);

	}

	/**
	 * Called from onClick when the reload button is pressed.
	 */
	public interface OnReloadListener {
		void onReload();
	}

	/**
	 * btnCheck is true when continue is pressed and false when cancel is pressed.
	 */
	public interface onNetworkChecklistener {
		void onNetCheck(boolean btnCheck);
	}

}
