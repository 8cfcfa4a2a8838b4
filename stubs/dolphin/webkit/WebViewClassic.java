// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the WebView's provider.
// It reads each page off the UI thread (http/https through java.net, a path or file: URL from
// disk) and tells the clients on the UI thread what the page holds: each URL it embeds, its title.
// It runs no page code: javascript: URLs, keys and touches handed to the page are only logged.
package dolphin.webkit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Handler;
import android.support.MotionEventCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class WebViewClassic implements WebViewProvider, WebViewProvider.ViewDelegate,
        WebViewProvider.ScrollDelegate {

    private static final String LOGTAG = "WebViewClassic";
    private static final Pattern TAG = Pattern.compile(
            "<(embed|object|param|img|script)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile(
            "\\b(src|data|value|name)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    final WebView mWebView;
    private final WebSettingsClassic mSettings;
    private final WebBackForwardList mList = new WebBackForwardList();
    final Handler mHandler;
    WebViewClient mWebViewClient = new WebViewClient();
    WebChromeClient mWebChromeClient = new WebChromeClient();
    // Each load has its id; callbacks of a load that was stopped or replaced are dropped.
    private int mLoadId;

    WebViewClassic(WebView webView, WebView.PrivateAccess privateAccess) {
        mWebView = webView;
        mWebViewPrivate = privateAccess;
        mContext = webView.getContext();
        mView = privateAccess.getView();
        mSettings = new WebSettingsClassic(mContext, this);
        mWebViewCore = new WebViewCore(mContext);
        mDatabase = WebViewDatabaseClassic.getInstance(mContext);
        // The engine posts its UI work to the project's handler.
        mHandler = new WebViewClassic$PrivateHandler(this);
    }

    public static WebViewClassic fromWebView(WebView webView) {
        return webView == null ? null : webView.mProvider;
    }

    public WebSettingsClassic getSettings() {
        return mSettings;
    }

    @Override
    public ViewDelegate getViewDelegate() {
        return this;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // System keys (back, menu, volume) stay with the activity.
        if (event.isSystem()) {
            return false;
        }
        Log.d(LOGTAG, "page gets " + event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(LOGTAG, "page gets " + event);
        return true;
    }

    /**
     * A javascript: URL is only logged: no script runs and the history stays as it is, while a
     * WebView runs the script in the current page.
     */
    public void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            Log.d(LOGTAG, "page runs " + url);
            return;
        }
        mList.addItem(new WebHistoryItem(url));
        load(mList.getCurrentItem());
    }

    public void reload() {
        if (mList.getCurrentItem() != null) {
            load(mList.getCurrentItem());
        }
    }

    /**
     * Only makes the current load's id stale, so its posted callbacks are dropped. The reading
     * thread still reads the response to its end, while a WebView stops the network load itself.
     */
    public void stopLoading() {
        mLoadId++;
    }

    public boolean canGoBack() {
        return mList.getCurrentIndex() > 0;
    }

    public void goBack() {
        if (canGoBack()) {
            mList.setCurrentIndex(mList.getCurrentIndex() - 1);
            load(mList.getCurrentItem());
        }
    }

    public boolean canGoForward() {
        return mList.getCurrentIndex() < mList.getSize() - 1;
    }

    public void goForward() {
        if (canGoForward()) {
            mList.setCurrentIndex(mList.getCurrentIndex() + 1);
            load(mList.getCurrentItem());
        }
    }

    public String getUrl() {
        WebHistoryItem item = mList.getCurrentItem();
        return item == null ? null : item.getUrl();
    }

    public String getOriginalUrl() {
        WebHistoryItem item = mList.getCurrentItem();
        return item == null ? null : item.getOriginalUrl();
    }

    public String getTitle() {
        WebHistoryItem item = mList.getCurrentItem();
        return item == null ? null : item.getTitle();
    }

    /**
     * Only logs, here and in onResume. A WebView's onPause pauses the page's extra processing,
     * such as plugins and animations, until onResume.
     */
    public void onPause() {
        Log.d(LOGTAG, "onPause");
    }

    public void onResume() {
        Log.d(LOGTAG, "onResume");
    }

    /**
     * Only drops the pending callbacks, and the provider keeps working afterwards. A WebView may
     * not be used after destroy, which frees its engine state.
     */
    public void destroy() {
        stopLoading();
    }

    private void load(final WebHistoryItem item) {
        final int id = ++mLoadId;
        final String url = item.getUrl();
        final String userAgent = mSettings.getUserAgentString();
        post(id, () -> {
            mWebViewClient.onPageStarted(mWebView, url, null);
            // Progress jumps from 10 here to 100 once the whole document is read. A WebView
            // reports steps in between as the page and its resources arrive.
            mWebChromeClient.onProgressChanged(mWebView, 10);
        });
        new Thread(() -> read(id, item, url, userAgent, false), "WebViewCore").start();
    }

    /** Runs off the UI thread: reads the page and posts what it holds, or the error. */
    private void read(final int id, final WebHistoryItem item, final String url,
            final String userAgent, boolean trustAll) {
        String base;
        String doc;
        try {
            if (url.equals("about:blank")) {
                doc = "";
                base = url;
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                // Cookies are sent or kept only if the process has set a java.net CookieHandler.
                // Redirects between http and https are not followed, so a 3xx body is read as the
                // page. A WebView keeps its own cookies and follows such redirects.
                HttpURLConnection connection = open(url, userAgent, trustAll);
                // An HTTP error status makes getInputStream throw, so the load ends in
                // onReceivedError instead of showing the server's error page as a WebView does.
                // The body is decoded as UTF-8 whatever charset the response or page names.
                doc = readAll(connection.getInputStream());
                base = connection.getURL().toString();
            } else {
                // Any other URL is read as a file path, whatever setAllowFileAccess holds, so
                // data: or content: URLs end as file-not-found errors. A WebView loads those and
                // refuses file loads when file access is off.
                String path = url.startsWith("file://") ? url.substring(7)
                        : url.startsWith("file:") ? url.substring(5) : url;
                int hash = path.indexOf('#');
                path = hash < 0 ? path : path.substring(0, hash);
                doc = readAll(new FileInputStream(path));
                base = "file://" + path;
            }
        } catch (SSLException e) {
            if (!trustAll) {
                askSslError(id, item, url, userAgent, e);
                return;
            }
            postError(id, -11, e, url); // ERROR_FAILED_SSL_HANDSHAKE
            return;
        } catch (UnknownHostException e) {
            postError(id, -2, e, url); // ERROR_HOST_LOOKUP
            return;
        } catch (ConnectException e) {
            postError(id, -6, e, url); // ERROR_CONNECT
            return;
        } catch (FileNotFoundException e) {
            postError(id, -14, e, url); // ERROR_FILE_NOT_FOUND
            return;
        } catch (IOException e) {
            postError(id, -7, e, url); // ERROR_IO
            return;
        }
        final List<String> resources = embeddedUrls(doc, base);
        Matcher title = TITLE.matcher(doc);
        // Takes the first title element's raw text, trimmed: entities stay encoded and inner
        // whitespace is kept, while a WebView decodes them and collapses the whitespace.
        final String pageTitle = title.find() ? title.group(1).trim() : null;
        final String finalUrl = base.startsWith("file://") ? url : base;
        post(id, () -> {
            item.mUrl = finalUrl;
            for (String resource : resources) {
                // Reported only for URLs that those tags' markup names, after the whole page is
                // read, and none of them is fetched. A WebView calls onLoadResource as it loads
                // each resource, including style sheets and frames.
                mWebViewClient.onLoadResource(mWebView, resource);
            }
            if (pageTitle != null) {
                item.mTitle = pageTitle;
                mWebChromeClient.onReceivedTitle(mWebView, pageTitle);
            }
            mWebChromeClient.onProgressChanged(mWebView, 100);
            mWebViewClient.onPageFinished(mWebView, finalUrl);
        });
    }

    /** The page's certificate is not trusted: the client decides whether to read it anyway. */
    private void askSslError(final int id, final WebHistoryItem item, final String url,
            final String userAgent, SSLException e) {
        X509Certificate certificate;
        try {
            HttpsURLConnection connection = (HttpsURLConnection) open(url, userAgent, true);
            connection.connect();
            certificate = (X509Certificate) connection.getServerCertificates()[0];
            connection.disconnect();
        } catch (IOException e2) {
            postError(id, -11, e, url); // ERROR_FAILED_SSL_HANDSHAKE
            return;
        }
        // Any SSLException, whatever its cause, is reported as SSL_UNTRUSTED with the server's
        // first certificate. A WebView names the actual primary error, such as an expired
        // certificate or a host name mismatch.
        final SslError error = new SslError(SslError.SSL_UNTRUSTED, certificate, url);
        final SslErrorHandler handler = new SslErrorHandler(() -> new Thread(
                () -> read(id, item, url, userAgent, true), "WebViewCore").start());
        post(id, () -> mWebViewClient.onReceivedSslError(mWebView, handler, error));
    }

    static HttpURLConnection open(String url, String userAgent, boolean trustAll)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        if (trustAll && connection instanceof HttpsURLConnection) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[] { new X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] chain, String type) {
                    }

                    public void checkServerTrusted(X509Certificate[] chain, String type) {
                    }

                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                } }, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
                ((HttpsURLConnection) connection).setHostnameVerifier((host, session) -> true);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return connection;
    }

    private void postError(int id, final int code, final Exception e, final String url) {
        Log.d(LOGTAG, "can't read " + url, e);
        post(id, () -> mWebViewClient.onReceivedError(mWebView, code, e.toString(), url));
    }

    private void post(final int id, final Runnable callback) {
        mHandler.post(() -> {
            if (id == mLoadId) {
                callback.run();
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** src and data of embed, object, img and script, and the movie or src value of param. */
    private static List<String> embeddedUrls(String doc, String base) {
        List<String> urls = new ArrayList<String>();
        Matcher tag = TAG.matcher(doc);
        while (tag.find()) {
            boolean param = tag.group(1).equalsIgnoreCase("param");
            String name = null;
            List<String> refs = new ArrayList<String>();
            Matcher attr = ATTR.matcher(tag.group(2));
            while (attr.find()) {
                String key = attr.group(1).toLowerCase(Locale.US);
                String value = attr.group(2) != null ? attr.group(2)
                        : attr.group(3) != null ? attr.group(3) : attr.group(4);
                if (key.equals("name")) {
                    name = value.toLowerCase(Locale.US);
                } else if (param == key.equals("value")) {
                    refs.add(value.replace("&amp;", "&"));
                }
            }
            if (param && !"movie".equals(name) && !"src".equals(name)) {
                continue;
            }
            for (String ref : refs) {
                try {
                    String resolved = new URL(new URL(base), ref).toExternalForm();
                    if (resolved.startsWith("file:") && !resolved.startsWith("file://")) {
                        resolved = "file://" + resolved.substring(5);
                    }
                    urls.add(resolved);
                } catch (IOException e) {
                    Log.d(LOGTAG, "skips " + ref);
                }
            }
        }
        return urls;
    }

    // What follows joins the project's own engine-side classes (GLWebView, the
    // WebViewClassic$PrivateHandler that the engine posts to) to the stand-in, with the members they
    // call. Anything that would reach the page is only logged.

    static boolean sShowToastForKancolle = true;

    final WebView.PrivateAccess mWebViewPrivate;
    final Context mContext;
    final View mView;
    final WebViewCore mWebViewCore;
    final WebViewDatabaseClassic mDatabase;
    final ZoomManager mZoomManager = new ZoomManager();
    private final CallbackProxy mCallbackProxy = new CallbackProxy();
    private final ViewManager mViewManager = new ViewManager();
    private WebViewCore$WebKitHitTest mHitTestResult;
    WebViewCore$WebKitHitTest mFocusedNode;
    boolean mIsShowScrollLog;
    int mLastTouchX;
    int mLastTouchY;
    int mStartTouchX;
    int mStartTouchY;
    boolean mBlockWebkitViewMessages;
    int mHeldMotionless;
    int mAutoScrollX;
    int mAutoScrollY;
    boolean mSentAutoScrollMessage;
    int mCurrentScrollingLayerId;
    final Rect mScrollingLayerRect = new Rect();
    WebViewCore$DrawData mDelaySetPicture;
    boolean mIsPaused;
    int mNativeClass;
    WebViewInputDispatcher mInputDispatcher;
    boolean mIsMobileSite;
    WebViewCore$WebKitHitTest mHitTestOnlyResult;
    boolean mWaitForHitTestResult;
    int mCurrentGesture;
    PageInformationResultCallback mGetPageInformationResultCallback;
    int mTextGeneration;
    WebViewInputConnection mInputConnection;
    int mFieldPointer;
    boolean mHTML5FullScreen;
    boolean mDelayDisableGameMode;
    HTML5VideoViewProxy mHTML5VideoViewProxy;
    int mHorizontalScrollBarMode;
    int mVerticalScrollBarMode;
    PluginFullScreenHolder mFullScreenHolder;
    FindActionModeCallback mFindCallback;
    WebViewCore$FindAllRequest mFindRequest;
    WebView$FindListener mFindListener;
    WebViewCore$AutoFillData mAutoFillData;
    AutoCompletePopup mAutoCompletePopup;
    boolean mTrackballDown;
    boolean mGotCenterDown;
    boolean mSelectingText;
    boolean mIsEditingText;
    boolean mIsCaretSelection;
    String mEditTextValue;
    int mEditTextType;
    final Rect mEditTextContentBounds = new Rect();
    int mEditTextLayerId;
    String[] mCustomSuggestions;
    final Rect mEditTextContent = new Rect();
    Rect[] mHitTestTouchResultRects;
    WebViewProvider$GameModeStatus mGameModeStatus = WebViewProvider$GameModeStatus.POTENTIAL_GAME_MODE;
    boolean mEnableLongPress = true;
    boolean mShowTapHighlight;
    Drawable mSelectHandleCenter;
    final Rect mSelectHandleBaseBounds = new Rect();
    final Rect mSelectHandleExtentBounds = new Rect();

    /** Runs only once the native library has loaded, which the stand-in never does. */
    static void initRecordBytesRaise() {
    }

    static native void nativeResetGlobalGLStates();

    static native void nativeSetPauseDrawing(int nativeClass, boolean pause);

    static native void nativeMapLayerRect(int nativeClass, int layerId, Rect rect);

    native void nativeCreate(int ptr, String drawableDir, boolean isHighEndGfx);

    native void nativeSetDeviceInformation(int width, int height, long totalMemory);

    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client;
    }

    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public void setWebBackForwardListClient(WebBackForwardListClient client) {
        mList.mClient = client;
    }

    public WebBackForwardList getBackForwardList() {
        return mList;
    }

    public void setDownloadListener(DownloadListener listener) {
        mCallbackProxy.setDownloadListener(listener);
    }

    CallbackProxy getCallbackProxy() {
        return mCallbackProxy;
    }

    public ViewManager getViewManager() {
        return mViewManager;
    }

    /** The view of the WebView that the user sees, for a hidden WebView working for it. */
    public void setActiveView(View view) {
    }

    public void goBackOrForward(int steps) {
        int index = mList.getCurrentIndex() + steps;
        if (steps != 0 && mList.getItemAtIndex(index) != null) {
            mList.setCurrentIndex(index);
            load(mList.getCurrentItem());
        }
    }

    public Context getContext() {
        return mContext;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public View getView() {
        return mView;
    }

    public WebViewCore getWebViewCore() {
        return mWebViewCore;
    }

    public WebViewDatabaseClassic getWebViewDataBase() {
        return mDatabase;
    }

    public int getWidth() {
        return mView.getWidth();
    }

    public int getHeight() {
        return mView.getHeight();
    }

    int getViewWidth() {
        return mView.getWidth();
    }

    int getViewHeight() {
        return mView.getHeight() - getVisibleTitleHeightImpl();
    }

    public int getScrollX() {
        return mView.getScrollX();
    }

    public int getScrollY() {
        return mView.getScrollY();
    }

    public float getScale() {
        return mZoomManager.getScale();
    }

    int getTitleHeight() {
        return mWebViewPrivate.getTitleHeight();
    }

    int getVisibleTitleHeightImpl() {
        return Math.max(getTitleHeight() - getScrollY(), 0);
    }

    int contentToViewDimension(int d) {
        return Math.round(d * getScale());
    }

    int contentToViewX(int x) {
        return contentToViewDimension(x);
    }

    int contentToViewY(int y) {
        return contentToViewDimension(y) + getTitleHeight();
    }

    void contentScrollTo(int cx, int cy, boolean animate) {
        // animate is ignored and the view jumps to the spot, while a WebView animates the scroll
        // when asked.
        mView.scrollTo(contentToViewX(cx), contentToViewY(cy));
    }

    /**
     * Scrolls by the whole delta with no clamping. For example, at scrollY 0 a dy of -50 leaves
     * scrollY at -50. A WebView pins the scroll inside the page's bounds.
     */
    boolean pinScrollBy(int dx, int dy, boolean animate, int animationDuration) {
        mView.scrollBy(dx, dy);
        return true;
    }

    void scrollLayerTo(int x, int y) {
        Log.d(LOGTAG, "page scrolls layer " + mCurrentScrollingLayerId + " to " + x + "," + y);
    }

    void centerFitRect(Rect rect) {
        contentScrollTo(rect.centerX() - getViewWidth() / 2, rect.centerY() - getViewHeight() / 2,
                false);
    }

    public void invalidate() {
        mView.invalidate();
    }

    public void postInvalidate() {
        mView.postInvalidate();
    }

    void viewInvalidate(int l, int t, int r, int b) {
        mView.invalidate(contentToViewX(l), contentToViewY(t), contentToViewX(r),
                contentToViewY(b));
    }

    /** The stand-in draws the page at once: it is ready whenever it is asked. */
    public boolean isReadyToDraw() {
        return true;
    }

    /** The page's GL drawing; the stand-in draws no page. */
    public void drawGL(GLWebView view, int flags, Rect area) {
        Log.d(LOGTAG, "page draws " + area);
    }

    public void requestRender(Rect dirty) {
        Log.d(LOGTAG, "page renders " + dirty);
    }

    void setNewPicture(WebViewCore$DrawData draw, boolean updateBaseLayer) {
        Log.d(LOGTAG, "page picture of base layer " + draw.mBaseLayer);
        invalidate();
    }

    void copyToClipboard(String text) {
        ClipboardManager clipboard =
                (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(getTitle(), text));
    }

    void displaySoftKeyboard(int reason) {
        InputMethodManager imm =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mView.requestFocus();
        imm.showSoftInput(mView, 0);
    }

    void hideSoftKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
    }

    boolean inFullScreenMode() {
        return mFullScreenHolder != null;
    }

    void dismissFullScreenMode() {
        mFullScreenHolder = null;
    }

    /** Hides the ad over the page after delay milliseconds. */
    public void hideAdDelay(int delay) {
        mHandler.sendEmptyMessageDelayed(169, delay);
    }

    boolean focusedNodeIsFlash() {
        return mFocusedNode != null && mFocusedNode.mIsFlash;
    }

    void setHitTestResult(WebViewCore$WebKitHitTest hit) {
        mHitTestResult = hit;
    }

    boolean isHitTestResultReady() {
        return mHitTestResult != null;
    }

    void setTouchHighlightRects(WebViewCore$WebKitHitTest hit) {
        invalidate();
    }

    void removeTouchHighlight() {
        setTouchHighlightRects(null);
    }

    /** The stand-in's page has no inner scrollable layer to touch. */
    boolean isInnerTouch() {
        return false;
    }

    boolean showPopupZoomer() {
        return false;
    }

    void onHandleUiEvent(MotionEventCompat event, int eventType, int flags) {
        Log.d(LOGTAG, "page gets touch " + eventType);
    }

    void sendBatchableInputMessage(int what, int arg1, int arg2, Object obj) {
        mWebViewCore.sendMessage(what, arg1, arg2);
    }

    /** Puts newText in the editing field if it still holds oldText. */
    public void replaceEditingText(String oldText, String newText) {
        String current = mEditTextValue == null ? "" : mEditTextValue;
        if (current.equals(oldText == null ? "" : oldText)) {
            mEditTextValue = newText;
            Log.d(LOGTAG, "page field text " + newText);
        }
    }

    void replaceTextfieldText(int oldStart, int oldEnd, String replace, int newStart, int newEnd) {
        Log.d(LOGTAG, "page field replaces " + oldStart + "-" + oldEnd + " with " + replace);
    }

    void relocateAutoCompletePopup() {
        Log.d(LOGTAG, "suggestions follow the field at " + mEditTextContent);
    }

    void ensureSelectionHandles() {
        if (mSelectHandleCenter == null) {
            mSelectHandleCenter = new ColorDrawable(Color.BLUE);
        }
    }

    void setupWebkitSelect() {
        Log.d(LOGTAG, "page selects");
    }

    void resetCaretTimer() {
        Log.d(LOGTAG, "caret timer reset");
    }

    void showPasteWindow() {
        Log.d(LOGTAG, "paste window shown");
    }

    void selectionDone() {
        mSelectingText = false;
    }

    void scrollEditWithCursor() {
        Log.d(LOGTAG, "field scrolls with its cursor");
    }

    void scrollDraggedSelectionHandleIntoView() {
        Log.d(LOGTAG, "selection handle scrolled into view");
    }

    void updateTextSelectionFromMessage(int nodePointer, int textGeneration,
            WebViewCore$TextSelectionData data) {
        Log.d(LOGTAG, "page selection of field " + nodePointer);
    }

    public void adjustBlockAlignment() {
        Log.d(LOGTAG, "page aligns its block");
    }

    void showScrollResponseTime() {
        Log.d(LOGTAG, "scroll response time");
    }

    @Override
    public ScrollDelegate getScrollDelegate() {
        return this;
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    public int computeHorizontalScrollRange() {
        // The range equals the view's own size, here and for the vertical range below, so the
        // scrollbars never show room to scroll. A WebView gives the scaled content size.
        return getViewWidth();
    }

    @Override
    public void computeScroll() {
    }

    @Override
    public int computeVerticalScrollExtent() {
        return getViewHeight();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    public int computeVerticalScrollRange() {
        return getViewHeight();
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // With no connection the soft keyboard can't type into the page. A WebView gives one while
        // an editable field is focused.
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
    }

    @Override
    public void onDrawVerticalScrollBar(Canvas canvas, Drawable scrollBar, int l, int t, int r,
            int b) {
        scrollBar.setBounds(l, t, r, b);
        scrollBar.draw(canvas);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        Log.d(LOGTAG, "page focus " + focused);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Log.d(LOGTAG, "page window focus " + hasWindowFocus);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mWebViewPrivate.super_onGenericMotionEvent(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return mWebViewPrivate.super_onHoverEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(LOGTAG, "page gets " + event);
        return true;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(LOGTAG, "page gets " + event);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        Log.d(LOGTAG, "page gets " + event);
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        mWebViewPrivate.super_scrollTo(scrollX, scrollY);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        Log.d(LOGTAG, "page view size " + w + "x" + h);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
    }

    @Override
    public boolean performLongClick() {
        return mEnableLongPress && mWebViewPrivate.super_performLongClick();
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        return false;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return mWebViewPrivate.super_requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Ignored, as are the layer type, overscroll mode and scrollbar style below, while a WebView
     * applies each of them.
     */
    @Override
    public void setBackgroundColor(int color) {
    }

    @Override
    public boolean setFrame(int left, int top, int right, int bottom) {
        return mWebViewPrivate.super_setFrame(left, top, right, bottom);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        mWebViewPrivate.super_setLayoutParams(params);
    }

    @Override
    public void setOverScrollMode(int mode) {
    }

    @Override
    public void setScrollBarStyle(int style) {
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return true;
    }
}
