/*
 * Loads a URL ahead of time in a hidden second WebView and, once that load finishes, moves the
 * loaded history entry into the active WebView so that a later navigation to the same URL can go
 * forward into it. A single shared instance runs a state machine over PrereaderState. Every
 * transition is queued through scheduleMoveToState onto the WebCore handler, where moveToState
 * hands it to a doState…Work method that returns the resulting state. The hidden view has its own
 * lifecycle: NotCreated, then Created in initialize, then Initialized once its about:blank load
 * finishes, and prereading waits for that. Callbacks on the hidden view's clients feed back into
 * the machine: a finished target page makes the view go back to the blank page, and the blank page
 * finishing afterwards triggers the transfer. createUIHandler and createWebCoreHandler must run
 * before setActiveWebView, which creates the hidden view on first use and mirrors the active
 * view's settings into it.
 */
package dolphin.webkit;

import android.os.Handler;
import android.os.Message;

import dolphin.util.Log;
import dolphin.util.PriorityHandler;

public class Prereader {
    static final String LOGTAG = "Prereader";
    /**
     * Compile-time false, so every log call guarded by this flag is skipped.
     */
    static final boolean DEBUG_PREREADER = false;
    private WebChromeClient mPrereadWebChromeClient = new PrereadWebChromeClient(this);
    private WebViewClient mPrereadWebViewClient = new PrereadWebViewClient(this);
    private WebBackForwardListClient mPrereadWebBackForwardListClient = new PrereadWebBackForwardListClient(this);
    /**
     * Hidden view that performs the preread loads; null until ensurePrereadWebView, and it carries
     * the three Preread* clients declared above.
     */
    WebViewClassic mPrereadWebView;
    /**
     * View whose back/forward list receives transferred items; its context is also used to build
     * the hidden view.
     */
    private WebViewClassic mActiveWebView;
    private WebSettingsClassic.PostSyncObserver mSettingsPostSyncObserver = new ActiveWebViewSettingsSyncObserver(this);
    /**
     * Native handles of these two frames are passed to nativeTransferHistoryItem; the preread
     * frame is cached in initialize, the active one in setActiveWebView.
     */
    private BrowserFrame mPrereadBrowserFrame;
    private BrowserFrame mActiveBrowserFrame;

    /**
     * Only the Initialized value lets checkInitialized return true and prereading begin.
     */
    PrereadWebViewState mPrereadWebViewState = PrereadWebViewState.NotCreated;

    PrereaderState mPrereaderState = PrereaderState.Idle;
    /**
     * URL being preread, or parked here when a request arrives before initialization so
     * onPageFinished can replay it; doStateIdleWork clears it on each return to Idle.
     */
    String mCurrentPrereadUrl = null;

    /**
     * Message codes for the UI handler created in createUIHandler.
     */
    private static final int MSG_PREREAD_URL = 1;
    private static final int MSG_LOAD_INITIALE_PAGE = 2;

    private Handler mUIHandler;

    /**
     * Resting page of the hidden view; an original URL equal to this means the view is ready to
     * start a new load.
     */
    private static final String IDLE_URL = "about:blank";

    /**
     * Result codes of nativeTransferHistoryItem; doStatePrereadedWork treats only
     * TRANSFERRED_ITEM_AND_PAGE (2) as success.
     */
    private static final int TRANSFERRED_NONE = 0;
    private static final int TRANSFERRED_ITEM = 1;
    private static final int TRANSFERRED_ITEM_AND_PAGE = TRANSFERRED_ITEM + 1;

    private static Prereader sInstance = null;

    private PriorityHandler mWebCoreHandler;

    /**
     * Message codes for the WebCore handler; MSG_MOVE_STATE works out to 103.
     */
    private static final int MSG_INITIALE = 101;
    private static final int MSG_MOVE_STATE = MSG_INITIALE + 2;

    private Prereader() {

    }

