/*
 * Plays the back/forward page-transition animation for a web view using four Animation slots, one
 * per direction and per page (current or target). A caller can drive frames by a progress value
 * through showAnimationFrame, then call startAnimation to run on from that frame by the clock or
 * play it in reverse. Or it can call startAnimation with a history step to start a timed animation
 * toward that item. The renderer reads per-page matrices and native bridges through the getters. A
 * Timer ticks every 40 ms, posting invalidates and a finish check to the main looper, where
 * setAnimationStop clears all state and notifies the listener.
 */
package dolphin.webkit;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered by resetAnimation as the listener of each animation it prepares, so the start and end
 * of those animations update this object's flags.
 */
class BackForwardAnimationController implements Animation.AnimationListener {

	private static final int MSG_ID_ANIMATION_STOPPED = 1;

	private static final int MSG_ID_ANIMATION_STARTED = 2;

	/**
	 * Timer period in milliseconds, giving 25 ticks per second.
	 */
	private static final int ANIMATION_FRAME_UPDATE_TIME = 40;

	public final static int PAGE_STUCK_MAX_WAITING_TIME = 500;

	/**
	 * Receives onAnimationStart and onAnimationEnd with a null animation, always delivered on the
	 * main looper.
	 */
	Animation.AnimationListener mAnimationListener;

	private Timer mAnimationTimer;

	/**
	 * Set when an animation is prepared but not yet reported as started; onAnimationStart clears
	 * it and sends the start message.
	 */
	private boolean mAnimationShouldStart = false;

	/**
	 * Set by stopAnimation; the stop itself only happens once mAnimationFinished is also true.
	 */
	boolean mAnimationShouldStop = false;

	private boolean mAnimationStarted = false;

	boolean mAnimationFinished = false;

	boolean mStopAnimationWhenFinished = false;

	/* valid value: [0, 100] */
	private int mAnimationFrameProgress = 0;
	/**
	 * True while frames come from mAnimationFrameProgress rather than the wall clock.
	 */
	private boolean mAnimationWithProgress = false;
	private long mAnimationStartTime = 0;
	/**
	 * Zero means no reversal; otherwise the wall-clock moment about which frame times are
	 * mirrored.
	 */
	private long mAnimationRevertTime = 0;

	/**
	 * The slot lookups pass !mNavigationToBack as the forward flag.
	 */
	private boolean mNavigationToBack = true;

	/**
	 * -1 means no target index is recorded, which disables the check in onBackForwardIndexChanged.
	 */
	private int mTargetHistoryItemIndex = -1;

	/**
	 * Native bridge of the current item, 0 when there is none; setNavigationDirection treats
	 * nonzero values on both sides as already set up.
	 */
	private int mCurrentHistoryItemBridge = 0;

	private int mTargetHistoryItemBridge = 0;

	WebViewClassic mWebViewClassic;

	/**
	 * Slots are addressed through getAnimationIndex; isValid requires all four to be non-null.
	 */
	private Animation[] mBackForwardAnimationArray = new Animation[] { null, null, null, null };

	/**
	 * Mean duration of the non-null slots, recomputed in setAnimation.
	 */
	private long mDuration = 0;

	private Handler mUIHandler;

	public BackForwardAnimationController(WebViewClassic view) {
		mWebViewClassic = view;
		mUIHandler = createUIHandler();
	}

