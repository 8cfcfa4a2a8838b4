/*
 * Runs a hidden second WebView that loads an advertising page and can show it as a centered
 * overlay on the active WebView's activity window. Setting the active view, which is held weakly,
 * creates the background view from its context, copies its settings and starts a two-hop
 * initialization: the web-core handler, then the UI handler, which loads about:blank. Load
 * requests go through scheduleMoveToState, which posts to the web-core handler, where moveToState
 * runs the Idle, Backgrounding and Backgrounded transitions against the background view's history.
 * showAD looks up ad data for the active page and attaches the overlay, and hideAD removes it; the
 * static mShow flag keeps the two paired. Both handlers must exist before setActiveWebView or any
 * scheduling.
 */
package dolphin.webkit;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dolphin.util.Log;
import dolphin.util.PriorityHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdvertiseLoader {
    /**
     * Constant true, so every log guarded by it is written.
     */
    static final boolean DEBUG_BACKGROUNDLOADER = true;
    static final String LOGTAG = "AdvertiseLoader";
    private static AdvertiseLoader sInstance = null;
    /**
     * Codes 1 and 2 are handled by mUIHandler, 101 and 103 by mWebCoreHandler; each handler
     * ignores the other's codes.
     */
    private static final int MSG_LOAD_INITIALE_PAGE = 1;
    private static final int MSG_OPEN_FAKE_VIDEOPLAYER = 2;
    private static final String CONTENT_TYPE_VIDEO = "video";
    private static final String SUB_TYPE_XMPEGURL = "x-mpegurl";
    private static final String SUB_TYPE_MPEGURL = "vnd.apple.mpegurl";

    private static final int MSG_INITIALE = 101;
    private static final int MSG_MOVE_STATE = 103;
    /**
     * Rest page of the background view; a new load starts only when the view's original URL is
     * this page.
     */
    private static final String IDLE_URL = "about:blank";

    private WebChromeClient mBackgroundLoaderWebChromeClient = new BackgroundLoaderWebChromeClient(this);
    private WebViewClient mBackgroundLoaderWebViewClient = new BackgroundLoaderWebViewClient(this);
    private WebBackForwardListClient mBackgroundWebBackForwardListClient = new BackgroundWebBackForwardListClient(this);
    private DownloadListener mDownloadListener = new BackgroundLoaderDownloadListener(this);
    /**
     * Hidden view that does every background load and supplies the overlay content in showAD; null
     * until ensureBackgroundWebView finds a live active view.
     */
    WebViewClassic mBackgroundLoaderWebView;
    /**
     * Weak, so it does not keep the active view reachable, and get() can return null once that
     * view is collected. Raw type, cast to WebViewClassic at each use.
     */
    WeakReference mActiveWebView;
    private PriorityHandler mWebCoreHandler;
    private Handler mUIHandler;
    /**
     * Moves NotCreated, then Created, then Initialized; checkInitialized returns true only at
     * Initialized.
     */
    BackgroundLoader$BackgroundLoaderWebViewState mBackgroundLoaderWebViewState = BackgroundLoader$BackgroundLoaderWebViewState.NotCreated;
    /**
     * Assigned only in moveToState, which runs from MSG_MOVE_STATE messages on the web-core
     * handler.
     */
    BackgroundLoaderState mBackgroundLoaderState = BackgroundLoaderState.Idle;
    /**
     * URL being loaded, or the request saved while not yet initialized; cleared when an active
     * load goes idle.
     */
    String mCurrentBackgroundUrl = null;
    String mLastFinishedUrl = null;
    /**
     * Result of the last getAdData lookup; startBackgrounding uses it as the base64 payload of a
     * data: URL.
     */
    private String mADUrl = null;
    /**
     * Static, true while the overlay is attached; showAD and hideAD each return early when it
     * already holds the value they would set.
     */
    static boolean mShow = false;
    private FrameLayout mAdvFrame;
    private ImageView mHideAdv;
    /**
     * Maps URL fragments to strings; filled by setJsData and null before that runs, so getJsByUrl
     * needs setJsData first.
     */
    private Map mJsData;
    /**
     * Cleared at each real start of a background load; together with mLastFinishedUrl it decides
     * whether reLoadFailedUrl does anything.
     */
    static boolean mLoadError = false;

    /**
     * Returns false until Initialized, so callers save their URL for onPageFinished of the blank
     * page. From NotCreated it builds the background WebView and marks it Created before posting
     * MSG_INITIALE, so that message's initialize() call loads the idle page, whose finish marks
     * it Initialized.
     */
    final boolean checkInitialized() {
        if (mBackgroundLoaderWebViewState != BackgroundLoader$BackgroundLoaderWebViewState.Initialized) {
            if (mBackgroundLoaderWebViewState == BackgroundLoader$BackgroundLoaderWebViewState.NotCreated) {
                ensureBackgroundWebView();
                setBackgroundWebViewState(BackgroundLoader$BackgroundLoaderWebViewState.Created);
            }

            if (!mWebCoreHandler.hasMessages(MSG_INITIALE)) {
                mWebCoreHandler.obtainMessage(MSG_INITIALE).sendToTarget();
            }
        }

        return mBackgroundLoaderWebViewState == BackgroundLoader$BackgroundLoaderWebViewState.Initialized;
    }

    /**
     * Only Backgrounding advances, to Backgrounded; from Idle it logs and stays Idle, and
     * Backgrounded stays as it is.
     */
    private BackgroundLoaderState doStateBackgroundedWork(String data) {
        BackgroundLoaderState nextState = mBackgroundLoaderState;

        switch (mBackgroundLoaderState) {
            case Backgrounding:
                nextState = BackgroundLoaderState.Backgrounded;
                break;
            case Idle:
                Log.e(LOGTAG, "Backgrounding not started, but already finished -_-|||");
                break;
            default:
                break;
        }

        return nextState;
    }

    /**
     * Returns Backgrounding only when a load really starts; every other path returns the current
     * state or Idle, and a retry may be queued.
     */
    private BackgroundLoaderState doStateBackgroundingWork(String backgroundUrl) {
        BackgroundLoaderState nextState = mBackgroundLoaderState;

        // If uninitialized, save the url and do nothing now
        if (!checkInitialized()) {
            if (DEBUG_BACKGROUNDLOADER) {
                Log.d(LOGTAG, "Not initialized, save url " + backgroundUrl);
            }
            // Only saved here; no retry is queued on this path.
            mCurrentBackgroundUrl = backgroundUrl;
        } else {

            switch (mBackgroundLoaderState) {
                case Backgrounding:
                case Backgrounded:
                    if (DEBUG_BACKGROUNDLOADER) {
                        Log.d(LOGTAG, "Cancel current preread  and start new: " + backgroundUrl);
                    }

                    // Stopping rewinds the history to its first entry; the new URL is queued
                    // behind that rewind rather than loaded now.
                    nextState = doStateIdleWork(BackgroundLoader$MoveToIdleAction.StopBackgroundingAndGoToIdle);
                    // Schedule a backgrounding request to run later
                    if (nextState == BackgroundLoaderState.Idle) {
                        scheduleMoveToState(BackgroundLoaderState.Backgrounding, backgroundUrl);
                    }
                    break;
                case Idle:
                    // getOriginalUrl is compared with the literal idle page, so a background view
                    // sitting on the blank page lets the load start at once.
                    String currentUrl = mBackgroundLoaderWebView.getOriginalUrl();
                    if ("about:blank".equals(currentUrl)) {
                        // Background WebView is on the idle page, really start backgrounding
                        Log.i(LOGTAG, "real Start Backgrounding " + backgroundUrl);
                        mCurrentBackgroundUrl = backgroundUrl;
                        mLoadError = false;
                        mBackgroundLoaderWebView.loadUrl(mCurrentBackgroundUrl);
                        nextState = BackgroundLoaderState.Backgrounding;
                    } else {

                        // Current Background WebView not on IDLE page, go back to it and delay the Backgrounding.
                        int steps = mBackgroundLoaderWebView.getBackForwardList()
                                .getCurrentIndex();
                        if (DEBUG_BACKGROUNDLOADER) {
                            Log.d(LOGTAG, "Background current backforwardlist index:" + steps);
                        }
                        if (steps > 0) {
                            mBackgroundLoaderWebView.goBackOrForward(0 - steps);
                        } else {
                            mBackgroundLoaderWebView.loadUrl(IDLE_URL);
                        }

                        // Requeued, so the next attempt re-checks the URL after the rewind; until
                        // the view is on the blank page, each attempt queues another.
                        scheduleMoveToState(BackgroundLoaderState.Backgrounding, backgroundUrl);
                        if (DEBUG_BACKGROUNDLOADER) {
                            Log.d(LOGTAG,
                                    "Background WebView not on IDLE page, delay the Backgrounding.");
                        }
                        break;
                    }
                default:
                    break;
            }
        }

        return nextState;
    }

    /**
     * Always returns Idle. From an active state, StopBackgroundingAndGoToIdle stops and rewinds to
     * history entry 0, StopBackgroundingOnly only stops, and any other action only clears the URL;
     * from Idle nothing changes.
     */
    private BackgroundLoaderState doStateIdleWork(BackgroundLoader$MoveToIdleAction action) {
        BackgroundLoaderState nextState = BackgroundLoaderState.Idle;

        switch (mBackgroundLoaderState) {
            case Backgrounding:
            case Backgrounded:
                if (action == BackgroundLoader$MoveToIdleAction.StopBackgroundingAndGoToIdle) {
                    mBackgroundLoaderWebView.stopLoading();
                    int steps = mBackgroundLoaderWebView.getBackForwardList().getCurrentIndex();
                    if (DEBUG_BACKGROUNDLOADER) {
                        Log.d(LOGTAG, "Background current backforwardlist index:" + steps);
                    }
                    if (steps > 0) {
                        mBackgroundLoaderWebView.goBackOrForward(0 - steps);
                    }
                } else if (action == BackgroundLoader$MoveToIdleAction.StopBackgroundingOnly) {
                    mBackgroundLoaderWebView.stopLoading();
                }
                // Cleared only here, so a URL saved before initialization survives a call made
                // while already Idle.
                mCurrentBackgroundUrl = null;
                nextState = BackgroundLoaderState.Idle;
                break;
            case Idle:
                break;
            default:
                break;
        }

        return nextState;
    }

    /**
     * Creates the view only once, and only while the active view is alive, using that view's
     * context; otherwise the field stays null.
     */
    private void ensureBackgroundWebView() {
        if (mBackgroundLoaderWebView == null && mActiveWebView != null
                && mActiveWebView.get() != null) {
            mBackgroundLoaderWebView = dolphin.webkit.WebViewClassic.fromWebView(new WebView(
                    (((WebViewClassic) mActiveWebView.get()).getContext())));
            mBackgroundLoaderWebView.setWebChromeClient(mBackgroundLoaderWebChromeClient);
            mBackgroundLoaderWebView.setWebViewClient(mBackgroundLoaderWebViewClient);
            mBackgroundLoaderWebView.setWebBackForwardListClient(mBackgroundWebBackForwardListClient);
            mBackgroundLoaderWebView.setDownloadListener(mDownloadListener);
            // Copies the active view's settings first, so the fixed settings below override the
            // copied values.
            updateWithNewWebView((WebViewClassic) mActiveWebView.get());
            mBackgroundLoaderWebView.getSettings().setEnableVideoPlayer(true);
            mBackgroundLoaderWebView.getSettings().setAdBlockEnabled(false);
            mBackgroundLoaderWebView.getSettings().setBlockNetworkImage(false);
            mBackgroundLoaderWebView.getSettings().setLoadsImagesAutomatically(true);
            mBackgroundLoaderWebView.getSettings().setEnableVideoCache(true);
            mBackgroundLoaderWebView.getSettings().setJavaScriptEnabled(true);
            mBackgroundLoaderWebView.getSettings().setBackgroundLoad(true);
            mBackgroundLoaderWebView.getSettings().setDisplayZoomControls(false);
            mBackgroundLoaderWebView.getSettings().setSupportZoom(false);
        }

    }

    /**
     * Created on the first call and reused after that; the constructor is private, so this is the
     * only way to get an instance.
     */
    public static AdvertiseLoader getInstance() {
        if (sInstance == null) {
            sInstance = new AdvertiseLoader();
        }
        return sInstance;
    }

    /**
     * Returns the value of the first key found inside url, in HashMap order, which is unspecified
     * when several keys match; returns null when none matches.
     */
    private String getJsByUrl(String url) {
        for (Object key : mJsData.keySet()) {
            Object value = mJsData.get(key);
            if (url.contains((String) key)) {
                return (String) value;
            }
        }
        return null;
    }

    /**
     * Runs from MSG_INITIALE on the web-core handler and hands the blank-page load to the UI
     * handler; the hasMessages check avoids posting a second request while one is pending.
     */
    final void initialize() {
        if (mBackgroundLoaderWebViewState != BackgroundLoader$BackgroundLoaderWebViewState.Initialized) {
            if (mBackgroundLoaderWebViewState == BackgroundLoader$BackgroundLoaderWebViewState.NotCreated) {
                setBackgroundWebViewState(BackgroundLoader$BackgroundLoaderWebViewState.Created);
            }

            if (!mUIHandler.hasMessages(MSG_LOAD_INITIALE_PAGE)) {
                mUIHandler.obtainMessage(MSG_LOAD_INITIALE_PAGE).sendToTarget();
            }
        }
    }

    /**
     * Examples: application/x-mpegurl gives true through the subtype and video/mp4 through the
     * type; text/html, or a value with no slash, gives false. mimeType must not be null.
     */
    static boolean isVideo(String url, String mimeType) {
        boolean found = false;
        int index = mimeType.indexOf('/');
        if (index != -1) {
            String type = mimeType.substring(0, index);
            String subType = mimeType.substring(index + 1, mimeType.length());
            if (subType.equalsIgnoreCase(SUB_TYPE_XMPEGURL)
                    || subType.equalsIgnoreCase(SUB_TYPE_MPEGURL)) {
                found = true;
            } else if (type.equalsIgnoreCase(CONTENT_TYPE_VIDEO)) {
                found = true;
            }
        }
        return found;
    }

    /**
     * stateData must be a MoveToIdleAction for Idle and a String otherwise, or the cast throws
     * ClassCastException. Success means the resulting state equals toState, so a deferred
     * Backgrounding request is logged as failed.
     */
    final void moveToState(BackgroundLoaderState toState, Object stateData) {
        Log.d(LOGTAG, "moveToState:" + toState + "stateData:" + stateData);
        switch (toState) {
            case Idle:
                mBackgroundLoaderState = doStateIdleWork((BackgroundLoader$MoveToIdleAction) stateData);
                break;
            case Backgrounding:
                mBackgroundLoaderState = doStateBackgroundingWork((String) stateData);
                break;
            case Backgrounded:
                mBackgroundLoaderState = doStateBackgroundedWork((String) stateData);
                break;
            default:
                break;
        }

        if (toState == mBackgroundLoaderState) {
            Log.v(LOGTAG, "Succeed move to state " + toState + " with data " + stateData);
        } else {
            Log.w(LOGTAG, "Failed move to state " + toState + " with data " + stateData
                    + ", current state " + mBackgroundLoaderState);
        }
    }

    /**
     * Queues the move instead of running it. The enum travels as its ordinal: Backgrounding goes
     * as arg1 1 and is decoded by values()[1] in the web-core handler.
     */
    final void scheduleMoveToState(BackgroundLoaderState toState, Object stateData) {
        synchronized (this) {
            mWebCoreHandler.obtainMessage(MSG_MOVE_STATE, toState.ordinal(), 0, stateData)
                    .sendToTarget();
        }
    }

    /**
     * Writes under this object's lock, the same lock scheduleMoveToState takes.
     */
    final void setBackgroundWebViewState(BackgroundLoader$BackgroundLoaderWebViewState newState) {
        synchronized (this) {
            mBackgroundLoaderWebViewState = newState;
        }
    }

    final void startPlay(String url, String title) {
        HTML5FakeVideoPlayer.getInstance().openVideo(url, title);
    }

    /**
     * Copies the given view's settings into the background view; does nothing before that view
     * exists.
     */
    private void updateWithNewWebView(WebViewClassic webView) {
        if (null != mBackgroundLoaderWebView) {
            mBackgroundLoaderWebView.getSettings().syncFromOther(webView.getSettings());
        }
    }

    /**
     * Queued rather than run, so it takes effect after any transitions already waiting on the
     * web-core handler.
     */
    public void clean() {
        scheduleMoveToState(BackgroundLoaderState.Idle,
                BackgroundLoader$MoveToIdleAction.StopBackgroundingAndGoToIdle);
    }

    /**
     * Handler() binds to the looper of the calling thread, so the thread that calls this decides
     * where the blank page loads; a second call keeps the first handler.
     */
    public void createUIHandler() {
        if (mUIHandler == null) {
            mUIHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_INITIALE_PAGE:
                            // Relies on ensureBackgroundWebView having already created the view.
                            mBackgroundLoaderWebView.loadUrl(IDLE_URL);
                            break;
                        case MSG_OPEN_FAKE_VIDEOPLAYER:
                            Log.d(LOGTAG, "MSG_OPEN_FAKE_VIDEOPLAYER");
                            if (null != mActiveWebView && mActiveWebView.get() != null) {
                                // msg.obj must be a String; the active view is the player's host
                                // and supplies the context.
                                HTML5FakeVideoPlayer.getInstance().openFakeVideoPlayer(
                                        (((WebViewClassic) mActiveWebView.get()).getContext()),
                                        (WebViewClassic) mActiveWebView.get(), "", (String) msg.obj);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Every state move and initialize() call runs from this handler's messages; a second call
     * keeps the first handler.
     */
    public void createWebCoreHandler() {
        if (mWebCoreHandler == null) {
            mWebCoreHandler = new PriorityHandler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_MOVE_STATE:
                            Log.d(LOGTAG, "moveToState:");
                            moveToState(BackgroundLoaderState.values()[msg.arg1], msg.obj);
                            break;
                        case MSG_INITIALE:
                            Log.d(LOGTAG, "initialize()");
                            initialize();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Needs a non-empty user agent and URL. It stores the lookup result in mADUrl even when that
     * result is empty, and returns false only for an empty result.
     */
    public boolean getAdData(WebViewClassic view) {
        if (view == null || view.getSettings() == null) {
            return false;
        }
        String useragent = view.getSettings().getUserAgentString();
        String url = view.getUrl();
        if (TextUtils.isEmpty(useragent) || TextUtils.isEmpty(url)) {
            return false;
        }
        mADUrl = JniUtil.findAdvertisingData(url, useragent);
        return !TextUtils.equals(mADUrl, "");
    }

    public WebViewClassic getWebViewClassic() {
        return mBackgroundLoaderWebView;
    }

    /**
     * Undoes showAD by removing the background view and close button from the frame, then the
     * frame from the window. mShow is reset even when the view was not attached.
     */
    public void hideAD(WebViewClassic view) {
        if (mShow == false)
            return;
        WebViewClassic wv = getInstance().getWebViewClassic();
        if (null != wv) {
            View v = wv.getView();
            if (null != v && v.getParent() != null) {
                Activity activity = view.getWebView().getActivityContext();
                FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
                mAdvFrame.removeView(v);
                mAdvFrame.removeView(mHideAdv);
                decor.removeView(mAdvFrame);
            }
        }
        mShow = false;
    }

    /**
     * Leaves full screen on the active view and closes the fake player; the active view must still
     * be set and reachable.
     */
    public void onCreateWindow() {
        ((WebViewClassic) mActiveWebView.get()).getWebViewCore().hideFullScreenPlugin();
        ((WebViewClassic) mActiveWebView.get()).getWebViewCore().exitFullscreenVideo();
        HTML5FakeVideoPlayer.getInstance().closeFakeVideoPlayer();
    }

    /**
     * Retries only after a load error when a last URL is known; startBackgrounding then queues the
     * move.
     */
    public void reLoadFailedUrl() {
        if (mLoadError && null != mLastFinishedUrl) {
            Log.d(LOGTAG, "reLoadFailedUrl:" + mLastFinishedUrl);
            startBackgrounding(mLastFinishedUrl);
        }
    }

    public void setActiveWebView(WebViewClassic view) {
        setActiveWebViewInternel(view);
    }

    /**
     * Create both handlers first: checkInitialized posts to the web-core handler, and
     * initialization then posts to the UI handler.
     */
    public void setActiveWebViewInternel(WebViewClassic view) {
        assert view != null;
        assert mUIHandler != null && mWebCoreHandler != null;

        // Passing the same view again does nothing; a new view may create the background view and
        // starts initialization before its settings are copied.
        if (mActiveWebView == null || mActiveWebView.get() != view) {
            mActiveWebView = new WeakReference(view);
            checkInitialized();
            updateWithNewWebView((WebViewClassic) mActiveWebView.get());
        }
    }

    /**
     * Replaces the map at START_DOCUMENT. Each <web> element uses attribute 0 as its key and
     * attribute 1 as its value. On a parse or IO error the entries read so far are kept. The
     * stream is closed either way.
     */
    public void setJsData(String path) {
        XmlPullParser parser = Xml.newPullParser();
        File xml = new File(path);
        try (FileInputStream in = new FileInputStream(xml)) {
            parser.setInput(in, "utf-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
                    .next()) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        mJsData = new HashMap();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("web".equals(parser.getName())) {
                            String key = new String(parser.getAttributeValue(0));
                            String value = new String(parser.getAttributeValue(1));
                            mJsData.put(key, value);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Needs ad data for the view's page and an existing background view. It builds a frame holding
     * that view and a close button and adds it over the activity's decor view.
     */
    public void showAD(WebViewClassic view) {
        if (mShow == true)
            return;
        if (!getInstance().getAdData(view)) {
            return;
        }
        WebViewClassic wv = getInstance().getWebViewClassic();
        if (null == wv)
            return;
        View v = wv.getView();
        Activity activity = view.getWebView().getActivityContext();
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        mAdvFrame = new FrameLayout(activity.getApplicationContext());
        // Example: on 1080 by 1920 pixels the shorter side is 1080, so height is 540 and width is
        // 540 * 300 / 250 = 648, giving a 300:250 box centered on screen.
        int shortSide = WebKitResources.getResources().getDisplayMetrics().heightPixels;
        if (shortSide > WebKitResources.getResources().getDisplayMetrics().widthPixels)
            shortSide = WebKitResources.getResources().getDisplayMetrics().widthPixels;
        int height = shortSide / 2;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(height * 300 / 250, height, Gravity.CENTER);
        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,  FrameLayout.LayoutParams.FILL_PARENT,Gravity.CENTER);
        mHideAdv = new ImageView(activity.getApplicationContext());
        mHideAdv.setImageResource(R$drawable.advertisement_close);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT);
        // Uses the active view at click time, and only to reach its activity.
        mHideAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAD((WebViewClassic) mActiveWebView.get());
            }
        });
        // The close button is added after the page, so it draws on top, at the frame's right edge.
        mAdvFrame.addView(v, viewParams);
        mAdvFrame.addView(mHideAdv, closeParams);
        decor.addView(mAdvFrame, lp);
        mShow = true;
        v.requestFocus();
    }

    /**
     * Returns true when the move was queued, which needs a live active view; the load itself
     * happens later.
     */
    public boolean startBackgrounding(String url) {
        boolean started = false;
        // The page loaded is a base64 data: URL holding mADUrl from the last getAdData call.
        String data = "data:text/html;base64," + mADUrl;
        if (null != mActiveWebView && mActiveWebView.get() != null) {
            if (DEBUG_BACKGROUNDLOADER) {
                Log.d(LOGTAG, "startBackgrounding:" + data);
            }
            scheduleMoveToState(BackgroundLoaderState.Backgrounding, data);
            started = true;
        }
        return started;
    }

    private AdvertiseLoader() {
    }
}
