/*
 * Keeps one off-screen WebView that loads pages ahead of time and passes videos found there to a
 * fake video player. Requests from startBackgrounding and clean become MSG_MOVE_STATE messages on
 * the WebCore handler, where moveToState runs the Idle, Backgrounding and Backgrounded work. The
 * first blank-page load and the opening of the fake player are posted to the UI handler. The view
 * is built from the active view's context and must finish loading about:blank before any real URL
 * loads; the nested client classes advance the states from page callbacks. Both handlers must
 * exist before an active view is set or a load starts.
 */
package dolphin.webkit;

import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import dolphin.util.Log;
import dolphin.util.PriorityHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class hold a off-screen WebView to load/prerender pages in the
 * background.
 */
public class BackgroundLoader {
     /**
      * This is constant true, so the guarded log calls always run.
      */
     static final boolean DEBUG_BACKGROUNDLOADER = true;
     static final String LOGTAG = "BackgroundLoader";

     /**
      * The view counts as free only while its original URL equals this. Resets step back to
      * history index 0, where the first load put this page.
      */
     private static final String IDLE_URL = "about:blank";

     /**
      * isVideo checks these subtypes and top-level type, ignoring case.
      */
     private static final String SUB_TYPE_MPEGURL = "vnd.apple.mpegurl";
     private static final String SUB_TYPE_XMPEGURL = "x-mpegurl";
     private static final String CONTENT_TYPE_VIDEO = "video";

    /*
     * Set when the page loaded in the background fails to load.
     */
     static boolean mLoadError = false;

     /**
      * Codes 1 and 2 are read by the UI handler and 101 and 103 by the WebCore handler; each
      * handler ignores codes it does not know.
      */
     private static final int MSG_LOAD_INITIALE_PAGE = 1;
     private static final int MSG_OPEN_FAKE_VIDEOPLAYER = 2;
     private static final int MSG_INITIALE = 101;
     private static final int MSG_MOVE_STATE = 103;
    /**
     * A plain Handler bound to the looper of the thread that calls createUIHandler.
     */
    private Handler mUIHandler;
     /**
      * Runs initialize and moveToState, so within this class every change of
      * mBackgroundLoaderState happens in one of its messages.
      */
     private PriorityHandler mWebCoreHandler;

     /**
      * Stays null until checkInitialized first runs while an active view is alive.
      */
     WebViewClassic mBackgroundLoaderWebView;
     /**
      * Holds the visible WebViewClassic weakly, so this loader does not keep it reachable; callers
      * check get() for null before use.
      */
     WeakReference mActiveWebView;
    /**
     * One instance of each callback is created with the loader and registered on the off-screen
     * view when that view is built.
     */
    private WebChromeClient mBackgroundLoaderWebChromeClient = new BackgroundLoader$BackgroundLoaderWebChromeClient(this);
    private WebViewClient mBackgroundLoaderWebViewClient = new BackgroundLoader$BackgroundLoaderWebViewClient(this);
    private WebBackForwardListClient mBackgroundWebBackForwardListClient = new BackgroundLoader$BackgroundWebBackForwardListClient(this);
    private DownloadListener mDownloadListener = new BackgroundLoader$BackgroundLoaderDownloadListener(this);
     /**
      * Written under the instance lock by setBackgroundWebViewState.
      */
     BackgroundLoader$BackgroundLoaderWebViewState mBackgroundLoaderWebViewState = BackgroundLoader$BackgroundLoaderWebViewState.NotCreated;
     /**
      * Within this class, only moveToState assigns this field.
      */
     BackgroundLoader$BackgroundLoaderState mBackgroundLoaderState = BackgroundLoader$BackgroundLoaderState.Idle;
     /**
      * The URL being loaded, or one saved while the view is not yet Initialized so the blank
      * page's onPageFinished can start it.
      */
     String mCurrentBackgroundUrl = null;
     /**
      * The original URL of the last page that finished, including the blank page.
      */
     String mLastFinishedUrl  = null;
    /**
     * Maps a URL fragment to the script run on matching pages; it is built by setJsData and is
     * null before that.
     */
    private Map mJsData;

    /**
     * Only getInstance creates instances.
     */
    private BackgroundLoader() {}