    /**
     * Remembers the last page that finished in the hidden view, so a preread counts as done only
     * when the blank page finishes right after the target URL did.
     */
    static class PrereadWebViewClient extends WebViewClient {
        String mLastFinishedUrl = null;
        final Prereader prereader;
        PrereadWebViewClient(Prereader prereader) {
            super();
            this.prereader = prereader;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Uses the view's original URL rather than the url argument; a null or empty value is
            // ignored and leaves mLastFinishedUrl untouched.
            String currentUrl = view.getOriginalUrl();
            boolean isBlankUrl = IDLE_URL.equals(currentUrl);
            if (currentUrl == null || currentUrl.isEmpty()) {
                if (prereader.DEBUG_PREREADER) {
                    Log.d(LOGTAG, "Ignore page load to " + url + " as current url is " + currentUrl);
                }
                return;
            }

            // The blank page finishing for the first time completes initialization.
            if (isBlankUrl) {
                if (prereader.mPrereadWebViewState == PrereadWebViewState.Created) {
                    prereader.setPrereadWebViewState(PrereadWebViewState.Initialized);
                }
                // When not yet initialized, checkInitialized posts initialization again instead of
                // proceeding.
                if (prereader.checkInitialized()) {
                    if (prereader.mCurrentPrereadUrl != null) {
                        switch (prereader.mPrereaderState) {
                            case Idle:
                                // Replays a request that doStatePrereadingWork parked before
                                // initialization.
                                prereader.scheduleMoveToState(PrereaderState.Prereading, prereader.mCurrentPrereadUrl);
                                break;

                            case Prereading:
                            case Transfered:
                            case AboutFinished:
                                // Example: target X finishes, the else branch goes back and
                                // records X; the blank page then finishes with mLastFinishedUrl
                                // equal to X, so Prereaded is scheduled. A blank finish after any
                                // other page does not match.
                                if (prereader.mCurrentPrereadUrl.equals(mLastFinishedUrl)) {
                                    prereader.scheduleMoveToState(PrereaderState.Prereaded, prereader.mCurrentPrereadUrl);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }
            } else {
                // Any non-blank page that finishes is the preread target; going back leaves it as
                // the forward entry at currentIndex + 1, which is where transferHistoryItem looks.
                view.goBack();
            }

            // Recorded after the branch, so the comparison above sees the page that finished
            // before this one.
            mLastFinishedUrl = currentUrl;
            if (DEBUG_PREREADER) {
                Log.d(LOGTAG, "onPageFinished(" + isBlankUrl + ") " + currentUrl + ", state: " + prereader.mPrereaderState.toString());
            }
        }
    }

    static class PrereadWebChromeClient extends WebChromeClient {

        final Prereader prereader;
        PrereadWebChromeClient(Prereader prereader) {
            super();
            this.prereader = prereader;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            String url = view.getOriginalUrl();
            if (prereader.DEBUG_PREREADER) {
                Log.d(LOGTAG, "onProgressChanged: " + newProgress + ", url: " + url);
            }
        }
    }

    static class PrereadWebBackForwardListClient extends WebBackForwardListClient {
        final Prereader prereader;
        PrereadWebBackForwardListClient(Prereader prereader) {
            super();
            this.prereader = prereader;
        }

        @Override
        public void onNewHistoryItem(WebHistoryItem item) {
            // The item is passed as stateData, matching the cast moveToState makes for Transfered.
            prereader.scheduleMoveToState(PrereaderState.Transfered, item);
        }

        @Override
        public void onIndexChanged(WebHistoryItem item, int index) {

        }
    }

    static class ActiveWebViewSettingsSyncObserver implements WebSettingsClassic.PostSyncObserver {
        final Prereader prereader;
        ActiveWebViewSettingsSyncObserver(Prereader prereader) {
            this.prereader = prereader;
        }

        @Override
        public void notifySync(WebSettingsClassic settings) {
            // Each settings sync of the active view is copied into the hidden view; syncs that
            // happen before the hidden view exists are skipped.
            if (prereader.mPrereadWebView != null) {
                prereader.mPrereadWebView.getSettings().syncFromOther(settings);
            }
        }
    }

    enum PrereadWebViewState {
        NotCreated,
        Created,
        Initialized,
    }

    enum PrereaderState {
        Idle,
        Prereading,
        Transfered,
        AboutFinished,
        Prereaded,
        PrereadFailed,
    }

    /**
     * Chooses whether a reset also navigates the hidden view back toward the blank page or only
     * stops its current load.
     */
    enum MoveToIdleAction {
        StopPrereadingAndGoToIdle,
        StopPrereadingOnly,
    }

    /**
     * Returns true only once Initialized. Otherwise it creates the hidden view if needed, queues a
     * single MSG_INITIALE (hasMessages prevents duplicates) and returns false; progress resumes
     * when the blank page finishes.
     */
    final boolean checkInitialized() {
        if (mPrereadWebViewState == PrereadWebViewState.Initialized) {
            return true;
        }
        else if (mPrereadWebViewState == PrereadWebViewState.NotCreated) {
            ensurePrereadWebView();
        }
        if (!mWebCoreHandler.hasMessages(MSG_INITIALE)) {
            mWebCoreHandler.obtainMessage(MSG_INITIALE).sendToTarget();
        }
        return false;
    }

    /**
     * From any non-Idle state it stops the hidden load, optionally goes back, clears the URL and
     * returns Idle; when already Idle it returns Idle and ignores the action.
     */
    private PrereaderState doStateIdleWork(MoveToIdleAction action) {
        PrereaderState ret = mPrereaderState;
        switch (mPrereaderState) {
            case Prereading:
            case Transfered:
            case AboutFinished:
            case PrereadFailed:
            case Prereaded:
                if (action == MoveToIdleAction.StopPrereadingAndGoToIdle) {
                    if (DEBUG_PREREADER) {
                        Log.d(LOGTAG, "Stop prereading and go to Idle for " + mPrereaderState.toString());
                    }
                    mPrereadWebView.stopLoading();
                    // Goes back only when a back entry exists, normally returning the view to the
                    // blank page.
                    if (mPrereadWebView.canGoBack()) {
                        mPrereadWebView.goBack();
                    }
                } else if (action == MoveToIdleAction.StopPrereadingOnly) {
                    if (DEBUG_PREREADER) {
                        Log.d(LOGTAG, "Stop prereading for " + mPrereaderState.toString());
                    }
                    mPrereadWebView.stopLoading();
                }
                mCurrentPrereadUrl = null;
                ret = PrereaderState.Idle;
                break;

            default:
                break;
        }
        return ret;
    }

    /**
     * Returns the new state; a load starts only from Idle with the hidden view resting on the
     * blank page.
     */
    private PrereaderState doStatePrereadingWork(String url) {
        PrereaderState ret = mPrereaderState;
        // Before initialization the URL is only stored and the state is kept; onPageFinished
        // schedules Prereading with it later.
        if (!checkInitialized()) {
            mCurrentPrereadUrl = url;
            return ret;
        }

        switch (mPrereaderState) {
            case Idle:
                if (IDLE_URL.equals(mPrereadWebView.getOriginalUrl())) {
                    mCurrentPrereadUrl = url;
                    mPrereadWebView.loadUrl(mCurrentPrereadUrl);
                    if (DEBUG_PREREADER) {
                        Log.d(LOGTAG, "Begin prereading " + mCurrentPrereadUrl);
                    }
                    ret = PrereaderState.Prereading;
                } else {
                    if (DEBUG_PREREADER) {
                        Log.d(LOGTAG, "Move blank page in Idle for " + url);
                    }
                    // The view is not on the blank page, so it is returned there and the same URL
                    // is re-queued; the state stays Idle until a retry finds the blank page.
                    if (mPrereadWebView.canGoBack()) {
                        mPrereadWebView.goBack();
                    } else {
                        mPrereadWebView.loadUrl(IDLE_URL);
                    }
                    scheduleMoveToState(PrereaderState.Prereading, url);
                }
                break;

            case Prereading:
            case Transfered:
            case AboutFinished:
            case PrereadFailed:
            case Prereaded:
                // The same URL again changes nothing. A different URL resets to Idle with a
                // go-back, then re-queues the new URL, which is handled by the Idle branch.
                if (mCurrentPrereadUrl == null) {
                    Log.e(LOGTAG, "Prereading in work with null url in new prereading ?!!");
                    ret = doStateIdleWork(MoveToIdleAction.StopPrereadingAndGoToIdle);
                } else if (!mCurrentPrereadUrl.equals(url)) {
                    if (DEBUG_PREREADER) {
                        Log.d(LOGTAG, "Try preread new url " + url + " when readed " + mCurrentPrereadUrl);
                    }
                    ret = doStateIdleWork(MoveToIdleAction.StopPrereadingAndGoToIdle);
                    if (ret == PrereaderState.Idle) {
                        scheduleMoveToState(PrereaderState.Prereading, url);
                    }
                }
                break;

            default:
                break;
        }

        return ret;
    }

    /**
     * Looks one entry past the current index, where the target sits after onPageFinished went
     * back, and passes that index with both native frames. With no forward entry it returns
     * TRANSFERRED_NONE without a native call.
     */
    private int transferHistoryItem(String url) {
        WebBackForwardList backList = mPrereadWebView.getBackForwardList();
        int index = backList.getCurrentIndex() + 1;
        WebHistoryItem item = backList.getItemAtIndex(index);
        if (item != null) {
            int itemIndex = index;
            if (DEBUG_PREREADER) {
                Log.d(LOGTAG, "Transfer history item[" + (itemIndex) + "] " + item.getUrl() + " to index " + itemIndex + " on url " + url);
            }
            return nativeTransferHistoryItem(mPrereadBrowserFrame.mNativeFrame, mActiveBrowserFrame.mNativeFrame, itemIndex);
        }

        return TRANSFERRED_NONE;
    }

    private void updatePrereadItemStatus(WebHistoryItem.PrereadStatus status) {
        mActiveWebView.getBackForwardList().updatePrereadItemStatus(status);
    }
    /**
     * Transfers only from Prereading, Transfered or AboutFinished. A result of 2 yields Prereaded,
     * 0 or 1 yields PrereadFailed, and any other value keeps the current state while marking the
     * item Normal.
     */
    private PrereaderState doStatePrereadedWork(String url) {
        PrereaderState ret = mPrereaderState;
        switch (mPrereaderState) {
            case Idle:
                Log.e(LOGTAG, "Prereading not started, but already finished -_-|||");
                break;

            case Prereading:
            case Transfered:
            case AboutFinished:
                int transferRet = transferHistoryItem(url);
                WebHistoryItem.PrereadStatus status = WebHistoryItem.PrereadStatus.Normal;
                switch (transferRet) {
                    case TRANSFERRED_ITEM_AND_PAGE:
                        status = WebHistoryItem.PrereadStatus.Prereaded;
                        ret = PrereaderState.Prereaded;
                        break;

                    case TRANSFERRED_ITEM:
                    case TRANSFERRED_NONE:
                        ret = PrereaderState.PrereadFailed;
                        status = WebHistoryItem.PrereadStatus.PrereadFailed;
                        Log.w(LOGTAG, "Preread Failed on " + url + ", error: " + (transferRet == TRANSFERRED_NONE ? "TRANSFERRED_NONE" : "TRANSFERRED_ITEM"));
                        break;

                    default:
                        break;
                }
                // Runs for every transfer attempt, success or failure, tagging the current item in
                // the active view's history.
                updatePrereadItemStatus(status);
                if (DEBUG_PREREADER) {
                    Log.d(LOGTAG, "Preread url: " + url + ", status: " + status.toString());
                }

                break;

            default:
                break;
        }
        return ret;
    }

    /**
     * Returns the current state, so a queued move to Transfered leaves mPrereaderState as it was.
     */
    private PrereaderState doStateTransferedWork(WebHistoryItem item) {
        PrereaderState ret = mPrereaderState;
        return ret;
    }

    /**
     * Caches the hidden view's frame and flags it for preread. The frame stays null if the
     * WebViewCore is not yet available; initialize calls this only when leaving NotCreated.
     */
    private void ensurePrereadBrowserFrame() {
        if (mPrereadBrowserFrame == null && mPrereadWebView != null) {
            WebViewCore core = mPrereadWebView.getWebViewCore();
            if (core != null) {
                mPrereadBrowserFrame = core.getBrowserFrame();
                mPrereadBrowserFrame.setForPreread(true);
            }
        }
    }

    /**
     * Builds the hidden view on the first call using the active view's context, so mActiveWebView
     * must already be set. It then installs the three preread clients and copies the active view's
     * settings.
     */
    private void ensurePrereadWebView() {
        if (mPrereadWebView == null) {
            if (DEBUG_PREREADER) {
                Log.d(LOGTAG, "Begin ensure preread WebView");
            }
            mPrereadWebView = WebViewClassic.fromWebView(new WebView(mActiveWebView.getContext()));

            mPrereadWebView.setWebChromeClient(mPrereadWebChromeClient);
            mPrereadWebView.setWebViewClient(mPrereadWebViewClient);
            mPrereadWebView.setWebBackForwardListClient(mPrereadWebBackForwardListClient);

            updateWithNewWebView(mActiveWebView);
        }
    }

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static Prereader getInstance() {
        if (sInstance == null) {
            sInstance = new Prereader();
        }

        return sInstance;
    }

    /**
     * Runs on the WebCore handler via MSG_INITIALE. It moves NotCreated to Created, then asks the
     * UI handler to load the blank page, queuing that at most once; onPageFinished sets
     * Initialized later.
     */
    final void initialize() {
        if (mPrereadWebViewState == PrereadWebViewState.Initialized) {
            return;
        }

        if (mPrereadWebViewState == PrereadWebViewState.NotCreated) {
            ensurePrereadBrowserFrame();
            setPrereadWebViewState(PrereadWebViewState.Created);

            if (DEBUG_PREREADER) {
                Log.d(LOGTAG, "Begin initialize preread WebView, Check initialize !");
            }
        }

        if (!mUIHandler.hasMessages(MSG_LOAD_INITIALE_PAGE)) {
            mUIHandler.obtainMessage(MSG_LOAD_INITIALE_PAGE).sendToTarget();
        }
    }

    /**
     * stateData must match newState. That means a MoveToIdleAction for Idle, a String URL for Prereading
     * and Prereaded, and a WebHistoryItem for Transfered, otherwise the cast fails.
     */
    final void moveToState(PrereaderState newState, Object stateData) {
        if (DEBUG_PREREADER) {
            Log.d(LOGTAG, "Try to move from " + mPrereaderState.toString() + " to " + newState.toString() + " for " + (stateData == null ? "null" : stateData.toString()));
        }
        switch (newState) {
            case Idle:
                mPrereaderState = doStateIdleWork((MoveToIdleAction)stateData);
                break;

            case Prereading:
                mPrereaderState = doStatePrereadingWork((String)stateData);
                break;

            case Transfered:
                mPrereaderState = doStateTransferedWork((WebHistoryItem)stateData);
                break;

            case Prereaded: {
                mPrereaderState = doStatePrereadedWork((String)stateData);
                // Once a failure is recorded, the preread view is reset to the idle page, ready for
                // the next URL. A prereaded URL is kept, so shouldOverrideUrlLoading can go forward
                // into it; a navigation or read of another URL resets it.
                if (mPrereaderState == PrereaderState.PrereadFailed)
                {
                    scheduleMoveToState(PrereaderState.Idle, MoveToIdleAction.StopPrereadingAndGoToIdle);
                }
                break;
            }

            default:
                break;
        }

        if (newState == mPrereaderState) {
            if (DEBUG_PREREADER) {
                Log.d(LOGTAG, "Succeed Move to " + mPrereaderState);
            }
        } else {
            if (DEBUG_PREREADER) {
                Log.w(LOGTAG, "Failed Move to " + newState.toString() + ", " + mPrereaderState + " instead");
            }
        }
    }

    /**
     * Queues the transition so that all state changes run one at a time on the WebCore handler;
     * the state travels as its ordinal in arg1 and is decoded in createWebCoreHandler.
     */
    final void scheduleMoveToState(PrereaderState newState, Object stateData) {
        synchronized (this) {
            mWebCoreHandler.obtainMessage(MSG_MOVE_STATE, newState.ordinal(), 0, stateData).sendToTarget();
        }
    }

    /**
     * Writes under the same lock on this that scheduleMoveToState takes.
     */
    final void setPrereadWebViewState(PrereadWebViewState state) {
        if (DEBUG_PREREADER) {
            Log.d(LOGTAG, "Preread WebView state change from " + mPrereadWebViewState.toString() + " to " + state.toString());
        }
        synchronized (this) {
            mPrereadWebViewState = state;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the calling thread, so the hidden view's
     * loadUrl runs there; repeat calls keep the first handler.
     */
    public void createUIHandler() {
        if (mUIHandler == null) {
            mUIHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_PREREAD_URL: {
                            String url = (String) msg.obj;
                            startPrereading(url);
                            break;
                        }

                        case MSG_LOAD_INITIALE_PAGE:
                            if (DEBUG_PREREADER) {
                                Log.d(LOGTAG, "Ensure preread WebView Load Idle Page " + IDLE_URL);
                            }
                            // Finishing this blank load drives the move from Created to
                            // Initialized in onPageFinished.
                            mPrereadWebView.loadUrl(IDLE_URL);
                            break;

                        default:
                            break;
                    };
                }
            };
        }
    }

    /**
     * Must exist before checkInitialized or scheduleMoveToState runs, since both post to it;
     * repeat calls keep the first handler.
     */
    public void createWebCoreHandler() {
        if (mWebCoreHandler == null) {
            mWebCoreHandler = new PriorityHandler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_MOVE_STATE:
                            // Turns the ordinal back into a state and passes obj through unchanged
                            // as stateData.
                            moveToState(PrereaderState.values()[msg.arg1], msg.obj);
                            break;

                        case MSG_INITIALE:
                            initialize();
                            break;

                        default:
                            break;
                    };
                }
            };
        }
    }

    public WebViewClassic getWebViewClassic() {
        return mPrereadWebView;
    }

    native int nativeTransferHistoryItem(int nativeFrameFrom, int nativeFrameTo, int pages);
    /**
     * Setting a different view records its frame for transfers, starts hidden-view setup through
     * checkInitialized, and points the hidden view's settings and active-view link at it; setting
     * the same view again does nothing.
     */
    public void setActiveWebView(WebViewClassic webView) {
        assert webView != null;
        assert mUIHandler != null;
        assert mWebCoreHandler != null;

        if (mActiveWebView != webView) {
            mActiveWebView = webView;
            mActiveBrowserFrame = mActiveWebView.getWebViewCore().getBrowserFrame();
            checkInitialized();
            updateWithNewWebView(mActiveWebView);
        }
    }

    private void updateWithNewWebView(WebViewClassic webView) {
        if (mPrereadWebView != null) {
            mPrereadWebView.getSettings().syncFromOther(webView.getSettings());
            mPrereadWebView.setActiveView(webView.getView());
        }
        // Registers the observer so that later settings syncs on this view reach the hidden view.
        webView.getSettings().addPostSyncObserver(mSettingsPostSyncObserver);
    }

    /**
     * Returns true only when the URL was preread and the active view could go forward into it.
     * Example with mCurrentPrereadUrl X: url X in Prereaded goes forward and returns true; url Y
     * queues a reset with go-back and returns false; X still loading only stops the load and
     * returns false.
     */
    public boolean shouldOverrideUrlLoading(String url) {
        boolean overriden = false;

        if (mCurrentPrereadUrl != null && !mCurrentPrereadUrl.isEmpty()) {
            if (!mCurrentPrereadUrl.equals(url)) {
                scheduleMoveToState(PrereaderState.Idle, MoveToIdleAction.StopPrereadingAndGoToIdle);
            } else {
                switch (mPrereaderState) {
                    case Prereaded: {
                        if (mActiveWebView.canGoForward()) {
                            mActiveWebView.goForward();
                            if (DEBUG_PREREADER) {
                                Log.d(LOGTAG, "Start shouldOverrideUrlLoading " + url);
                            }
                            overriden = true;
                        }
                        break;
                    }

                    case Prereading:
                    case Transfered:
                    case AboutFinished:
                        scheduleMoveToState(PrereaderState.Idle, MoveToIdleAction.StopPrereadingOnly);
                        break;

                    default:
                        break;
                }
            }
        }

        if (DEBUG_PREREADER) {
            Log.d(LOGTAG, "shouldOverrideUrlLoading for " + url + " in state " + mPrereaderState.toString() + " returns " + overriden);
        }

        return overriden;
    }

    /**
     * Queues prereading unless there is no active view, its original URL is null, or it equals
     * url; returns whether anything was queued, while the load itself happens later on the WebCore
     * handler.
     */
    public boolean startPrereading(String url) {
        if (DEBUG_PREREADER) {
            Log.d(LOGTAG, "Begin start prereading " + url);
        }

        boolean ret = false;
        if (mActiveWebView != null && mActiveWebView.getOriginalUrl() != null) {
            if (mActiveWebView.getOriginalUrl() == null || !mActiveWebView.getOriginalUrl().equals(url)) {
                scheduleMoveToState(PrereaderState.Prereading, url);
                ret = true;
             } else {
                 if (DEBUG_PREREADER) {
                     Log.d(LOGTAG, "Ignore page when preread to same with current " + url);
                 }
             }
        }

        return ret;
    }

}
