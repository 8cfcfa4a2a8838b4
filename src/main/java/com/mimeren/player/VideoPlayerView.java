/*
 * Hosts a full-screen video player with a top info bar, a bottom control panel, swipe overlays for
 * volume, brightness and seeking, and loading, error and first-run guidance views. openVideo
 * stores a PlayParam and resets the load timers, and may stop at a mobile-network check. Otherwise
 * openVideoInternal shows the loading view and maybe gesture guidance, and play builds the
 * VideoPlayer and its gesture container on the first call. Delayed UI changes run as mHandler
 * messages, while listener objects built with this view handle touches, seeking, play state,
 * broadcasts and clock ticks. Hosts forward onStart, onStop, onPause and onResume; mStartTime,
 * mStartLoadingTime and mStartPlayTime feed the load-time events sent to onTrackListener.
 */
package com.mimeren.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeren.player.util.BrightnessUtil;
import com.mimeren.player.util.Calculagraph;
import com.mimeren.player.util.DownloadUtil;
import com.mimeren.player.util.TimeFormater;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class VideoPlayerView extends FrameLayout implements View.OnClickListener{
	private final static String tag = "Dolphin Player";
	private final static boolean AUTO_HIDE = true;
	/**
	 * Category, action and label strings passed as the first three arguments of
	 * onTrackListener.trackEvent.
	 */
	private static final String TRACK_CATEGORY = "shell_player";
	private static final String TRACK_DOLPHIN_PLAYER_CATEGORY = "dolphin_player";
	private static final String TRACK_ACTION_START_UP = "start_up";
	private static final String TRACK_PLAYER_START_UP = "player_start_up";
	private static final String TRACK_ACTION_PLAY = "play";
	private static final String TRACK_ACTION_PLAY_VIDEO = "play";
	private static final String TRACK_MENU_OPEN_IN_OTHER_APPS = "open_in_other_apps";
	private static final String TRACK_ACTION_COMMON_OPERATE ="common_operate";
	private static final String TRACK_ACTION_SLIDE_OPERATE ="slide_operate";
	private static final String TRACK_HARDKEY_VOLUME = "hard_key_volume";
	private static final String TRACK_SLIDE_VOLUME ="slide_volume";
	private static final String TRACK_SLIDE_BRIGHTNESS = "slide_brightness";
	private static final String TRACK_VIRTUAL_BIRGHTNESS = "virtual_brightness";
	private static final String TRACK_SLIDE_PROCESS = "slide_process";
	private static final String TRACK_PROCESS_BAR = "process_bar";
	private static final String TRACK_ACTION_PLAY_SUCCESS = "play_success";
	private static final String TRACK_ACTION_PLAY_ERROR_VEDIO = "play_error_vedio_load_failed";
	private static final String TRACK_ACTION_PLAY_ERROR_PAGE = "play_error_page_load_failed";
	private static final String TRACK_ACTION_PLAY_SUCCESS_WAIT = "play_success_wait_";
	private static final String TRACK_ACTION_PLAY_CANCEL_WAIT = "play_cancel_wait_";
	private static final String TRACK_ACTION_MENU = "menu";
	private static final String TRACK_MENU_CLICK = "click";
	private static final String TRACK_PLAY_CANCEL = "cancel";
	private static final String TRACK_PLAY_SUCCESS = "success";
	private static final String TRACK_VIDEO_LOAD_FAILED = "failed_error_video_load";
	private static final String TRACK_PAGE_LOAD_FAILED = "failed_error_page_load";

	/**
	 * Delays in ms for the guidance messages that openVideoInternal posts when it shows the
	 * first-run gesture sample.
	 */
	private static final int SHOW_GUIDANCE_LEAST_TIME = 4000;
	private static final int SHOW_GUIDANCE_TIME_OUT = 8000;
	/**
	 * Used by showForwardProgress as a shorter delay before MSG_DISMISS_PLAY_PANEL while a seek
	 * swipe is in progress.
	 */
	static final int SHOW_SINGLE_GUIDANCE_TIME = 3000;
	/**
	 * Message codes handled by mHandler. The package-private ones are there so helper classes in
	 * the package can post them too.
	 */
	private static final int MSG_FILE_NOT_FOUND_DIALOG = 1;
	static final int MSG_DISMISS_PLAY_PANEL = 2;
	private static final int MSG_SCREEN_SHOT_SECCESSFUL = 3;
	private static final int MSG_SCREEN_SHOT_FIALED = 4;
	private static final int MSG_BUTTON_TRIGGER = 5;
	static final int MSG_LOADING_PERCENT = 6;
	static final int MSG_LOAD_TIME_OUT = 7;
	static final int MSG_QUIT_PLAYER = 8;
	static final int MSG_SHOW_GUIDANCE_TIME_OUT = 9;
	static final int MSG_SHOW_GUIDANCE_LEAST_TIME = 10;
	static final int MSG_SHOW_VOICE_GUIDANCE = 11;
	static final int MSG_SHOW_BRIGHT_GUIDANCE  = 12;
	static final int MSG_SHOW_PROGRESS_GUIDANCE  = 13;
	static final int MSG_HIDE_VOICE_GUIDANCE = 14;
	static final int MSG_HIDE_BRIGHT_GUIDANCE  = 15;
	static final int MSG_HIDE_PROGRESS_GUIDANCE  = 16;
	static final int MSG_SHOW_DOWNLOAD_BUBBLE = 17;
	static final int MSG_HIDE_DOWNLOAD_BUBBLE = 18;
	static final int HIDE_DOWNLOAD_BUBBLE_TIME_OUT = 3000;
	/**
	 * Delay in showControlPanel between showing the panel and posting MSG_SHOW_DOWNLOAD_BUBBLE.
	 */
	private static final int SHOW_DOWNLOAD_BUBBLE_TIME_OUT = 1000;
	/**
	 * Broadcast actions and extra keys. Of these, only ACTION_UPDATE_PLAYLIST is registered here,
	 * in registerUpdatePlaylistReceiver.
	 */
	public static final String ACTION_DOWNLOAD_VIDEO_MSG = "action.DOWNLOAD_VIDEO_MSG";
	public static final String ACTION_DOWNLOAD_STATE_REQ = "action.DOWNLOAD_STATE_REQ";
	public static final String ACTION_DOWNLOAD_STATE_RES = "action.DOWNLOAD_STATE_RES";

	public static final String ACTION_REPORT_ERROR_MSG = "action.REPORT_ERROR_MSG";
	public static final String ACTION_UPDATE_PLAYLIST = "update_playlist";

	public static final String EXTRA_DOWNLOAD_STATE = "extra_download_state";
	public static final String EXTRA_URL = "extra_url";	
	public static final String EXTRA_ORIGINAL_URL = "extra_original_url";
	public static final String EXTRA_CONTENT_ID = "extra_content_id";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_POSITION = "extra_position";

	public static final String EXTRA_STATE = "extra_state";	
	
	public static final String COMPONENT_DOLPHIN_PLAYER_CLASS_NAME = "com.mimeren.player.MainPlayActivity";
	
	AnimationDrawable mAnimLine;
	/**
	 * widthPixels scales horizontal seek swipes in showForwardProgress, so this must be set before
	 * the first seek gesture or that method dereferences null.
	 */
	DisplayMetrics mMetrics = null;
	/**
	 * Set in initUtil; every volume read and write here uses STREAM_MUSIC.
	 */
	AudioManager audio;
	private FrameLayout mMainFrame;

	TextView mTimeView; // time

	private TextView mVideoName;
	View mInfoFrame; // 顶部状态栏
	private ImageView mQuitButton; // 退出
	private ImageView mPlaywithButton;
	ImageView mDownloadButton;
	ImageView mBatteryState;

	View mPlayControlFrame; // 底部播放面板
	ImageView mBtnPlayPause; // 暂停/播放
	SeekBar mPlayProgressBar; // 进度条
	TextView mCurrentTime; //进度时间
	TextView mTotalTime;//总共时间

	/**
	 * Swipe overlays. showVoice, showBright and showForwardProgress each return early while
	 * another overlay is visible, so only one shows at a time.
	 */
	private View mVoiceView;
	private View mBrightView;
	private View mforwardView;
	View mLoadingView;
	View mNetInfoView;
	View mPlayErrorView;
	private Button mReloadButton;
	/**
	 * First-run guidance overlays, shown through the MSG_SHOW_*_GUIDANCE messages.
	 */
	View mVoiceGuidanceView;
	View mBrightGuidanceView;
	View mProgressGuidanceView;

	private TextView mVoiceTextView;
	private ImageView mVoiceImageView;
	private TextView mBrightTextView;

	private ImageView mForwardImageView;
	private TextView mForwardTextView;

	private TextView mNetInfotTextView;
	private ImageView mLoadingAnimolImageView;

	ImageView mLayoutImageBright;
	ImageView mLayoutImageVoice;
	ImageView mLayoutImageProgress;

	TextView mLoadingInfoTextView;
	TextView mNetSpeedTextView;

	GestureDetector mDetector;
	/**
	 * Created on the first play(). It holds the player at child index 0 and the replay view at
	 * index 1. It is added at index 0 of mMainFrame, so it is drawn beneath the layout's own
	 * controls.
	 */
	private FullscreenHolder mCustomViewContainer;
	
	/**
	 * openVideo sets this to the video url and openFakeVideo to the page url. trackEvent and
	 * setLoadWebPageError skip tracking while it is null.
	 */
	String mWebpageUrl;
	/**
	 * 60,000 ms before MSG_LOAD_TIME_OUT fires after openFakeVideo. openVideo and
	 * setLoadWebPageError cancel it.
	 */
	private static final int LOAD_TIME_OUT = 60 * 1000;
	/**
	 * Name of the SharedPreferences file that maps a url to a load time stored as a String.
	 * getLoadingTime reads it and savePlayHistory rewrites it.
	 */
	private static String mLoadingTimeHistory = "playloadingtime";
	/**
	 * Returned by getLoadingTime when the history file has no entries at all.
	 */
	private static int mDefaultLoadingTime = 5; 
	/**
	 * How long, in ms, the panels stay up after showControlPanel or any click before
	 * MSG_DISMISS_PLAY_PANEL hides them.
	 */
	static final int CONTROL_SHOW_TIME = 5 * 1000;
	/**
	 * Seek bar range. A progress of p stands for p/1000 of the duration, so 250 is a quarter of
	 * the way through.
	 */
	static final int PROGRESS_MAX = 1000;
	/**
	 * May be null; every tracking call here checks it first.
	 */
	VideoPlayerView.onTrackListener monTrackListener = null;
	/**
	 * Both flags are cleared by openVideo. While either is set, trackEvent sends no cancel event
	 * for the current load.
	 */
	boolean mLoadWebPageError = false;
	boolean mLoadVideoError = false;
	/**
	 * Wall-clock ms when onCreate ran. Page-load time is measured from here.
	 */
	long mStartTime = 0;
	/**
	 * Zero until the first openVideo, then the ms when the current video began loading.
	 * getLoadPageTime and getLoadVideoTime switch behaviour on zero.
	 */
	long mStartLoadingTime = 0;
	/**
	 * Zero until playback start is recorded. A positive value means the current video played, and
	 * only then does trackPlaySuccessEvent report.
	 */
	long mStartPlayTime = 0;
	long mPlayedPosition = 0;
	/**
	 * ms from onCreate to the first openVideo. It is fixed after that because mStartLoadingTime is
	 * no longer zero.
	 */
	private long mLoadWebpageTime = 0;
	
	/**
	 * Both reset by showLoadingAnimation(true) before it posts the first MSG_LOADING_PERCENT.
	 */
	int mLoadingTime = 0;
	int mLoadPercent = 0;
	int mTotaloadintTime = 1;
	/**
	 * Filled from preferences by getLoadingTime. While it is still null, savePlayHistory writes
	 * nothing.
	 */
	Map mHistory;
	static final int setVolFlags = 28;
	/**
	 * Times the first-run gesture sample has been shown, read from the "playcount" preferences.
	 * The sample stops appearing once this reaches 3.
	 */
	static int mStartCount = 0;
	/**
	 * Static, so once openVideoInternal sets it, no later instance in the same process shows the
	 * gesture sample again.
	 */
	private static boolean  mPlayed = false;
	/**
	 * The value of mPlayed taken in openVideoInternal before that method may set it.
	 */
	static boolean mOriginPlayState = false;//first play or Not
	private ProgressView.onNetworkChecklistener monNetworkChecklistener = new VideoPlayerViewNetworkCheckListener(this);
	private ProgressView.OnReloadListener mOnReloadListener = new VideoPlayerViewReloadListener(this);
	
	/**
	 * Installed by openFakeVideo so that a reload from the progress view retries the web page
	 * rather than the video.
	 */
	private ProgressView.OnReloadListener mWebPageOnReloadListenerInternal = new VideoPlayerViewWebPageReloadListener(this);

	/**
	 * Set by every openVideo and passed to mPlayer.play; onStop calls mPlayer.release only when
	 * this is true.
	 */
	boolean mReleaseWhenQuit = false;
	VideoPlayerView.OnWebPageLoadListener mOnWebPageLoadListener = null;
	private VideoPlayerView.OnSaveHistoryListner mOnSaveHistory = null;
	private VideoPlayerView.OnFinishListener mOnFinishListener = null;
	private VideoPlayerView.OnErrorListener mOnErrorListener = null;
	VideoPlayerView.OnPlayingListener mOnPlayingListener = null;
	VideoPlayerView.OnPreparedListener mOnPreparedListener = null;
	/**
	 * True while the loading spinner from showLoadingAnimation is up.
	 */
	boolean mIsOnSeeking = false;
	ProgressView mProgressView = null;
	VideoPlayerView.PlayParam mPlayParam;
	/**
	 * Cleared by the first download click, so later clicks only show the "already started" toast.
	 */
	boolean mCanDownload = true;

	/**
	 * Null until play() first runs. The public controls check for null and do nothing before then.
	 */
	VideoPlayer mPlayer = null;
	ReplayView mReplayView;
	View.OnTouchListener mDelayHideTouchListener = new VideoPlayerViewPanelTouchListener(this);
	
	public VideoPlayerView(Context context) {
		this(context, null);
	}

	public VideoPlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other two constructors end here. onCreate runs during construction and casts the Context
	 * to Activity, so the view must be created with an Activity context.
	 */
	public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onCreate();
	}

    /**
     * Called once from the constructor. It inflates the layout into this view, sets the window
     * full-screen, binds views, sets up audio and the clock, lays ProgressView over everything,
     * records the start time and the current brightness, and registers the broadcast receivers.
     */
    protected void onCreate() {

    	ResourceManager.inflate(getContext(), R.layout.activity_main_play, this);
    	int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    	((Activity) getContext()).getWindow().addFlags(flag);
    	// Must run before initUtil, because updateVolumeControl writes to views bound here.
    	initContentView();
    	initUtil();
    	// Added after inflation, so it is the last child and is drawn over the whole layout.
    	mProgressView = new ProgressView(getContext(),"");
    	addView(mProgressView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    	mProgressView.setOnReloadListener(mOnReloadListener);
    	
    	mStartTime = getCurrentTime();
		// Baseline that showBright adjusts; onStop calls restoreBrightness on the same Activity.
		mCurrentBrightness = BrightnessUtil.getScreenBrightness((Activity)getContext());
		// Both calls register mBatInfoReceiver, one for playlist updates and one for battery and
		// screen broadcasts.
		registerUpdatePlaylistReceiver();
    	registerBatteryStateReceiver();
    }
	
	/**
	 * Points ResourceManager at the Context that later drawable and string lookups go through.
	 */
	public static void setResources(Context con){
		ResourceManager.setResources(con);
		Log.d(tag, "WebKitResources.setResources - ");
	}
	
    /**
     * A null param reuses the previous mPlayParam, so the first call must pass one. A null url
     * returns before any state changes.
     */
    public void openVideo(VideoPlayerView.PlayParam param, boolean releaseWhenQuit) {
    	mReleaseWhenQuit = releaseWhenQuit;
    	if(param!=null){
    		mPlayParam = param;
    	}
    	if(mPlayParam.url == null){
    		return;
    	}
    	mWebpageUrl = mPlayParam.url;
    	long currenttime = getCurrentTime();

		// Only the first openVideo records this, because mStartLoadingTime stays nonzero
		// afterwards. Example: onCreate at 1,000 ms and openVideo at 4,500 ms give 3,500 ms, which
		// getLoadPageTime reports as 3 s.
		if (mStartLoadingTime == 0) {
    		mLoadWebpageTime = currenttime - mStartTime;
		}

		// Report the previous video's success before starting a new one
		if (mStartPlayTime > 0) {
			trackPlaySuccessEvent();
		}

		mStartLoadingTime = getCurrentTime();
		mStartPlayTime = 0;
		mPlayedPosition = 0;
		mLoadWebPageError = false;
    	mLoadVideoError = false;
    	// Cancels any load timeout armed by openFakeVideo.
    	mHandler.removeMessages(MSG_LOAD_TIME_OUT);
    	
    	mVideoName.setText(mPlayParam.title);
    	hideGestureViews(true);
    	
    	// A path with no scheme, such as "/sdcard/a.mp4", gives a null scheme and so hides the
    	// download button.
    	String scheme = Uri.parse(mPlayParam.url).getScheme();
    	Log.e(tag, "url:" + mPlayParam.url + "sheme:" + scheme);
		// The button stays only for schemes starting with "http" when canShowDownloadBtn is set.
		// On such a url with checkNetType on a mobile network, the progress view asks first and
		// this returns without playing; monNetworkChecklistener resumes from there.
		if(mPlayParam.canShowDownloadBtn&&scheme!=null&&scheme.startsWith("http")){
			if(mPlayParam.checkNetType){
	    		int nettype = ProgressView.getAPNType(getContext());
	    		Log.e(tag, "getAPNType:" + nettype);
	    		if(nettype==ProgressView.MOBILE){
	    			mProgressView.setonNetworkCheck(monNetworkChecklistener);
	    			mProgressView.showCheckNet(mPlayParam.title);
	    			return;
	    		}
	    	}
		}else {
			mDownloadButton.setVisibility(View.GONE);
		}
	   
		mDownloadButton.setBackgroundResource(R.anim.download);
		((AnimationDrawable) mDownloadButton.getBackground()).start();
		if (monTrackListener!= null) {
			monTrackListener.trackEvent(TRACK_DOLPHIN_PLAYER_CATEGORY, TRACK_ACTION_START_UP, TRACK_PLAYER_START_UP, 1);
		}

    	// Runs with the current mPlayParam and resets nothing more.
    	openVideoInternal();
    	
    }
    
    /**
     * Shows the web-page loading state rather than playing. Reloads go through
     * mWebPageOnReloadListenerInternal, and MSG_LOAD_TIME_OUT fires after 60 s unless
     * setLoadWebPageError or openVideo cancels it.
     */
    public void openFakeVideo(String title,String webpageUrl){
    	mWebpageUrl = webpageUrl;
    	if(mProgressView!=null){
    		mProgressView.setVisibility(View.VISIBLE);
    		mProgressView.setOnReloadListener(mWebPageOnReloadListenerInternal);
    		mProgressView.showLoadingWebPage(title);
    		mHandler.sendEmptyMessageDelayed(MSG_LOAD_TIME_OUT, LOAD_TIME_OUT);
    	}
    }
    
    public void setOnWebPageLoadListener(VideoPlayerView.OnWebPageLoadListener listener){
    	
    	mOnWebPageLoadListener = listener;
    }

    public boolean isPlaying(){
        if(mPlayer==null){
            return false;
        }
        return mPlayer.isPlaying();
    }

    /**
     * Gives the same result as isPlaying.
     */
    public boolean potentiallyPlaying(){
        if(mPlayer==null){
            return false;
        }
        return mPlayer.isPlaying();
    }

    /**
     * True only while playing or in STATE_PAUSED; false before the player exists and in any other
     * state.
     */
    public boolean isPrePared() {
    	if(mPlayer ==null){
    		return false;
    	}
    	if(mPlayer.isPlaying()||mPlayer.getCurrentState() == VideoPlayerEx.STATE_PAUSED){
    		return true;
    	}
    	return false;
    	
    }
    
    public void start() {
    	if(mPlayer !=null){
    		mPlayer.start();
    	}
    }

    public void pause(){
    	if(mPlayer !=null){
    		mPlayer.pause();
    	}
    }

    /**
         * destory video player
         * 
         */
    public void quit_player() {
    	// Posted rather than done inline, so the quit runs later on mHandler's looper.
    	mHandler.sendEmptyMessage(MSG_QUIT_PLAYER);
    }

    /**
     * VideoPlayerViewHandler handles every MSG_ code here. onStop drops all pending messages with
     * removeCallbacksAndMessages(null).
     */
    @SuppressLint("HandlerLeak")
	final Handler mHandler = new VideoPlayerViewHandler(this);

	// Dismiss the play panel.
	final void dismissControlPanel() {
		// Panels are hidden only while playing, so a paused player keeps its controls on screen.
		// The download prompt and bubble are dismissed either way.
		if (mPlayer != null && mPlayer.isPlaying()) {
			resetPopupWindow();
			mPlayControlFrame.setVisibility(View.GONE);
			mInfoFrame.setVisibility(View.GONE);
		}
		AddonDownloadWindow.dismissPrompt();
		AddonDownloadWindow.dismissBubble();
	}

	/**
	 * Milliseconds since the epoch, the same clock as System.currentTimeMillis.
	 */
	final long getCurrentTime() {
	 	Date date = new Date();
	
		return date.getTime();
	}

	/**
	 * Times are in seconds. With current 30 and total 120, progress is 1000*30/120 = 250.
	 * Secondary progress is buff_time*10, so a buffered percent of 45 gives 450. A total of 0, or
	 * a negative one clamped to 0, updates the labels but leaves the bar alone, which avoids
	 * dividing by zero.
	 */
	final void setPlayingProgressInfo(double currentTime, double buff_time, double totletTime) {
		if(totletTime < 0){
			totletTime = 0;
		}
		mCurrentTime.setText(TimeFormater.getDisplayTimeAtSecond(currentTime));
		mTotalTime.setText(TimeFormater.getDisplayTimeAtSecond(totletTime));
		
		if(totletTime != 0){
	    	mPlayProgressBar.setProgress((int)(PROGRESS_MAX * currentTime / totletTime)); // 设置进度条
	    	mPlayProgressBar.setSecondaryProgress((int) (buff_time * 10));
		}
	}
	
	/**
	 * Shows the loading view, then the gesture sample when fewer than 3 samples are stored and
	 * none has shown in this process. Example: stored count 2 shows it and stores 3, and the next
	 * launch reads 3 and skips it. mReach4S is cleared before the 4 s and 8 s guidance messages
	 * are posted.
	 */
	final void openVideoInternal() {
		mProgressView.setVisibility(View.VISIBLE);
		mProgressView.showLoading(mPlayParam.title);
		
		SharedPreferences settings = getContext().getSharedPreferences("playcount", Context.MODE_PRIVATE);
        mStartCount = settings.getInt("count", 0);
        mOriginPlayState = mPlayed;
        if(mStartCount <3 && !mOriginPlayState){
        	SharedPreferences.Editor editor = settings.edit();
            editor.putInt("count", mStartCount + 1);
            editor.commit();
            
            mPlayed = true;
        	mProgressView.showGestureSample();
        	mReach4S = false;
        	mHandler.sendEmptyMessageDelayed(MSG_SHOW_GUIDANCE_TIME_OUT, SHOW_GUIDANCE_TIME_OUT);
        	mHandler.sendEmptyMessageDelayed(MSG_SHOW_GUIDANCE_LEAST_TIME, SHOW_GUIDANCE_LEAST_TIME);
        }
        
    	play();
	}

    /**
     * The first call builds the container, player and replay view and wires the gesture listeners.
     * Later calls reuse them and only start the new url, so setStartWhenPrepared keeps the first
     * video's forceStart. If the player does not start, this reports error type 0, code 0.
     */
    private void play(){
    	if(mPlayer == null){
    		mCustomViewContainer = new FullscreenHolder(getContext());
    		mCustomViewContainer.setBackgroundColor(Color.BLACK);
    		mCustomViewContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            
			mPlayer = new VideoPlayer(getContext());
			mPlayer.setPlayStateListener(mPlayStateListener);
			FrameLayout.LayoutParams params_frame = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    		params_frame.gravity = Gravity.CENTER;
			mPlayer.setLayoutParams(params_frame);
			
			mReplayView = new ReplayView(getContext());
			mReplayView.setLayoutParams(params_frame);
			mReplayView.setVisibility(View.GONE);
			mReplayView.setOnReplayListener(mOnReplayListener);
			
			mCustomViewContainer.setOnSingleTapUpListener(mSingleTapUpListener);
			mCustomViewContainer.setOnScrollListner(mScrollListner);
			mCustomViewContainer.setOnDownListener(mDownListener);
			mCustomViewContainer.addView(mPlayer, 0);
			mCustomViewContainer.addView(mReplayView, 1);
			
		    mMainFrame.addView(mCustomViewContainer, 0);
		   
	        mPlayer.setStartWhenPrepared(mPlayParam.forceStart);
		}
        Uri url = Uri.parse(mPlayParam.url);
        boolean started = mPlayer.play(mPlayParam.seekPostion,url,mPlayParam.forceStart,mPlayParam.player,mReleaseWhenQuit);
        if(!started) {
        	reportError(0,0);
        }
    }

	/**
	 * Does nothing when no OnErrorListener is set.
	 */
	final void reportError(int errorType ,int errorCode) {
		if(mOnErrorListener != null) {
			mOnErrorListener.onError(errorType,errorCode);
		}
	}

    private void initContentView() {
    	mMainFrame = (FrameLayout) findViewById(R.id.frame);
		mTimeView = (TextView) findViewById(R.id.textView_time);
		mVideoName = (TextView) findViewById(R.id.text_title);
		mInfoFrame = findViewById(R.id.info_view); // 顶部状态栏
		mQuitButton = (ImageView) findViewById(R.id.btn_quit); // 退出
		mPlaywithButton = (ImageView) findViewById(R.id.btn_playwith);
		mDownloadButton = (ImageView) findViewById(R.id.btn_download);
		mBatteryState = (ImageView) findViewById(R.id.battery_state);
		mPlayControlFrame = findViewById(R.id.control_view); // 底部播放面板
		mBtnPlayPause = (ImageView) findViewById(R.id.btn_play); // 暂停/播放
		mPlayProgressBar = (SeekBar) findViewById(R.id.PlaybackProgressBar); // 进度条
		// Sets the 0..1000 scale that setPlayingProgressInfo writes into.
		mPlayProgressBar.setMax(PROGRESS_MAX);
        mPlayProgressBar.setSecondaryProgress(0);
		mPlayProgressBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		mCurrentTime = (TextView) findViewById(R.id.textView_current_position); // 当前时间
		mTotalTime = (TextView) findViewById(R.id.textView_duration); // 总时间

		mVoiceView = findViewById(R.id.layout_voidce);
		mBrightView = findViewById(R.id.layout_bright);
		mforwardView = findViewById(R.id.layout_forward);
		mLoadingView = findViewById(R.id.layout_loading);
		mNetInfoView = findViewById(R.id.layout_net_info);
		mPlayErrorView = findViewById(R.id.layout_reload);
		mReloadButton = (Button)findViewById(R.id.button_reload_video);
		
		mVoiceTextView = (TextView) findViewById(R.id.textView_voice);
		mVoiceImageView = (ImageView) findViewById(R.id.imageView3);
		mBrightTextView = (TextView) findViewById(R.id.textView_bright);
		
		mForwardImageView = (ImageView) findViewById(R.id.imageView_forward);
		mForwardTextView = (TextView)findViewById(R.id.textView_forward_time);
		
		
		mNetInfotTextView = (TextView) findViewById(R.id.textView_net_info);
		mLoadingAnimolImageView = (ImageView) findViewById(R.id.imageView_load_animol);
		
		mVoiceGuidanceView = findViewById(R.id.gestrue_sample_voice);
		mBrightGuidanceView = findViewById(R.id.gestrue_sample_bright);
		mProgressGuidanceView = findViewById(R.id.gestrue_sample_progress);
		mLayoutImageBright = (ImageView) findViewById(R.id.imageView_gestrue_sample_brightness);
		mLayoutImageProgress = (ImageView) findViewById(R.id.imageView_gestrue_sample_progress);
		mLayoutImageVoice = (ImageView) findViewById(R.id.imageView_gestrue_sample_voice);
		
		mNetSpeedTextView = (TextView) findViewById(R.id.net_speed_info_text);
		mLoadingInfoTextView = (TextView) findViewById(R.id.loading_info_text);
		
		mBtnPlayPause.setOnClickListener(this);
		mDownloadButton.setOnClickListener(this);
		mQuitButton.setOnClickListener(this);
		mPlaywithButton.setOnClickListener(this);
		mReloadButton.setOnClickListener(this);
		// 给层（帧）增加点击事件
		mInfoFrame.setOnTouchListener(mDelayHideTouchListener);
		mPlayControlFrame.setOnTouchListener(mDelayHideTouchListener);
		// The popup is built once. Clicks on its tv_playwith item go to onClick.
		if (null == mPopupWindow) {
	        mPopupRootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dpl_popup_playwith, null);
	        ((TextView) mPopupRootView.findViewById(R.id.tv_playwith)).setOnClickListener(this);
	        mPopupWindow = new PopupWindow(mPopupRootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
	}
	
	/**
	 * A negative volume reading is shown as 0. The clock started here drives
	 * mOnTimeChangedListener until onStop stops it.
	 */
	private void initUtil() {
		audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		updateVolumeControl(volume < 0 ? 0 : volume);
		startCalculagraph();
	}

	private void registerUpdatePlaylistReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_UPDATE_PLAYLIST);
		getContext().registerReceiver(mBatInfoReceiver, filter);
	}
	
	private void registerBatteryStateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);  
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		getContext().registerReceiver(mBatInfoReceiver, filter );
	}

	/**
	 * Called from onStop; onStart registers the receiver again.
	 */
	private void unregisterBatteryStateReceiver() {
		getContext().unregisterReceiver(mBatInfoReceiver);
	}

	private void savePlayHistory(){
		
		// No history is written until getLoadingTime has loaded mHistory at least once.
		if(mHistory != null){
			SharedPreferences playhistory = getContext().getSharedPreferences(mLoadingTimeHistory, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = playhistory.edit();
			// The preference file is cleared and rewritten from mHistory, so it ends up holding
			// exactly what getLoadingTime loaded. Every value must be a String, or the cast fails.
			editor.clear();
			Iterator iter = mHistory.keySet().iterator();
			while(iter.hasNext()){
				Object key = iter.next();  
	            Object val = mHistory.get(key); 
	            editor.putString((String)key, (String)val);
			}
		editor.commit();
		}
	}
	
	/**
	 * Returns the stored value for mPlayParam.url, not for the url argument. With no entry it
	 * returns the integer mean of all stored values; "4" and "8" give 6, and an empty file gives
	 * 5. A value that fails to parse ends the loop after it was counted, so the mean covers what
	 * was summed so far.
	 */
	final int getLoadingTime(String url){
		
		int Averagetime = 0;
		mHistory = new HashMap<Object, Object>();
		SharedPreferences history = getContext().getSharedPreferences(mLoadingTimeHistory, Context.MODE_PRIVATE);
		mHistory = history.getAll();
		
		String time = (String)mHistory.get(mPlayParam.url);
		int sum = 0;
		int count = 0;
		if(time != null){
			Averagetime =  Integer.parseInt(time);
		}else{
			try{
				Iterator iter = mHistory.keySet().iterator();
				while(iter.hasNext()){
					Object key = iter.next();
					Object val = mHistory.get(key); 
					count++;
					sum += Integer.parseInt((String)val);
				}
			}catch(Exception e){
				Log.e(tag, Log.getStackTraceString(e));
			}
			if(count <= 0){
				Averagetime = mDefaultLoadingTime;
			}else{
				Averagetime = sum/count;
			}
		}
		return Averagetime;
	}

	/**
	 * Returns seconds. After openVideo it is the fixed page-load time; before that, the time
	 * elapsed since onCreate.
	 */
	private long getLoadPageTime() {
		long loadPageTime = 0;
		if (mStartLoadingTime != 0) {
			loadPageTime = mLoadWebpageTime / 1000;
		} else {
			loadPageTime = (getCurrentTime() - mStartTime) / 1000;
		}
		return loadPageTime;
	}

	/**
	 * Returns seconds, and 0 before any openVideo. Example: loading began at 10,000 ms and
	 * playback at 17,400 ms, giving 7 s; without a play start it counts up to now.
	 */
	private long getLoadVideoTime() {
		long loadVideoTime = 0;
		if (mStartLoadingTime != 0) {
			if (mStartPlayTime != 0) {
				loadVideoTime = (mStartPlayTime - mStartLoadingTime) / 1000;
			} else {
				loadVideoTime = (getCurrentTime() - mStartLoadingTime) / 1000;
			}
		}
		return loadVideoTime;
	}

	/**
	 * Buckets are 5 s wide from 10 up to 30; below 10 the number itself is used. So 7 gives "<7",
	 * 12 gives "<15" and 40 gives ">=30".
	 */
	private String makeLoadtimeLabel(long loadtime) {
		String label = "";
		if(loadtime >= 10 && loadtime < 15){
			label = "<15";
		}else if(loadtime >= 15 && loadtime < 20){
			label = "<20";
		}else if(loadtime >= 20 && loadtime < 25){
			label = "<25";
		}else if(loadtime >= 25 && loadtime < 30){
			label = "<30";
		}else if(loadtime >= 30){
			label = ">=30";
		}else{
			label = String.format("<%s", loadtime);
		}

		return label;
	}

    @SuppressLint("DefaultLocale") 
	private void trackEvent() {
		if (monTrackListener != null && mWebpageUrl!= null) {
			if (mStartPlayTime > 0) {
				trackPlaySuccessEvent();
			} else if (!mLoadWebPageError && !mLoadVideoError){
				long Loadtime = 0;
				Loadtime = getLoadPageTime() + getLoadVideoTime();
				monTrackListener.trackEvent(TRACK_DOLPHIN_PLAYER_CATEGORY,
						TRACK_ACTION_PLAY_VIDEO,
						TRACK_PLAY_CANCEL, 
						(int)Loadtime);
			}
		}
    }
    
    @SuppressLint("DefaultLocale") 
    private void trackPlaySuccessEvent() {
    	if (monTrackListener != null && mStartPlayTime > 0) {
        	long loadtime = getLoadPageTime() + getLoadVideoTime();
			monTrackListener.trackEvent(TRACK_DOLPHIN_PLAYER_CATEGORY,
					TRACK_ACTION_PLAY_VIDEO,
					TRACK_PLAY_SUCCESS, 
					(int)loadtime);
		}
    }
    
	/**
	 * Makes a fresh Calculagraph; onStart and onStop then start and stop that same instance.
	 */
	private void startCalculagraph() {
		calculagraph = new Calculagraph();
		calculagraph.setTimeChangeListener(mOnTimeChangedListener);
		calculagraph.start();
	}

	/**
	 * The device locale picks the message; country "CN" gets the internal variant.
	 */
	final void showNetError() {

		hideGestureViews(true);
		if(isCN()){
			mNetInfotTextView.setText(ResourceManager.getResourcesContext().getString(R.string.dpl_player_network_error_internal));
		}else{
			mNetInfotTextView.setText(ResourceManager.getResourcesContext().getString(R.string.dpl_player_network_error));
		}
		mNetInfoView.setVisibility(View.VISIBLE);
	}


	/**
	 * In CN the reload layout with its button is shown; elsewhere a text message appears in the
	 * network-info view.
	 */
	final void showLocalError() {

		hideGestureViews(true);
		if(isCN()){
			mPlayErrorView.setVisibility(View.VISIBLE);
		}else{
			mNetInfotTextView.setText(ResourceManager.getResourcesContext().getString(R.string.dpl_player_loading_error));
			mNetInfoView.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * true resets the counters, posts MSG_LOADING_PERCENT at once and starts a steady rotation.
	 * false hides the views, drops pending percent messages and stops the rotation, so the handler
	 * loop must end through this path.
	 */
	final void showLoadingAnimation(boolean isShow) {
		
		if(isShow){
			mIsOnSeeking = true;
			hideGestureViews(true);
			mLoadingView.setVisibility(View.VISIBLE);
			mNetSpeedTextView.setVisibility(View.VISIBLE);
			mLoadingInfoTextView.setVisibility(View.VISIBLE);
			
			mLoadingTime = 0;
			mLoadPercent = 0;
			mHandler.sendEmptyMessage(MSG_LOADING_PERCENT);
        	Animation rotate =AnimationUtils.loadAnimation(ResourceManager.getResourcesContext(), R.anim.rotate);
	        LinearInterpolator lin = new LinearInterpolator();  //设置动画匀速运动
	        rotate.setInterpolator(lin);  
	        mLoadingAnimolImageView.startAnimation(rotate); 
		}else {
			mLoadingView.setVisibility(View.GONE);
			mNetSpeedTextView.setVisibility(View.GONE);
			mLoadingInfoTextView.setVisibility(View.GONE);
			mHandler.removeMessages(MSG_LOADING_PERCENT);
			mLoadingAnimolImageView.clearAnimation();
			mIsOnSeeking = false;
		}
	}
	boolean mVoice = false;
	boolean mBright = false;
	boolean mProgress = false;
	/**
	 * x is the swipe distance in px, and positive x lowers the volume. The first call of a swipe
	 * records the start volume. Example: max 15 and x 175 give delta 15/350*175 = 7.5, truncated
	 * to 7, so a start of 10 becomes 3. The result is clamped to 0..max and set only when it
	 * changes.
	 */
	final void showVoice(float x){
		if(mforwardView.getVisibility() == View.VISIBLE || mBrightView.getVisibility() == View.VISIBLE){
			return;
		}
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(mVoiceView.getVisibility() != View.VISIBLE){
			hideGestureViews(true);
			mVoiceView.setVisibility(View.VISIBLE);
			mStartVolume = currentVolume;
		}
		int maxVolume = audio.getStreamMaxVolume( AudioManager.STREAM_MUSIC);
		int delta = (int) (maxVolume / GESTURE_VOICE_TOTAL_DISTANCE * x);
		int volume_target = mStartVolume - delta;
		if(volume_target > maxVolume){
			volume_target = maxVolume;
		}else if (volume_target <= 0){
			volume_target = 0;
		}
		if(volume_target != currentVolume){
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume_target, setVolFlags);
			updateVolumeControl(volume_target);
		}
		Log.e(tag,"current voice :" + maxVolume + "," + currentVolume + "set volume to " +volume_target);
	}
	
	/**
	 * Loading views are hidden only when asked. Pending MSG_LOADING_PERCENT messages and the
	 * spinner animation are left as they are.
	 */
	final void hideGestureViews(boolean hideLoading) {
		mVoiceView.setVisibility(View.GONE);
		mBrightView.setVisibility(View.GONE);
		mforwardView.setVisibility(View.GONE);
		
		if(hideLoading){
			mLoadingView.setVisibility(View.GONE);
			mNetSpeedTextView.setVisibility(View.GONE);
			mLoadingInfoTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Works like showVoice but on a 1..250 scale held in mCurrentBrightness, not read back from
	 * the system. Example: y 100 gives delta 250/350*100 = 71.4, so 71, and a start of 200 becomes
	 * 129. Low values clamp to 1, not 0.
	 */
	final void showBright(float y) {
		if(mforwardView.getVisibility() == View.VISIBLE || mVoiceView.getVisibility() == View.VISIBLE){
			return;
		}
		
		int brightness_target = mCurrentBrightness;
		Activity activity = null;
		if(getContext() instanceof Activity){
			activity = (Activity)getContext();
		}

		if(mBrightView.getVisibility() != View.VISIBLE){
			hideGestureViews(true);
			mBrightView.setVisibility(View.VISIBLE);
			mStartBright = mCurrentBrightness;
			updateBrightControl(mStartBright);
		}
		int delta = (int) (BRIGHT_MAX / GESTURE_VOICE_TOTAL_DISTANCE * y);
		brightness_target = mStartBright - delta;
		if(brightness_target > BRIGHT_MAX ){
			brightness_target = BRIGHT_MAX;
		}else if (brightness_target <= 0){
			brightness_target = 1;
		}
		
		if (mCurrentBrightness != brightness_target) {
			mCurrentBrightness = brightness_target;
			BrightnessUtil.setBrightness(activity,mCurrentBrightness);
			updateBrightControl(mCurrentBrightness);
		}
	}

	/**
	 * Restarts the 5 s hide timer. The download bubble is scheduled 1 s later only if it is
	 * enabled, bubbleShowCount is 0 to 2 and the download button is visible.
	 */
	final void showControlPanel() {
		mHandler.removeMessages(MSG_DISMISS_PLAY_PANEL);
		mPlayControlFrame.setVisibility(View.VISIBLE);
		mInfoFrame.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(MSG_DISMISS_PLAY_PANEL, CONTROL_SHOW_TIME);
		
		if(sShowDownloadBubble && (mPlayParam.bubbleShowCount >= 0 && mPlayParam.bubbleShowCount < 3)&&mDownloadButton.getVisibility() == View.VISIBLE) {
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_DOWNLOAD_BUBBLE,SHOW_DOWNLOAD_BUBBLE_TIME_OUT);
    	}
	}
	/**
	 * Last seek target in seconds, starting at -1. Comparing the next target against it picks the
	 * forward or back icon.
	 */
	double mScroolToTime = -1.0d;

	boolean isScroll = false;

	/**
	 * Only previews a seek; it moves the bar and labels but does not seek the player. Target =
	 * current + (x - 30) * 150 / widthPixels. Example: width 1500 and x 330 give about 30 s
	 * forward. The target is clamped to 0..duration, and an unknown duration returns at once.
	 * mPlayer must exist.
	 */
	final void showForwardProgress(float x, float y) {
		if(mVoiceView.getVisibility() == View.VISIBLE || mBrightView.getVisibility() == View.VISIBLE){
			return;
		}
		double currentTime =  mPlayer.getCurrentTime();
		double totalDuration = mPlayer.getDuration();
		if(totalDuration <= 0) {
			return ;
		}
		if(mforwardView.getVisibility() != View.VISIBLE){
			hideGestureViews(true);
			mTotalTimeSec = mPlayer.getDuration();
			mforwardView.setVisibility(View.VISIBLE);
		}
		double target =	currentTime +  (x - GESTURE_MIN_DISTANCE) * (GESTURE_FORWARD_TOTAL_SECOND / mMetrics.widthPixels);
		if(target > mTotalTimeSec){
			target = mTotalTimeSec;
		}else if (target < 0){
			target = 0;
		} 
		
		if(target > mScroolToTime) {
			mForwardImageView.setImageDrawable(ResourceManager.getDrawable(R.drawable.dpl_gestrue_btn_forward));
		} else {
			mForwardImageView.setImageDrawable(ResourceManager.getDrawable(R.drawable.dpl_gestrue_btn_back));
		}
		mScroolToTime = target;
		mForwardTextView.setText(TimeFormater.getDisplayTimeAtSecond(mScroolToTime));
		
		setPlayingProgressInfo(target, mPlayer.getCurrentBuffingPercent(), totalDuration);

		mHandler.removeMessages(MSG_DISMISS_PLAY_PANEL);
		mHandler.sendEmptyMessageDelayed(MSG_DISMISS_PLAY_PANEL, SHOW_SINGLE_GUIDANCE_TIME);
	}
	
	/**
	 * Uses the device-wide received total in KB, or 0 where per-uid stats are unsupported. Speed
	 * is 1000 * deltaKB / deltaMs, so 300 KB over 1,500 ms gives 200 KB/s. Two calls in the same
	 * millisecond return 0. Each call updates the previous sample.
	 */
	final long getDownLoadSpeed() {
		
		long totalRxBytes = 0;
		if(TrafficStats.getUidRxBytes(getContext().getApplicationInfo().uid)==TrafficStats.UNSUPPORTED){   
        	  totalRxBytes = 0;  
        }else{  
        	totalRxBytes = (TrafficStats.getTotalRxBytes()/1024);//covert KB
        }
       
		long currentTime = System.currentTimeMillis();
       long speed = 0;
       if(currentTime != mPreviousTime){
    	   long deltaTotalBytes= totalRxBytes-mPreviousTotalRxBytes;//KB
           speed = 1000 * deltaTotalBytes /((currentTime-mPreviousTime));//KB/s
       }   
      
       mPreviousTime = currentTime;
       mPreviousTotalRxBytes = totalRxBytes;

       return speed;
    }


	private long mPreviousTotalRxBytes = 0;   
    private long mPreviousTime =0;
	private int mCurrentBrightness = 0;
	private Calculagraph calculagraph;
	/**
	 * Duration captured when the seek overlay opens; it caps the seek targets.
	 */
	private double mTotalTimeSec = -1.0d; 


	/**
	 * Maps 0..250 to a percentage, so 250 shows 100% and 125 shows 50%.
	 */
	private void updateBrightControl(int mCurrentBrightness) {
		
		mBrightTextView.setText((int)(0.4 * mCurrentBrightness) + "%");	
	}
	
	/**
	 * With a max of 15, volume 7 shows (int)(100/15*7) = 46%. Volume 0 switches to the muted icon.
	 */
	private void updateVolumeControl(int volume) {

		String str = (int)(100.0/audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*volume) + "%";
		Drawable drawable = null;
		if(volume == 0){
			drawable = ResourceManager.getDrawable(R.drawable.dpl_none_volume);
		}else{
			drawable = ResourceManager.getDrawable(R.drawable.dpl_voice);
		}
		mVoiceImageView.setImageDrawable(drawable);
		mVoiceTextView.setText(str);	
	}

    /**
     * A set OnFinishListener replaces the default, which is to stop the view.
     */
    public void onFinish() {
		if (mOnFinishListener != null) {
			mOnFinishListener.OnFinish();
		} else {
	
	    	onStop();
		}
    }

    /**
     * Undoes onStop by registering the receivers and restarting the clock.
     */
    public void onStart() {
    	registerUpdatePlaylistReceiver();
    	registerBatteryStateReceiver();
    	calculagraph.start();
    }

    /**
     * Clears every pending handler message first, so no delayed UI change runs after stop. It then
     * closes the player, optionally releases it, sends tracking, saves the resume position and
     * load history, restores brightness and unregisters. mPlayParam is used safely here because a
     * non-null mPlayer means play() ran with it.
     */
    public void onStop() {

    	resetPopupWindow();
    	mHandler.removeCallbacksAndMessages(null);
    	calculagraph.stop();
		if(mPlayer!=null){
			mPlayer.close();
		}
			
			if(mPlayer != null && mReleaseWhenQuit){
				mPlayer.release();
			}
			if(monTrackListener!=null){
				trackEvent();
			}
			if(mOnSaveHistory != null && mPlayer != null) {
				mOnSaveHistory.saveHistory(mPlayParam.url, mPlayer.getSaveSeekTime());
			}
			
		BrightnessUtil.restoreBrightness((Activity)getContext());
		savePlayHistory();
		unregisterBatteryStateReceiver();

    }

    // Swallow the menu and search keys
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes these two keys; every other key returns false.
		return KeyEvent.KEYCODE_MENU == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode;
	}

    
    /**
     * On volume-key down it tracks the press and, while playing, may show the one-time volume
     * guidance. The event is always passed to super, so this never consumes it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

		int keyCode = event.getKeyCode();
		int action  = event.getAction();
		if((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP )
				&&(action == KeyEvent.ACTION_DOWN)){
			if(monTrackListener != null){
				monTrackListener.trackEvent(TRACK_DOLPHIN_PLAYER_CATEGORY, TRACK_ACTION_COMMON_OPERATE, TRACK_HARDKEY_VOLUME, 1);
			}
			
			if(mPlayer != null && mPlayer.isPlaying()) {
				showGestureAnimation("voice");
			}

		}

		return super.dispatchKeyEvent(event);
	}

    private PopupWindow mPopupWindow = null;
    private View mPopupRootView = null;

    /**
     * The popup is dismissed only when mPlaywithPressed says it is open.
     */
    public void resetPopupWindow() {
	    if(mPlaywithPressed){
	    	mPlaywithPressed = false;
	    	mPopupWindow.dismiss();
	    	mPlaywithButton.setImageDrawable(ResourceManager.getDrawable(R.drawable.dpl_btn_playwith));
	    }
	    AddonDownloadWindow.dismissPrompt();
	    AddonDownloadWindow.dismissBubble();
    }

    /**
     * Tracks whether the play-with popup is open; onClick toggles it.
     */
    private boolean mPlaywithPressed = false;
    /**
     * One ACTION_VIEW intent reused across play-with requests, its data and type reset each time.
     */
    Intent mIntentAppSelectWindow = null;

    private final AppSelectWindow.OnAppSelectedListener mAppSelectedListener = new VideoPlayerViewAppSelectedListener(this);

    /**
     * BRIGHT_MAX is the top of the brightness scale. A swipe of 350 px spans the full volume or
     * brightness range, and the full screen width spans 150 s of seeking, offset by 30 px.
     */
    private static final int BRIGHT_MAX = 250;
    private final static int GESTURE_VER_MIN_DISTANCE = 50;
    private static final int GESTURE_MIN_DISTANCE = 30;
    private static final int GESTURE_HOR_MIN_DISTANCE = 50;
    private final static float GESTURE_VOICE_TOTAL_DISTANCE = 350f;
    private static final float GESTURE_FORWARD_TOTAL_SECOND = 150f;
    static boolean sShowDownloadBubble = true; 
    static boolean mReach4S = false;
    /**
     * Static, so it is shared by all instances; guidance appears only while it is true.
     */
    static boolean mSlidable =true;
    
	/**
	 * Each type shows at most once per install, flagged in the "playcount" preferences before the
	 * message is posted. A type other than the three known ones is flagged but shows nothing.
	 */
	final void showGestureAnimation(String type){
		SharedPreferences settings = getContext().getSharedPreferences("playcount", Context.MODE_PRIVATE);
        final boolean gestureShowed = settings.getBoolean(type, false);
        if(!gestureShowed && mSlidable){
        	SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(type, true);
            editor.commit();
        	if(type.equalsIgnoreCase("voice")){
                mHandler.sendEmptyMessage(MSG_SHOW_VOICE_GUIDANCE);
        	}else if(type.equalsIgnoreCase("bright")){
        		mHandler.sendEmptyMessage(MSG_SHOW_BRIGHT_GUIDANCE);
        	}else if(type.equalsIgnoreCase("progress")){
        		mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS_GUIDANCE);
        	}
        }
	}
	
	/**
	 * Stops all three guidance animations and hides their views together.
	 */
	private void hideGestureAnimation(){
		mLayoutImageVoice.clearAnimation();
		mLayoutImageBright.clearAnimation();
		mLayoutImageProgress.clearAnimation();
		mVoiceGuidanceView.setVisibility(View.GONE); 	
		mBrightGuidanceView.setVisibility(View.GONE); 	
		mProgressGuidanceView.setVisibility(View.GONE); 	
		mLayoutImageBright.setVisibility(View.GONE);
		mLayoutImageProgress.setVisibility(View.GONE);
		mLayoutImageVoice.setVisibility(View.GONE);
	}
    //监听播放状态.
    private final PlayStateListener mPlayStateListener = new VideoPlayerViewPlayStateListener(this);
	
	private FullscreenHolder.SingleTapUpListener mSingleTapUpListener = new VideoPlayerViewSingleTapUpListener(this);

    private FullscreenHolder.ScrollListner mScrollListner = new VideoPlayerViewScrollListener(this);
    
    /**
     * Values at the start of the current swipe; showVoice and showBright offset from these.
     */
    private int mStartVolume = 0;
    private int mStartBright = 0;
    private FullscreenHolder.DownListener mDownListener = new VideoPlayerViewDownListener(this);

    /**
     * Compares only the country code of the current configuration locale.
     */
    private boolean isCN(){
		Locale locale = getResources().getConfiguration().locale;
		String country = locale.getCountry();
		if(country.equals("CN")){
			return true;
		}
		return false;
	}
    
    /**
     * True while a seek swipe's overlay is showing.
     */
    final boolean isForwarding() {
    	return  mforwardView.getVisibility() == View.VISIBLE;
    }
    
	private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new VideoPlayerViewSeekBarListener(this);
	
	private ReplayView.OnReplayListener mOnReplayListener = new VideoPlayerViewReplayListener(this);
	 
	// Broadcast receiver to get the battery status
	private final BroadcastReceiver mBatInfoReceiver = new VideoPlayerViewBatteryReceiver(this);
	
	/**
	 * Receives ticks from the Calculagraph started in startCalculagraph.
	 */
	private final Calculagraph.TimeChangeListener mOnTimeChangedListener = new VideoPlayerViewClockListener(this);
    
	/**
	 * Passes the current mPlayParam's url, origin, extra and title to the DownloadUtil singleton.
	 */
	private void download() {
		DownloadUtil.getInstance().download(mPlayParam.url, mPlayParam.originUrl, mPlayParam.extra, mPlayParam.title);
	}

	/**
	 * The play and reload buttons toggle playback and notify mOnPlayingListener before the player
	 * changes. Download shows an install prompt until downloaderInstalled is set, and does nothing
	 * when enableDownload is false. Play-with centres the popup under its button: a 60 px button
	 * and a 100 px popup give x offset -20. Every click restarts the 5 s hide timer.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_play || v.getId() == R.id.button_reload_video) {
			if (mPlayer != null) {
				if(mPlayer.isPlaying()) {
					if(mOnPlayingListener != null) {
						mOnPlayingListener.OnPause();
					}
					mPlayer.pause();
				}else {
					if(mOnPlayingListener != null) {
						mOnPlayingListener.OnResume();
					}
					mPlayer.resume();
				}
			}
		} else if(v.getId() == R.id.btn_quit){
			onFinish();
		} else if(v.getId() == R.id.btn_download) {
			if(mPlayParam.downloaderInstalled){
				if (mPlayParam.enableDownload) {
					if(mCanDownload){
						mCanDownload = false;
						download();
						Toast.makeText(getContext(), getResources().getText(R.string.download_start), Toast.LENGTH_LONG).show();
						
					}else{
						Toast.makeText(getContext(), getResources().getText(R.string.download_already_started), Toast.LENGTH_LONG).show();
					}
				}
			}else{
				AddonDownloadWindow.showPrompt((Activity)getContext(), mPlayParam.downloaderUrl, monTrackListener);
				
			}
			
		}  else if(v.getId() == R.id.btn_playwith) {
			if (monTrackListener != null) {
				monTrackListener.trackEvent(TRACK_DOLPHIN_PLAYER_CATEGORY, TRACK_ACTION_MENU, TRACK_MENU_CLICK, 1);
			}
			mPlaywithPressed = mPlaywithPressed?false:true;
			if(mPlaywithPressed){
				mPopupRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				mPopupWindow.showAsDropDown(findViewById(R.id.btn_playwith), (v.getWidth() - mPopupRootView.getMeasuredWidth())/2 , 5);
				mPlaywithButton.setImageDrawable(ResourceManager.getDrawable(R.drawable.dpl_btn_playwith_press));
			}else{
				mPopupWindow.dismiss();
				mPlaywithButton.setImageDrawable(ResourceManager.getDrawable(R.drawable.dpl_btn_playwith));
			}
		} else if(v.getId() == R.id.tv_playwith) {
			if (monTrackListener != null) {
				monTrackListener.trackEvent(TRACK_DOLPHIN_PLAYER_CATEGORY, TRACK_ACTION_MENU, TRACK_MENU_OPEN_IN_OTHER_APPS, 1);
			}
			mPopupWindow.dismiss();
			if(mPlaywithPressed){
				mPlaywithButton.setImageDrawable(ResourceManager.getDrawable(R.drawable.dpl_btn_playwith));
			}
			if(mIntentAppSelectWindow == null){
				mIntentAppSelectWindow = new Intent(Intent.ACTION_VIEW);
			}
			// A missing mime type defaults to "video/mp4" and is written back into mPlayParam.
			if(mPlayParam.mimetype == null) {
				mPlayParam.mimetype = "video/mp4";
			}
			mIntentAppSelectWindow.setDataAndType(Uri.parse(mPlayParam.url), mPlayParam.mimetype);
            AppSelectHelper.showAppSelectView((Activity)getContext(), mAppSelectedListener, mIntentAppSelectWindow);
            mPlaywithPressed = false;
		}
		mHandler.removeMessages(MSG_DISMISS_PLAY_PANEL);
		mHandler.sendEmptyMessageDelayed(MSG_DISMISS_PLAY_PANEL, CONTROL_SHOW_TIME);
	}

	public void onPause() {
		Log.e(tag, "onPause");
		if(mPlayer != null) {
			mPlayer.pause();
		}
		
	}

	/**
	 * Forces landscape. A stopped player resumes playing, while a paused one only gets its
	 * controls shown again.
	 */
	public void onResume() {
		Log.e(tag, "onResume");
		
		Activity activity = getActivityFromContext(getContext());
		if(activity != null){
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		if(mPlayer != null) {
			if(mPlayer.getCurrentState() == VideoPlayerEx.STATE_STOPPED && !mPlayer.isPlaying()){
			   mPlayer.resume();
			}else if(mPlayer.getCurrentState() == VideoPlayerEx.STATE_PAUSED) {
				showControlPanel();
			}
		}
		
	}
	/**
	 * Checks the context and one base context. A ContextThemeWrapper around an Activity gives that
	 * Activity; deeper wrapping or any other context gives null.
	 */
	public static Activity getActivityFromContext(Context context) {
		Activity activity = null;
		if(context instanceof Activity){
			activity = (Activity) context;
		}else if(context instanceof ContextWrapper) {
			Context baseContext = ((ContextWrapper)context).getBaseContext();
			if(baseContext instanceof Activity){
				activity = (Activity) baseContext;
			}

		}
		return activity;
	}

	public void setOnFinishListener(VideoPlayerView.OnFinishListener listener) {
		mOnFinishListener = listener;
	}
	
	/**
	 * Cancels the load timeout, reports the page failure and flags it so trackEvent sends no
	 * cancel event, then shows the network error.
	 */
	public void setLoadWebPageError(String faildReason) {
		mHandler.removeMessages(MSG_LOAD_TIME_OUT);
		if(monTrackListener != null && mWebpageUrl != null){
			monTrackListener.trackEvent(TRACK_DOLPHIN_PLAYER_CATEGORY, TRACK_ACTION_PLAY, TRACK_PAGE_LOAD_FAILED, 1);
		}
		mLoadWebPageError = true;
		if(mProgressView!=null){
			mProgressView.showNetError();
		}
	}

	public void setOnPlayingListener(VideoPlayerView.OnPlayingListener listener) {
		mOnPlayingListener = listener;
	}
    
	public void setOnPreparedListener (VideoPlayerView.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnSaveHistoryListner(VideoPlayerView.OnSaveHistoryListner l) {
		mOnSaveHistory = l;
	}
	
	public void setonTrackListener(VideoPlayerView.onTrackListener listener) {

		monTrackListener = listener;
	}
	
	public void setOnErrorListener(VideoPlayerView.OnErrorListener l) {

		mOnErrorListener = l;
	}
	
	public interface OnFinishListener {
		void OnFinish();
	}

	public interface OnPlayingListener {
		void OnPause();

		void OnPlaying(double percent, int duration, double currentTime);

		void OnPlayStart();

		void OnResume();
	}

	public interface OnPreparedListener {
		void OnPrepared(int duration, int width, int height);
	}

	public interface OnWebPageLoadListener {
		void onReloadWebPage();
	}

	public interface OnSaveHistoryListner {
		/**
		 * seekTime comes from mPlayer.getSaveSeekTime when onStop runs.
		 */
		void saveHistory(String url, int seekTime);
	}

	public interface OnErrorListener {
		void onError(int errorType, int errorCode);
	}

	public interface onTrackListener {
		void trackEvent(String category, String action, String label, int value);

		void trackEventForce(String category, String action, String label, int value);
	}

	/**
	 * What openVideo plays: the video's url and mime type, the page it came from, its title,
	 * the download settings, and where to start (seekPostion, in seconds).
	 */
	public static class PlayParam {
		public String url;
		public String originUrl;
		public String title;
		public String extra;
		public String mimetype;
		public String downloaderUrl;
		public boolean enableDownload;
		public boolean downloaderInstalled;
		public boolean canShowDownloadBtn;
		/**
		 * When set, an http(s) url on a mobile network waits for the user's network check before
		 * playing.
		 */
		public boolean checkNetType;
		/**
		 * Passed on every play; the first play also makes it the player's start-when-prepared
		 * setting.
		 */
		public boolean forceStart;
		/**
		 * The download bubble is offered only while this is 0, 1 or 2.
		 */
		public int bubbleShowCount;
		public int seekPostion;
		public VideoPlayerEx player;
	}
}