     /**
      * Creates the WebView while NotCreated and marks it Created, and queues at most one
      * MSG_INITIALE while it is not yet Initialized. Returns false until then, so callers save
      * their URL for onPageFinished of the blank page.
      */
     final boolean checkInitialized() {
        if (mBackgroundLoaderWebViewState != BackgroundLoader$BackgroundLoaderWebViewState.Initialized) {
            if (mBackgroundLoaderWebViewState == BackgroundLoader$BackgroundLoaderWebViewState.NotCreated) {
                ensureBackgroundWebView();
                setBackgroundWebViewState(BackgroundLoader$BackgroundLoaderWebViewState.Created);
            }

            // The hasMessages check stops repeated calls made before Initialized from queuing
            // duplicate initialization.
            if (!mWebCoreHandler.hasMessages(MSG_INITIALE)) {
                mWebCoreHandler.obtainMessage(MSG_INITIALE).sendToTarget();
            }
        }
        // Example: on a new loader the first call builds the view, queues MSG_INITIALE and returns
        // false. After the blank page finishes, calls return true with no side effects.
        return mBackgroundLoaderWebViewState == BackgroundLoader$BackgroundLoaderWebViewState.Initialized;
    }

     /**
      * Returns the state to store instead of assigning it. From Backgrounding or Backgrounded it
      * stops loading (the full reset also walks back through history), clears the current URL and
      * yields Idle. A null action skips both stop branches but still yields Idle.
      */
     private BackgroundLoader$BackgroundLoaderState doStateIdleWork(BackgroundLoader$MoveToIdleAction action) {
        BackgroundLoader$BackgroundLoaderState state = mBackgroundLoaderState;
        switch (mBackgroundLoaderState) {
        case Backgrounding:
        case Backgrounded:
            if (action == BackgroundLoader$MoveToIdleAction.StopBackgroundingAndGoToIdle) {
                mBackgroundLoaderWebView.stopLoading();
                int index = mBackgroundLoaderWebView.getBackForwardList()
                        .getCurrentIndex();
                Log.d(LOGTAG , "Background current backforwardlist index:" + index );
                // Example: at history index 3, goBackOrForward(-3) lands on index 0; at index 0 no
                // navigation is needed.
                if (index > 0) {
                    mBackgroundLoaderWebView.goBackOrForward(0 - index);
                }
            } else if (action == BackgroundLoader$MoveToIdleAction.StopBackgroundingOnly) {
                mBackgroundLoaderWebView.stopLoading();
            }
            mCurrentBackgroundUrl = null;
            state = BackgroundLoader$BackgroundLoaderState.Idle;
            break;
        case Idle:
            // tried to going Idle from Idle, do nothing
            break;
        }

        return state;
    }

     /**
      * Loads the URL only when the loader is Idle and the view shows the blank page. Otherwise it
      * prepares the view and reposts the same request, so a request may pass through the queue
      * several times before it loads.
      */
     private BackgroundLoader$BackgroundLoaderState doStateBackgroundingWork(String extra) {
        BackgroundLoader$BackgroundLoaderState state = mBackgroundLoaderState;
        String url = extra;
        // Before initialization the URL is only saved, and onPageFinished for the blank page
        // schedules it again.
        if (!checkInitialized()) {
            // If uninitialized, save the url and exit.
            Log.d(LOGTAG, "Not initialized, save url " + url);
            mCurrentBackgroundUrl = url;
            return state;
        }
        switch (mBackgroundLoaderState) {
        case Backgrounding:
        case Backgrounded:
            if (DEBUG_BACKGROUNDLOADER) {
                Log.d(LOGTAG, "Cancel current preread  and start new: " + url);
            }
             // cancel current work
            state = doStateIdleWork(BackgroundLoader$MoveToIdleAction.StopBackgroundingAndGoToIdle);
            if ( state == BackgroundLoader$BackgroundLoaderState.Idle ) {
                scheduleMoveToState(BackgroundLoader$BackgroundLoaderState.Backgrounding, url);
            }
            break;
        case Idle:
            // check the BackgroundWebView can accept request. In rare cases,
            // the
            // BackgroundWebView is in transition like onPageStart, or
            // onLoadResource.
            // And only accept the request when the Backgroundview is on IDLE
            // page.
            if (IDLE_URL.equals(mBackgroundLoaderWebView.getOriginalUrl())) {
                if (DEBUG_BACKGROUNDLOADER) {
                    Log.i(LOGTAG, "real Start Backgrounding " + url);
                }
                mCurrentBackgroundUrl = url;
                // Clears the error flag left by any earlier page, so only errors from this load
                // set it.
                mLoadError = false;
                mBackgroundLoaderWebView.loadUrl(mCurrentBackgroundUrl);
                // Stays Backgrounding until onPageFinished schedules Backgrounded.
                state = BackgroundLoader$BackgroundLoaderState.Backgrounding;
            } else {
                // The state stays Idle. The view is sent back toward the blank page, through
                // history when possible or else by loading it, and the request is retried from the
                // queue.
                int index = mBackgroundLoaderWebView.getBackForwardList()
                        .getCurrentIndex();
                Log.d(LOGTAG, "Background current backforwardlist index:"
                        + index);
                if (index > 0) {
                    mBackgroundLoaderWebView.goBackOrForward(0 - index);
                } else {
                    // Go Idle firstly. When next time call startBackgrounding,
                    // realy startBackgrounding
                    mBackgroundLoaderWebView.loadUrl(IDLE_URL);
                }
                scheduleMoveToState(BackgroundLoader$BackgroundLoaderState.Backgrounding, url);
                Log.d(LOGTAG, "Background WebView not on IDLE page, "
                        + "delay the Backgrounding.");
            }
            break;
        }
        return state;
    }