	/**
	 * Bound to the main looper so the listener callbacks run on the UI thread even when messages
	 * are sent from the timer thread.
	 */
	private Handler createUIHandler() {
		Handler ret = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_ID_ANIMATION_STARTED:
					if (mAnimationListener != null) {
						mAnimationListener.onAnimationStart(null);
					}
					break;
				case MSG_ID_ANIMATION_STOPPED:
					if (mAnimationListener != null) {
						mAnimationListener.onAnimationEnd(null);
					}
					break;
				}
			}
		};
		return ret;
	}

	/**
	 * Resets state only and sends no message; setAnimationStop adds the listener notification.
	 */
	private void doStopAnimation() {

		if (mAnimationTimer != null) {
			mAnimationTimer.cancel();
			mAnimationTimer = null;
		}

		mAnimationShouldStart = false;
		mAnimationShouldStop = false;
		mAnimationStarted = false;
		mAnimationFinished = false;
		mStopAnimationWhenFinished = false;
		mAnimationFrameProgress = 0;
		mAnimationRevertTime = 0;
		mAnimationStartTime = 0;
		mAnimationWithProgress = false;
		mCurrentHistoryItemBridge = 0;
		mTargetHistoryItemBridge = 0;
		mTargetHistoryItemIndex = -1;

		for (int i = 0; i < mBackForwardAnimationArray.length; i++) {
			if (mBackForwardAnimationArray[i] != null) {
				mBackForwardAnimationArray[i].cancel();
			}
		}
	}

	private Animation getAnimation(boolean forward, boolean current) {
		return mBackForwardAnimationArray[getAnimationIndex(forward, current)];
	}

	/**
	 * In progress mode the animations start at time 0, so the frame time is an offset into them:
	 * duration 300 at progress 40 gives 120 ms.
	 */
	private Matrix getAnimationFrameMatrix(Animation animation) {

		if (animation == null) {
			return null;
		}

		long frameTime = 0;
		if (mAnimationWithProgress) {
			frameTime = animation.getDuration() * mAnimationFrameProgress / 100;
		} else {
			frameTime = getCurrentAnimationTime();
		}

		return getAnimationFrameMatrixByMsTime(animation, frameTime);
	}

	private Matrix getAnimationFrameMatrixByMsTime(Animation animation, long msTime) {

		if (animation == null) {
			return null;
		}

		Matrix frameMatrix = null;
		long frameTime = msTime;

		// Mirrors time about the revert point, so 100 ms after it shows the frame from 100 ms
		// before it. With start S = R - 120, time R + 120 maps to S and marks the animation
		// finished.
		if (mAnimationRevertTime > 0) {
			/*
			 * Start time <-> Revert time
			 * 
 			 * V------------------------V     V---------V
			 * ^                        ^     ^         ^
 			 * |<------------------------------------->|
			 * ^                                      ^
			 * Actual start time                      Actual revert time
			 *         
			 *           
			 * Frame time <-> (Revert time * 2 - Frame time)
			 * 
			 * V-----------V                  
			 * ^           ^                  
			 * |<--------------------------->|
			 * ^                             ^
			 * Actual frame time             Frame time
			 */
			frameTime = mAnimationRevertTime * 2 - frameTime;

			if (frameTime <= mAnimationStartTime) {
				mAnimationFinished = true;
			}
		}

		Transformation transformation = new Transformation();
		animation.getTransformation(frameTime, transformation);

		frameMatrix = transformation.getMatrix();

		return frameMatrix;
	}

	private int getAnimationIndex(boolean forward, boolean current) {
		// Maps forward-current to 3, forward-target to 2, back-current to 1 and back-target to 0.
		return (forward ? 0 : 1) * 2 + (current ? 1 : 0);
	}

	private long getCurrentAnimationTime() {
		return System.currentTimeMillis();
	}

	private boolean isFragmentNavigationTo(WebHistoryItem targetItem) {
		boolean bRet = false;
		if (targetItem != null) {
			try {
				String strCurrentUrl = mWebViewClassic.getUrl();
				String strTargetUrl = targetItem.getUrl();

				URL currentUrl = new URL(strCurrentUrl);
				URL targetUrl = new URL(strTargetUrl);

				String strRefPrev = "#" + currentUrl.getRef();
				String strRefNext = "#" + targetUrl.getRef();

				final String urlA = strCurrentUrl.replace(strRefPrev, "");
				final String urlB = strTargetUrl.replace(strRefNext, "");

				if (urlA.equalsIgnoreCase(urlB)) {
					bRet = true;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}

	/**
	 * Sizes the animation to the view's current width and height, used as both object and parent
	 * size.
	 */
	private void resetAnimation(Animation animation) {

		int w = mWebViewClassic.getWidth();
		int h = mWebViewClassic.getHeight();

		if (animation != null) {
			animation.setAnimationListener(this);
			animation.reset();
			animation.initialize(w, h, w, h);
			animation.initializeInvalidateRegion(0, 0, w, h);
		}
	}

	/**
	 * Only non-null animations are stored, so count is at least 1 when dividing; durations 300 and
	 * 500 give an average of 400.
	 */
	private void setAnimation(boolean forward, boolean current, Animation animation) {

		if (animation != null) {
			animation.setStartTime(Animation.START_ON_FIRST_FRAME);
			resetAnimation(animation);
			mBackForwardAnimationArray[getAnimationIndex(forward, current)] = animation;

			// calculate average duration
			int count = 0;
			mDuration = 0;
			for (int i = 0; i < mBackForwardAnimationArray.length; i++) {
				if (mBackForwardAnimationArray[i] != null) {
					mDuration += mBackForwardAnimationArray[i].getDuration();
					count++;
				}
			}
			mDuration /= count;
		}
	}

	private void setAnimationStart() {
		mAnimationStarted = true;
		mUIHandler.obtainMessage(MSG_ID_ANIMATION_STARTED).sendToTarget();
	}

	final void setAnimationStop() {
		doStopAnimation();
		mUIHandler.obtainMessage(MSG_ID_ANIMATION_STOPPED).sendToTarget();
	}

	/**
	 * Skips setup when the direction is unchanged and both bridges are already set. Otherwise it
	 * prepares the item one step back (-1) or forward (+1).
	 */
	private boolean setNavigationDirection(boolean direction) {
		boolean bRet = false;

		if ((mNavigationToBack == direction)
				&& (mCurrentHistoryItemBridge > 0)
				&& (mTargetHistoryItemBridge > 0)) {
			return false;
		}

		mNavigationToBack = direction;

		int step = mNavigationToBack ? -1 : 1;
		if (setupHistoryItem(step)) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Holds the list's lock while reading the current index and items. Fragment-only navigation is
	 * accepted only in progress mode, where both bridges take the current item and the animation
	 * stops once finished. In timed mode it returns false. It also returns false when both items
	 * are null.
	 */
	private boolean setupHistoryItem(int delta) {
		boolean bRet = false;
		WebBackForwardList forwardList = mWebViewClassic.getBackForwardList();

		synchronized (forwardList) {
			int idxTarget = forwardList.getCurrentIndex() + delta;
			WebHistoryItem currentItem = forwardList.getCurrentItem();
			WebHistoryItem targetHistoryItem = forwardList.getItemAtIndex(idxTarget);
			if (currentItem != null || targetHistoryItem != null) {
				boolean isFragmentNavigationTo = isFragmentNavigationTo(targetHistoryItem);

				if (isFragmentNavigationTo) {
					if (mAnimationWithProgress) {
						mStopAnimationWhenFinished = true;

						int bridgeTemp = 0;
						if (currentItem != null) {
							bridgeTemp = currentItem.getNativeBridge();
						}

						mCurrentHistoryItemBridge = bridgeTemp;
						mTargetHistoryItemBridge = bridgeTemp;
					} else {
						return bRet;
					}
				} else {
					mStopAnimationWhenFinished = false;

					mCurrentHistoryItemBridge = (currentItem == null ? 0 : currentItem.getNativeBridge());
					mTargetHistoryItemBridge = (targetHistoryItem == null ? 0 : targetHistoryItem.getNativeBridge());
				}
				mTargetHistoryItemIndex = idxTarget;

				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Start time 0 lets getAnimationFrameMatrix use progress-derived offsets directly. With no
	 * animations set, it is finished at once.
	 */
	private void setupShowAnimationFrame() {
		mAnimationShouldStart = true;
		mAnimationFinished = false;
		mAnimationWithProgress = true;

		int mediaCount = 0;
		for (int i = 0; i < mBackForwardAnimationArray.length; i++) {
			if (mBackForwardAnimationArray[i] != null) {
				resetAnimation(mBackForwardAnimationArray[i]);
				mBackForwardAnimationArray[i].setStartTime(0);
				mediaCount++;
			}
		}
		mAnimationFinished = (mediaCount != 0) ? false : true;
	}

	/**
	 * The sign picks the direction: positive means back and negative means forward. The magnitude
	 * is clamped, so -150 shows the forward animation at 100.
	 */
	private void updateShowAnimationFrame(int progress) {

		if (mAnimationFinished && (mAnimationShouldStop || mStopAnimationWhenFinished)) {

			setAnimationStop();

			mWebViewClassic.postInvalidate();

		} else {

			setNavigationDirection(progress > 0);

			if (progress < 0) {
				progress = -progress;
			}
			/* 0<=progress<=100 */
			mAnimationFrameProgress = (progress > 100 ? 100 : progress);

			mWebViewClassic.postInvalidate();
		}
	}

	/**
	 * True while a start is pending, after it was reported, or while the timer exists.
	 */
	public boolean animationStarted() {
		return (mAnimationShouldStart || mAnimationStarted || (mAnimationTimer != null));
	}

	public int getCurrentHistoryItemBridge() {
		return mCurrentHistoryItemBridge;
	}

	public Matrix getCurrentItemFrameMatrix() {
		return getAnimationFrameMatrix(getAnimation(!mNavigationToBack, true));
	}

	public int getTargetHistoryItemBridge() {
		return mTargetHistoryItemBridge;
	}

	public Matrix getTargetItemFrameMatrix() {
		return getAnimationFrameMatrix(getAnimation(!mNavigationToBack, false));
	}

	/**
	 * startAnimation refuses to run and resets state unless all four animations are set.
	 */
	public boolean isValid() {

		for (int i = 0; i < mBackForwardAnimationArray.length; i++) {
			if (mBackForwardAnimationArray[i] == null) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only marks completion; the next timer tick stops and notifies on the main looper.
		mAnimationFinished = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (mAnimationShouldStart) {
			mAnimationShouldStart = false;
			setAnimationStart();
		}
	}

	/**
	 * During a timed animation, reaching an index other than the target shows the full frame in
	 * the current direction. It then calls startAnimation(0), which plays that frame in reverse
	 * from now until it reaches the computed start, then stops.
	 */
	public void onBackForwardIndexChanged(int historyItemIndex) {
		/*
		 * Stop animation when page index changed.
		 */
		if (animationStarted()
				&& !mAnimationWithProgress
				&& mTargetHistoryItemIndex != -1
				&& historyItemIndex != mTargetHistoryItemIndex) {
			doStopAnimation();
			showAnimationFrame(mNavigationToBack ? 100 : -100);
			startAnimation(0);
		}
	}

	public void setAnimationListener(Animation.AnimationListener l) {
		mAnimationListener = l;
	}

	/**
	 * A running timed animation is discarded and replaced by progress mode, so frames follow the
	 * caller from here on.
	 */
	public void showAnimationFrame(int progress) {

		if (!animationStarted()) {

			setupShowAnimationFrame();

		} else if (!mAnimationWithProgress) {
			/*
			 * Stop previous animation and start a new animation
			 */

			doStopAnimation();

			setupShowAnimationFrame();
		}

		updateShowAnimationFrame(progress);
	}

	/**
	 * In progress mode, revertTime 0 reverses from the current frame and any other value continues
	 * forward by the clock. In timed mode it is the history step, negative meaning back, and 0
	 * returns false without starting anything.
	 */
	public boolean startAnimation(int revertTime) {
		boolean bRet = false;

		if (mAnimationShouldStop || !isValid()) {
			doStopAnimation();
			return bRet;
		}

		if (mAnimationWithProgress) {

			mAnimationWithProgress = false;

			/*
			 * Calculate actual animation start time
			 */
			long currentTime = getCurrentAnimationTime();
			// Backdates the start so the clock resumes at the shown frame: with mDuration 300 and
			// progress 40, the start is now minus 120, leaving 180 ms forward.
			mAnimationStartTime = currentTime - (mDuration * mAnimationFrameProgress / 100);
			mAnimationRevertTime = (revertTime != 0 ? 0 : currentTime);

			/*
			 * Always stop show animation when the animation finished
			 */
			if (mAnimationRevertTime > 0) {
				mStopAnimationWhenFinished = true;
			}

			/*
			 * Continue the paused animations
			 */
			Animation currentAnimation = getAnimation(!mNavigationToBack, true);
			Animation targetAnimation = getAnimation(!mNavigationToBack, false);

			resetAnimation(currentAnimation);
			resetAnimation(targetAnimation);

			if (currentAnimation != null) {
				currentAnimation.setStartTime(mAnimationStartTime);
			}
			if (targetAnimation != null) {
				targetAnimation.setStartTime(mAnimationStartTime);
			}

			if (currentAnimation == null && targetAnimation == null) {
				mAnimationFinished = true;
			}

			bRet = true;

		} else {

			// No history step was given, so there is nothing to navigate toward.
			if (revertTime == 0) {
				return bRet;
			}

			if (animationStarted()) {
				doStopAnimation();
			}

			if (!setupHistoryItem(revertTime)) {
				return false;
			}

			mAnimationShouldStart = true;
			mAnimationFinished = false;

			// Set after setupHistoryItem, which used revertTime as the index delta; -1 targets the
			// previous item.
			mNavigationToBack = (revertTime < 0);
			/*
			 * Start new animations
			 */
			Animation currentAnimation = getAnimation(!mNavigationToBack, true);
			Animation targetAnimation = getAnimation(!mNavigationToBack, false);

			resetAnimation(currentAnimation);
			resetAnimation(targetAnimation);

			if (currentAnimation != null) {
				currentAnimation.start();
			}
			if (targetAnimation != null) {
				targetAnimation.start();
			}

			if (currentAnimation == null && targetAnimation == null) {
				mAnimationFinished = true;
			}

			bRet = true;
		}

		// Cancels any earlier timer so only one ticker runs. The timer thread only posts
		// invalidates and the finish check; the check, the stop and the listener callbacks run on
		// the main looper through mUIHandler.
		if (mAnimationTimer != null) {
			mAnimationTimer.cancel();
		}

		mAnimationTimer = new Timer();
		mAnimationTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {

				mWebViewClassic.postInvalidate();

				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mAnimationFinished && (mAnimationShouldStop || mStopAnimationWhenFinished)) {

							setAnimationStop();
						}
					}
				});

			}
		}, ANIMATION_FRAME_UPDATE_TIME, ANIMATION_FRAME_UPDATE_TIME);

		return bRet;
	}

	/**
	 * Only requests a stop; the stop waits until the animation reports it has finished.
	 */
	public void stopAnimation() {
		if (animationStarted()) {
			mAnimationShouldStop = true;
		}
	}

	/**
	 * Public entry for setAnimation, which also recomputes the average duration.
	 */
	public void updateAnimation(boolean forward, boolean current, Animation animation) {
		setAnimation(forward, current, animation);
	}
}