     /**
      * Only Backgrounding advances to Backgrounded. A finish that arrives while Idle is logged and
      * the state is kept.
      */
     private BackgroundLoader$BackgroundLoaderState doStateBackgroundedWork(String extra) {
        BackgroundLoader$BackgroundLoaderState state = mBackgroundLoaderState;
        switch (mBackgroundLoaderState) {
        case Backgrounding:
             // finished load.
            state = BackgroundLoader$BackgroundLoaderState.Backgrounded;
            break;
        case Idle:
            if (DEBUG_BACKGROUNDLOADER) {
                Log.e(LOGTAG, "Backgrounding not started, but already finished -_-|||");
            }
            break;
        case Backgrounded:
            break;
        }
        return state;
    }

     /**
      * Builds the off-screen view with the active view's context, and only when none exists and an
      * active view is alive.
      */
     private void ensureBackgroundWebView() {
        if (mBackgroundLoaderWebView == null
                && mActiveWebView != null && mActiveWebView.get() != null ) {
            mBackgroundLoaderWebView = WebViewClassic
                    .fromWebView(new WebView(((WebViewClassic) mActiveWebView
                            .get()).getContext()));

            // register all callbacks here
            mBackgroundLoaderWebView.setWebChromeClient(mBackgroundLoaderWebChromeClient);
            mBackgroundLoaderWebView.setWebViewClient(mBackgroundLoaderWebViewClient);
            mBackgroundLoaderWebView.setWebBackForwardListClient(mBackgroundWebBackForwardListClient);
            mBackgroundLoaderWebView.setDownloadListener(mDownloadListener);

            // This must follow the assignment above, because updateWithNewWebView does nothing
            // while the field is null; the overrides below are applied after this copy.
            updateWithNewWebView((WebViewClassic) mActiveWebView.get());
            // The off-screen view blocks and skips images and enables JavaScript, ad blocking,
            // video playing and video caching.
            mBackgroundLoaderWebView.getSettings().setEnableVideoPlayer(true);
            mBackgroundLoaderWebView.getSettings().setAdBlockEnabled(true);
            mBackgroundLoaderWebView.getSettings().setBlockNetworkImage(true);
            mBackgroundLoaderWebView.getSettings().setLoadsImagesAutomatically(false);
            mBackgroundLoaderWebView.getSettings().setEnableVideoCache(true);
            mBackgroundLoaderWebView.getSettings().setJavaScriptEnabled(true);

            /*
             * mark current instance as background loader instance, set flag to
             * handle some special cases
             */
            mBackgroundLoaderWebView.getSettings().setBackgroundLoad(true);

        }
    }

     /**
      * Creates the single loader on the first call; later calls return the same one.
      */
     public static BackgroundLoader getInstance() {
        if( sInstance ==null){
            sInstance = new BackgroundLoader();
        }
        return sInstance;
    }
    private static BackgroundLoader sInstance = null;

    /**
     * Posts the state change to the WebCore handler.
     *
     * @param url
     *            :cannot be null
     */

    public boolean startBackgrounding(String url) {
        // Until a script table exists, each request first calls
        // JniUtil.prepareBackgroundLoaderData.
        if(mJsData==null){
            JniUtil.prepareBackgroundLoaderData();
        }
        // Returns false with nothing queued when no active view is alive; true only means the
        // request was queued.
        if (mActiveWebView == null || mActiveWebView.get() == null) {
            return false;
        }
        // At most one fake-player message is pending at a time; a second URL sent before the UI
        // handler runs the first is not posted.
        if (!mUIHandler.hasMessages(MSG_OPEN_FAKE_VIDEOPLAYER)) {
            mUIHandler.obtainMessage(MSG_OPEN_FAKE_VIDEOPLAYER, url)
                    .sendToTarget();
        }
        Log.d(LOGTAG, "startBackgrounding:" + url);
        scheduleMoveToState(BackgroundLoader$BackgroundLoaderState.Backgrounding, url);

        return true;
    }

    /**
     * Runs on the WebCore handler for each MSG_MOVE_STATE. stateData must match the target, a
     * MoveToIdleAction for Idle and a URL String otherwise, or the cast throws. Each work method
     * returns the next state, which is stored here. A result that differs from the target is
     * logged as a failure; for example, Backgrounding from a busy loader yields Idle and requeues.
     */
    final void moveToState(BackgroundLoader$BackgroundLoaderState state, Object stateData){
        Log.d(LOGTAG, "moveToState:" + state + "stateData:" + stateData);
        switch(state){
        case Idle:
            mBackgroundLoaderState = doStateIdleWork((BackgroundLoader$MoveToIdleAction)stateData);
            break;
        case Backgrounding:
            mBackgroundLoaderState = doStateBackgroundingWork((String)stateData);
            break;
        case Backgrounded:
            mBackgroundLoaderState = doStateBackgroundedWork((String)stateData);
            break;
        }

        if(state == mBackgroundLoaderState){
            Log.v(LOGTAG, "Succeed move to state " + state + " with data " + stateData);
        }else{
            Log.w(LOGTAG, "Failed move to state " + state + " with data " + stateData + ", current state " + mBackgroundLoaderState);
        }
    }
     /**
      * Writes the view state under the instance lock, the same lock scheduleMoveToState holds.
      */
     final void setBackgroundWebViewState(BackgroundLoader$BackgroundLoaderWebViewState state) {
        synchronized (this) {
            mBackgroundLoaderWebViewState = state;
        }
    }
     final String getJsByUrl(String url){
            String js = null;
            Iterator it = mJsData.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = mJsData.get(key);
                if (url.contains((String)key)) {
                    js = (String)value;
                    break;
                }
            }
            return js;
    }
     /**
      * Opens the URL in the fake video player under the given title.
      */
     final void startPlay(String url, String title) {
        HTML5FakeVideoPlayer.getInstance().openVideo(url, title);
    }

     /**
      * Splits the MIME type at the first slash and is true for a video type or an HLS playlist
      * subtype. Example: "application/x-mpegURL" gives the subtype "x-mpegURL", which matches
      * ignoring case, and a type with no slash gives false. The url argument is not read.
      */
     static boolean isVideo(String url, String mime) {
        int index = mime.indexOf('/');

        if( index ==-1) return false;

        String subType = mime.substring(index + 1, mime.length());
        String type = mime.substring(0 , index);
        return subType.equalsIgnoreCase(SUB_TYPE_XMPEGURL)
                || subType.equalsIgnoreCase(SUB_TYPE_MPEGURL)
                || type.equalsIgnoreCase(CONTENT_TYPE_VIDEO);
    }

     /**
      * @param state
      * @param stateData
      *            : make sure it is exactly matches the state, this will be
      *            enforced.
      */
     final void scheduleMoveToState( BackgroundLoader$BackgroundLoaderState state, Object stateData) {
        synchronized (this) {
            // Sends the state's ordinal in arg1 and the data in obj; the WebCore handler rebuilds
            // the enum with values(), so no state work runs on the calling thread.
            mWebCoreHandler.obtainMessage(MSG_MOVE_STATE, state.ordinal(), 0, stateData).sendToTarget();
        }
    }

     /**
      * Does nothing until the off-screen view exists; otherwise it copies the given view's
      * settings into it and tells it which view is active.
      */
     private void updateWithNewWebView(WebViewClassic webView) {
        if (mBackgroundLoaderWebView != null) {
            mBackgroundLoaderWebView.getSettings().syncFromOther(
                    webView.getSettings());
            mBackgroundLoaderWebView
                    .setActiveView(webView.getView());
        }
    }

     /**
      * Runs on the WebCore handler. A view still NotCreated reaches Created here; it becomes
      * Initialized when onPageFinished sees the blank page.
      */
     final void initialize(){
        // The blank-page load is posted to the UI handler and deduplicated in the same way as
        // MSG_INITIALE.
        if(mBackgroundLoaderWebViewState != BackgroundLoader$BackgroundLoaderWebViewState.Initialized ){
            if(mBackgroundLoaderWebViewState == BackgroundLoader$BackgroundLoaderWebViewState.NotCreated){
                setBackgroundWebViewState(BackgroundLoader$BackgroundLoaderWebViewState.Created);
            }

            if( ! mUIHandler.hasMessages(MSG_LOAD_INITIALE_PAGE)){
                mUIHandler.obtainMessage(MSG_LOAD_INITIALE_PAGE).sendToTarget();
            }
        }
    }

     /**
      * Queues a full reset that stops loading, returns to history index 0 and goes Idle; a loader
      * already Idle is left unchanged.
      */
     public void clean() {
        scheduleMoveToState(BackgroundLoader$BackgroundLoaderState.Idle,
                BackgroundLoader$MoveToIdleAction.StopBackgroundingAndGoToIdle);
    }

     /**
      * Restarts the last finished page only while the flag set by onReceivedError is still on; the
      * flag is cleared when the new load starts.
      */
     public void reLoadFailedUrl() {
        if (mLoadError && mLastFinishedUrl != null) {
            Log.d(LOGTAG, "reLoadFailedUrl:" + mLastFinishedUrl);
            startBackgrounding(mLastFinishedUrl);
        }
    }

     /**
      * Creates the WebCore handler once. It must run before checkInitialized, scheduleMoveToState
      * or startBackgrounding, which all post to it.
      */
     public void createWebCoreHandler() {
        if (mWebCoreHandler == null) {
            mWebCoreHandler = new PriorityHandler() {
                @Override
                public void handleMessage(Message msg) {

                    switch (msg.what) {
                    case MSG_INITIALE:
                        Log.d(LOGTAG, "initialize()");
                        initialize();
                        break;
                    case MSG_MOVE_STATE:
                        Log.d(LOGTAG, "moveToState:");
                        // arg1 holds the ordinal posted by scheduleMoveToState.
                        moveToState(BackgroundLoader$BackgroundLoaderState.values()[msg.arg1], msg.obj);
                        break;
                    default:
                        break;
                    }
                }
            };
        }
    }

     /**
      * Creates the UI handler once, on the looper of the calling thread, which must have one.
      */
     public void createUIHandler() {
        if (mUIHandler == null) {
            mUIHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case MSG_LOAD_INITIALE_PAGE:
                        mBackgroundLoaderWebView.loadUrl(IDLE_URL);
                        break;
                    case MSG_OPEN_FAKE_VIDEOPLAYER:
                        Log.d(LOGTAG, "MSG_OPEN_FAKE_VIDEOPLAYER");
                        // The URL arrives from startBackgrounding in msg.obj; if the active view
                        // was collected in the meantime, the message is dropped.
                        if (mActiveWebView != null && mActiveWebView.get() != null) {
                            HTML5FakeVideoPlayer.getInstance()
                                    .openFakeVideoPlayer(
                                            ((WebViewClassic) mActiveWebView
                                                    .get()).getContext(),
                                            ((WebViewClassic) mActiveWebView
                                                    .get()), "",
                                            (String) msg.obj);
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
      * Reads an XML file whose web elements give a URL fragment as the first attribute and the
      * script as the second, by position rather than by name. The map is replaced at the start of
      * each document, so each call drops the previous table. Read or parse errors end parsing
      * silently and keep the entries read so far.
      */
     public void setJsData(String path){
        XmlPullParser parser = Xml.newPullParser();
        File file = new File(path);
        try (FileInputStream in = new FileInputStream(file)) {
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                case XmlPullParser.START_DOCUMENT:
                    mJsData = new HashMap();
                    break;

                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("web".equals(name)) {
                        String url = new String(parser.getAttributeValue(0));
                        String js = new String(parser.getAttributeValue(1));
                        mJsData.put(url, js);
                    }
                    break;

                default:
                    break;
                }
                eventType = parser.next();
            }

        } catch (IOException e) {

        } catch (XmlPullParserException e) {

        }
    }
     /**
      * Acts only when the given view differs from the stored one. The weak reference is replaced,
      * then checkInitialized builds the off-screen view on first use and updateWithNewWebView
      * resyncs settings and the active view. The asserts state that both handlers must already
      * exist.
      */
     public void setActiveWebViewInternel(WebViewClassic activeWebView) {
        assert (activeWebView != null);
        assert (mUIHandler != null && mWebCoreHandler != null);
        if ((mActiveWebView == null || mActiveWebView.get() != activeWebView)) {

            mActiveWebView = new WeakReference( activeWebView);
        checkInitialized();
            updateWithNewWebView((WebViewClassic) mActiveWebView.get());
        }

    }
    /**
     * Public entry point that delegates to setActiveWebViewInternel.
     */
    public void setActiveWebView(WebViewClassic activeWebView){
    	setActiveWebViewInternel(activeWebView);
    }
}
