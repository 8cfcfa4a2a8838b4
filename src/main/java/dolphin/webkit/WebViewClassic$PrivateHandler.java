/*
 * Routes messages posted for a WebViewClassic to view-side actions on this handler's thread, and
 * answers the input dispatcher's questions about how touches should be handled. handleMessage
 * switches on message.what: some cases update fields of the shared webViewClassic, such as the
 * focused node, edit-field data and scroll bar modes, while others call into the WebChromeClient,
 * the input connection, the zoom manager or back into WebViewCore. Message 107 creates the native
 * side and builds the WebViewInputDispatcher with this handler as its UI callbacks, so cases that
 * use mInputDispatcher depend on 107 having run first. The UiCallbacks methods read the current
 * zoom, focus, selection-handle and hit-test state to decide whether to intercept, capture or hold
 * back touches. The handler keeps no state of its own beyond its webViewClassic reference.
 */
package dolphin.webkit;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.ActivityManagerCompat;
import android.support.MemInfoReader;
import android.support.MotionEventCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import dolphin.util.Log;

import java.util.ArrayList;

 class WebViewClassic$PrivateHandler extends Handler implements WebViewInputDispatcher$UiCallbacks {

    // The web view this handler dispatches messages for.
    private final WebViewClassic webViewClassic;

    WebViewClassic$PrivateHandler(WebViewClassic webviewclassic)
    {
        // The no-argument Handler constructor binds to the looper of the constructing thread,
        // which is the thread where handleMessage and all the callbacks below run.
        super();
        webViewClassic = webviewclassic;
    }

    /**
     * Returns true only when there is a focused node, that node is a Flash node and the settings
     * have flash game mode on. A null focused node or null settings yields false.
     */
    @Override
    public boolean allowLongPressWhenPreventDefault() {
        if (webViewClassic.mFocusedNode == null || !webViewClassic.mFocusedNode.mIsFlash)
            return false;
        WebSettings settings = webViewClassic.getSettings();
        return settings != null && settings.getFlashGameModeEnabled();
    }

    /**
     * Starts from true and turns false only when some zoom is possible and one of these holds:
     * settings are null, double tap is enabled on mobile sites, or the reading-level scale divided
     * by the minimum zoom exceeds 2. For example, reading 1.5 over min 0.5 gives 3, so the result
     * is false. A ratio of 1.6 with double tap off stays true. A NaN ratio also fails the <= test
     * and gives false.
     */
    @Override
    public boolean canPostClickQuickly() {
        boolean canPostClickQuickly;
        canPostClickQuickly = true;
        if (webViewClassic.mZoomManager.canZoomIn() || webViewClassic.mZoomManager.canZoomOut()) {
            WebSettings s = webViewClassic.getSettings();
            float readingToMinScale = webViewClassic.mZoomManager.getReadingLevelScale()
                    / webViewClassic.mZoomManager.getMinZoomScale();
            if(s == null || s.getEnableDoubleTapInMobileSite() || !(readingToMinScale <= 2.0F)) {
                canPostClickQuickly = false;
            }
        }
        return canPostClickQuickly;
    }


    /**
     * Uses the same ratio test as canPostClickQuickly, with the opposite sense. No possible zoom,
     * or a ratio at or below 2, gives false. For example, reading 1.5 over min 0.5 gives 3, so the
     * popup zoomer is allowed.
     */
    @Override
    public boolean canShowPopupZoomer() {
        boolean can_show_popupzoomer;
        can_show_popupzoomer = true;
        if((!webViewClassic.mZoomManager.canZoomIn()) && (!webViewClassic.mZoomManager.canZoomOut())) {
            can_show_popupzoomer = false;
        }
        else if (webViewClassic.mZoomManager.getReadingLevelScale()
                / webViewClassic.mZoomManager.getMinZoomScale() <= 2.0F) {
            can_show_popupzoomer = false;
        }
        return can_show_popupzoomer;
    }


    /**
     * Blocks only multi-pointer events aimed at a focused Flash node while flash game mode is on.
     * A null event, a single pointer or a non-Flash focus leaves the result true.
     */
    @Override
    public boolean canUpdateUiEvent(MotionEventCompat event)
    {
        boolean canUpdate;
        canUpdate = true;
        if (webViewClassic.mFocusedNode != null && webViewClassic.mFocusedNode.mIsFlash
                && event != null && event.getPointerCount() > 1)
        {
            WebSettings settings = webViewClassic.getSettings();
            if (settings != null && settings.getFlashGameModeEnabled())
                canUpdate = false;
        }
        return canUpdate;
    }

    @Override
    public void clearPreviousHitTest()
    {
        webViewClassic.setHitTestResult(null);
    }


    /**
     * The scroll log flag is one-shot. The first move event after it is set reports the response
     * time and clears the flag, and the event is then handed to onHandleUiEvent either way.
     */
    @Override
    public void dispatchUiEvent(MotionEventCompat event, int eventType, int flags)
    {
        if(webViewClassic.mIsShowScrollLog && event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            webViewClassic.showScrollResponseTime();
            webViewClassic.mIsShowScrollLog = false;
        }
        webViewClassic.onHandleUiEvent(event, eventType, flags);
    }


    /**
     * Zooms with the double-tap path at the last touch point only outside an inner touch, when the
     * scale is within 0.005 of the minimum zoom and not above 0.75. For example, scale 0.5 with
     * min 0.498 gives a difference of 0.002, so it zooms and returns true. A scale below the
     * minimum gives a negative difference and also passes.
     */
    @Override
    public boolean dolphinZoomIn()
    {
        if(!webViewClassic.isInnerTouch()
                && webViewClassic.getScale() - webViewClassic.mZoomManager.getMinZoomScale() < 0.005F
                && webViewClassic.getScale() <= 0.75F)
        {
            webViewClassic.mZoomManager.handleDoubleTap(webViewClassic.mLastTouchX, webViewClassic.mLastTouchY);
            return true;
        }
        return false;
    }


    @Override
    public Context getContext()
    {
        return webViewClassic.getContext();
    }

    /**
     * Returns this handler's own looper, so the dispatcher's UI-side work lands on the same thread
     * that runs handleMessage.
     */
    @Override
    public Looper getUiLooper()
    {

        return getLooper();
    }


    @Override
    public void handleMessage(Message message){
    // While webkit view messages are blocked only the view creation message is handled.
    if(webViewClassic.mWebViewCore == null
            || (webViewClassic.mBlockWebkitViewMessages && message.what != 107))
        return;
    // Java matches case labels regardless of their order, so the leading default only catches
    // codes with no case below; those go to Handler's own handling.
    switch(message.what)
    {
                default:
                    super.handleMessage(message);
                    break;

                case 1:
                    // Stores the credentials for the host from the bundle, then sends the reply
                    // Message carried in obj so the waiting sender can continue. obj must be a
                    // Message.
                    webViewClassic.mDatabase.setUsernamePassword(message.getData().getString("host"), message.getData().getString("username"), message.getData().getString("password"));
                    ((Message)message.obj).sendToTarget();
                    break;
                case 2:
                    // Same reply pattern as case 1, but stores the host with null username and
                    // password.
                    webViewClassic.mDatabase.setUsernamePassword(message.getData().getString("host"), null, null);
                    ((Message)message.obj).sendToTarget();
                    break;
                case 8:
                    // Sets the held-motionless state to 2 and requests a redraw.
                    webViewClassic.mHeldMotionless = 2;
                    webViewClassic.invalidate();
                    break;

                case 11:
                    // Self-repeating auto scroll. While either offset is non-zero it scrolls and
                    // reposts itself every 16 ms. When both are zero it stops and clears
                    // mSentAutoScrollMessage so a new cycle can be started.
                    if(webViewClassic.mAutoScrollX == 0 && webViewClassic.mAutoScrollY == 0)
                    {
                        webViewClassic.mSentAutoScrollMessage = false;
                        break;
                    }
                    // A layer id of 0 scrolls the page by the offsets. Otherwise the current layer
                    // moves to an absolute position, its rect origin plus the offsets.
                    if(webViewClassic.mCurrentScrollingLayerId == 0)
                        webViewClassic.pinScrollBy(webViewClassic.mAutoScrollX, webViewClassic.mAutoScrollY, true, 0);
                    else
                        webViewClassic.scrollLayerTo(webViewClassic.mScrollingLayerRect.left + webViewClassic.mAutoScrollX,
                                webViewClassic.mScrollingLayerRect.top + webViewClassic.mAutoScrollY);
                    // keep scrolling until the auto scroll offsets are cleared
                    sendEmptyMessageDelayed(11, 16L);
                    break;

                case 169:
                    AdvertiseLoader.getInstance().hideAD(webViewClassic);
                    break;

                case 101:
                {
                    // With arg2 == 1 the scroll is dropped unless an input method is accepting
                    // text and is active for this view. arg1 == 1 is passed as the third flag of
                    // contentScrollTo.
                    if(message.arg2 == 1)
                    {
                        // only scroll when the soft keyboard is active for this view
                        InputMethodManager imm = (InputMethodManager)webViewClassic.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(imm == null || !imm.isAcceptingText() || !imm.isActive(webViewClassic.mView))
                            break;
                    }
                    Point point = (Point)message.obj;
                    webViewClassic.contentScrollTo(point.x, point.y, message.arg1 == 1);
                    break;
                }

                case 105:
                {
                    // Takes the base layer id out of the core's pending set while holding that
                    // set's lock, then installs the picture. Integer.valueOf makes remove work by
                    // value rather than by list index.
                    WebViewCore$DrawData drawdata = (WebViewCore$DrawData)message.obj;
                    synchronized(webViewClassic.mWebViewCore.mBaseLayerMessages)
                    {
                        if(webViewClassic.mWebViewCore.mBaseLayerMessages.contains(Integer.valueOf(drawdata.mBaseLayer)))
                            webViewClassic.mWebViewCore.mBaseLayerMessages.remove(Integer.valueOf(drawdata.mBaseLayer));
                    }
                    webViewClassic.setNewPicture(drawdata, true);
                    break;
                }

                case 107:
                {
                    String rawRes;
                    Point screenSize;
                    MemInfoReader memInfo;
                    long totalMemSize;
                    // Creates the native view with arg1, a raw resource file name and the high-end
                    // graphics flag, then reports the screen size and total memory to native code.
                    rawRes = BrowserFrame.getRawResFilename(3, webViewClassic.mContext);
                    webViewClassic.nativeCreate(message.arg1, rawRes, ActivityManagerCompat.isHighEndGfx(webViewClassic.mContext));
                    screenSize = new Point();

                    // Below ICS the size comes from display metrics; otherwise from the default
                    // display's getRealSize.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        DisplayMetrics metrics = WebKitResources.getResources().getDisplayMetrics();
                        screenSize.x = metrics.widthPixels;
                        screenSize.y = metrics.heightPixels;
                    } else
                    {
                        ((WindowManager)webViewClassic.mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(screenSize);
                    }
                    memInfo = new MemInfoReader();
                    memInfo.readMemInfo();
                    totalMemSize = memInfo.getTotalSize();
                    webViewClassic.nativeSetDeviceInformation(screenSize.x, screenSize.y, totalMemSize);
                    // A picture that arrived before native creation is applied now and then
                    // dropped, and a paused state is re-sent to native drawing.
                    if(webViewClassic.mDelaySetPicture != null)
                    {
                        webViewClassic.setNewPicture(webViewClassic.mDelaySetPicture, true);
                        webViewClassic.mDelaySetPicture = null;
                    }
                    if(webViewClassic.mIsPaused)
                        WebViewClassic.nativeSetPauseDrawing(webViewClassic.mNativeClass, true);

                    // The input dispatcher exists only from this point on, with this handler as
                    // its UI callbacks; message 116 and the dispatcher branch of hit-test handling
                    // rely on it.
                    webViewClassic.mInputDispatcher = new WebViewInputDispatcher(this, webViewClassic.mWebViewCore.getInputDispatcherCallbacks());
                    break;
                }
                case 116:
                    // Any non-zero arg1 means webkit wants touch events.
                    webViewClassic.mInputDispatcher.setWebKitWantsTouchEvents(message.arg1 != 0);
                    break;

                case 164:
                    webViewClassic.mIsMobileSite = message.arg1 != 0;
                    break;

                case 161:
                {
                    // Stores the hit-test-only result. If a hit test is awaited during gesture 2,
                    // block alignment is adjusted and the wait ends.
                    WebViewCore$WebKitHitTest hitTestOnly = (WebViewCore$WebKitHitTest)message.obj;
                    webViewClassic.mHitTestOnlyResult = hitTestOnly;
                    if(webViewClassic.mWaitForHitTestResult && webViewClassic.mCurrentGesture == 2)
                    {
                        webViewClassic.adjustBlockAlignment();
                        webViewClassic.mWaitForHitTestResult = false;
                    }
                    break;
                }
                case 162:
                {
                    // The page information callback is one-shot: it is called once and cleared,
                    // and a later result with no callback set is dropped.
                    WebView$PageInformation pageInformation = (WebView$PageInformation)message.obj;
                    if(webViewClassic.mGetPageInformationResultCallback != null)
                    {
                        webViewClassic.mGetPageInformationResultCallback.onPageInformationGot(webViewClassic.getWebView(), pageInformation);
                        webViewClassic.mGetPageInformationResultCallback = null;
                    }
                    break;
                }
                case 148:
                    // Forwards arg1 to the core as message 192.
                    webViewClassic.mWebViewCore.sendMessage(192, message.arg1, 0);
                    break;

                case 111:
                    webViewClassic.hideSoftKeyboard();
                    break;

                case 108:
                    // Drops stale text. arg2 must match the current text generation and arg1 the
                    // current field pointer. A null text becomes the empty string before it is
                    // set.
                    if(message.arg2 == webViewClassic.mTextGeneration)
                    {
                        String text = (String)message.obj;
                        if(text == null)
                            text = "";
                        if(webViewClassic.mInputConnection != null && webViewClassic.mFieldPointer == message.arg1)
                            webViewClassic.mInputConnection.setTextAndKeepSelection(text);
                    }
                    break;

                case 118:
                    // arg1 of 0 hides the soft keyboard; any other value shows it with arg2.
                    if(message.arg1 == 0)
                        webViewClassic.hideSoftKeyboard();
                    else
                        webViewClassic.displaySoftKeyboard(message.arg2);
                    break;
                case 112:
                    webViewClassic.updateTextSelectionFromMessage(message.arg1, message.arg2, (WebViewCore$TextSelectionData)message.obj);
                    break;

                case 136:
                    webViewClassic.mView.setKeepScreenOn(message.arg1 == 1);
                    break;

                case 154:
                {
                    WebChromeClient webChromeClient;
                    boolean fullscreen;
                    webChromeClient = webViewClassic.getWebChromeClient();
                    // Without a chrome client or a payload the message is ignored. Only an obj
                    // equal to Boolean true means full screen; any other object counts as leaving
                    // it.
                    if(webChromeClient == null || message.obj == null)
                        return;
                    fullscreen = message.obj.equals(Boolean.valueOf(true));
                    webChromeClient.setFullScreen(webViewClassic.getWebView(), fullscreen);
                    webViewClassic.mHTML5FullScreen = fullscreen;
                    // Entering full screen turns flash game mode on only if it was off, and
                    // mDelayDisableGameMode records that. On leaving, game mode is switched off
                    // only when this case had switched it on.
                    if(webViewClassic.mHTML5FullScreen && webViewClassic.getSettings() != null && !webViewClassic.getSettings().getFlashGameModeEnabled())
                    {
                        webViewClassic.getSettings().setFlashGameModeEnabled(true);
                        webViewClassic.mDelayDisableGameMode = true;
                    }
                    if(!webViewClassic.mHTML5FullScreen && webViewClassic.mDelayDisableGameMode && webViewClassic.getSettings() != null)
                    {
                        webViewClassic.getSettings().setFlashGameModeEnabled(false);
                        webViewClassic.mDelayDisableGameMode = false;
                    }
                    if(webViewClassic.mHTML5FullScreen)
                    {
                        String engineConfigure;
                        int count;
                        if(webViewClassic.focusedNodeIsFlash() && webViewClassic.getSettings() != null && webViewClassic.getSettings().getFlashFullscreenModeEnabled() && webViewClassic.getWebViewDataBase() != null)
                        {
                            // The static flag lets the URL-specific toast show once per process.
                            // When it shows, the method returns without touching the stored
                            // counter.
                            if(WebViewClassic.sShowToastForKancolle)
                            {
                                String url = webViewClassic.getUrl();
                                if(!TextUtils.isEmpty(url) && url.contains("www.dmm.com/netgame/") && url.contains("app_id=854854")){
                                    Toast.makeText(webViewClassic.mWebView.getContext(), WebKitResources.getText(R$string.kancolle_enter_flash_fullscreen), Toast.LENGTH_LONG).show();
                                    WebViewClassic.sShowToastForKancolle = false;
                                    return;
                                }
                            }
                            // the flash full screen hint is shown at most three times
                            engineConfigure = webViewClassic.getWebViewDataBase().getEngineConfigure("flash_fullscreen_toast_count");

                                // The counter is stored as a string. An empty value or one that
                                // does not parse counts as 0.
                                if (!TextUtils.isEmpty(engineConfigure))
                                {
                                    try
                                    {
                                        count = Integer.parseInt(engineConfigure);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                        count = 0;
                                        e.printStackTrace();
                                    }
                                } else
                                {
                                    count = 0;
                                }
                        // For example, a stored "2" shows the toast and stores "3"; after that no
                        // more toasts appear.
                        if(count < 3)
                        {
                        Toast.makeText(webViewClassic.mWebView.getContext(), WebKitResources.getText(R$string.enter_flash_fullscreen), Toast.LENGTH_LONG).show();

                        WebViewDatabaseClassic webviewdatabaseclassic = webViewClassic.getWebViewDataBase();

                        webviewdatabaseclassic.setEngineConfigure("flash_fullscreen_toast_count", "" + (count + 1));
                        }
                        }
                    }
                    break;
                }

                case 109:
                {
                    WebViewCore$ViewState viewState = (WebViewCore$ViewState)message.obj;
                    // Recomputes the zoom range from the view state, the current view width and
                    // the state's scroll x.
                    webViewClassic.mZoomManager.updateZoomRange(viewState,webViewClassic.getViewWidth(),viewState.mScrollX);
                }
                    break;

                case 110:
                {
                    int direction = message.arg1;
                    // Moves focus in the arg1 direction, ignoring a missing target or the web view
                    // itself.
                    View newFocus = webViewClassic.mView.focusSearch(direction);
                    if (newFocus != null && newFocus != webViewClassic.mView) {
                        newFocus.requestFocus();
                    }
                }
                break;

                case 137:
                    // Both video cases do nothing when there is no video proxy.
                    if(webViewClassic.mHTML5VideoViewProxy != null)
                        webViewClassic.mHTML5VideoViewProxy.enterFullScreenVideo(message.arg1, (String)message.obj, message.arg2);
                    break;

                case 140:
                    if(webViewClassic.mHTML5VideoViewProxy != null)
                        webViewClassic.mHTML5VideoViewProxy.exitFullScreenVideo();
                    break;

                case 113:
                {
                    // scroll so that the given point of the rect lands at the requested
                    // position in the view, clamped to the content and below the title bar
                    WebViewCore$ShowRectData showrectdata = (WebViewCore$ShowRectData)message.obj;
                    int left = webViewClassic.contentToViewX(showrectdata.mLeft);
                    int width = webViewClassic.contentToViewDimension(showrectdata.mWidth);
                    int contentWidth = webViewClassic.contentToViewDimension(showrectdata.mContentWidth);
                    int viewWidth = webViewClassic.getViewWidth();
                    // Works out to clamp(left + width*xPercentInDoc - xPercentInView*viewWidth, 0,
                    // contentWidth - viewWidth), truncated to int before clamping. For example,
                    // left 900, width 200, both percents 0.5, viewWidth 400 and contentWidth 1000
                    // give 800, clamped to 600. Content narrower than the view gives 0.
                    int x = Math.max(0, Math.min(contentWidth, (int)(left + width * showrectdata.mXPercentInDoc - showrectdata.mXPercentInView * viewWidth) + viewWidth) - viewWidth);
                    int top = webViewClassic.contentToViewY(showrectdata.mTop);
                    int height = webViewClassic.contentToViewDimension(showrectdata.mHeight);
                    int contentHeight = webViewClassic.contentToViewDimension(showrectdata.mContentHeight);
                    int viewHeight = webViewClassic.getViewHeight();
                    int y = Math.max(0, Math.min(contentHeight, (int)(top + height * showrectdata.mYPercentInDoc - showrectdata.mYPercentInView * viewHeight) + viewHeight) - viewHeight);
                    // The visible title height is then subtracted, and the result is kept at 0 or
                    // above.
                    y = Math.max(0, y - webViewClassic.getVisibleTitleHeightImpl());
                    webViewClassic.mView.scrollTo(x, y);
                    break;
                }

                case 117:
                {
                Rect rect = (Rect)message.obj;
                // A null rect invalidates the whole view; otherwise only that region is redrawn.
                if(rect == null)
                    webViewClassic.invalidate();
                else
                    webViewClassic.viewInvalidate(rect.left, rect.top, rect.right, rect.bottom);
                break;
                }

                case 127:
                {
                webViewClassic.centerFitRect((Rect)message.obj);
                break;
                }

                case 129:
                // arg1 holds the horizontal scroll bar mode and arg2 the vertical one.
                webViewClassic.mHorizontalScrollBarMode = message.arg1;
                webViewClassic.mVerticalScrollBarMode = message.arg2;
                break;

                case 139:
                {
                    // obj must be a Float density.
                    float density = ((Float)message.obj).floatValue();
                    webViewClassic.mZoomManager.updateDefaultZoomDensity(density);
                    break;
                }

                case 120:
                {
                    View view = (View)message.obj;
                    int layer = message.arg1;
                    int orientation = message.arg2;
                    // An existing full screen is dismissed before the new holder is built, so only
                    // one holder is live. arg1 is the layer and arg2 the orientation.
                    if(webViewClassic.inFullScreenMode())
                    {
                        Log.w("webview", "Should not have another full screen.");
                        webViewClassic.dismissFullScreenMode();
                    }
                    webViewClassic.mFullScreenHolder = new PluginFullScreenHolder(webViewClassic, layer, orientation);
                    webViewClassic.mFullScreenHolder.setContentView(view);
                    webViewClassic.mFullScreenHolder.show();
                    webViewClassic.invalidate();
                    break;
                }

                case 121:
                    webViewClassic.dismissFullScreenMode();
                    break;

                case 126:
                {
                    WebViewCore$FindAllRequest request = (WebViewCore$FindAllRequest)message.obj;
                    // A null request reports zero matches with the final flag set. A non-null
                    // request is reported only if it is still the current find request, so results
                    // for replaced searches are dropped.
                    if(request == null)
                    {
                        if(webViewClassic.mFindCallback != null)
                            webViewClassic.mFindCallback.updateMatchCount(0, 0, true);
                    } else
                    if(request == webViewClassic.mFindRequest)
                    {
                        int matchCount;
                        int matchIndex;
                        // Reads both counts under the request's lock so the index and count come
                        // from the same update. The callback receives false as its flag, while the
                        // listener receives true.
                        synchronized(webViewClassic.mFindRequest)
                        {
                            matchCount = request.mMatchCount;
                            matchIndex = request.mMatchIndex;
                        }
                        if(webViewClassic.mFindCallback != null)
                            webViewClassic.mFindCallback.updateMatchCount(matchIndex, matchCount, false);
                        if(webViewClassic.mFindListener != null)
                            webViewClassic.mFindListener.onFindResultReceived(matchIndex, matchCount, true);
                    }
                    break;
                }

                case 141:
                {
                    String text = (String)message.obj;
                    webViewClassic.copyToClipboard(text);
                    break;
                }

                case 132:   // 'SAVE_WEBARCHIVE'
                {
                    WebViewClassic$SaveWebArchiveMessage saveMessage = (WebViewClassic$SaveWebArchiveMessage)message.obj;
                    // The web archive callback is optional; without one the result file is not
                    // delivered.
                    if(saveMessage.mCallback != null)
                    {
                    saveMessage.mCallback.onReceiveValue(saveMessage.mResultFile);
                    }
                    break;
                }
                case 133:
                    // The autofill data is stored even without an input connection or popup. The
                    // query id is pushed to them only when both exist.
                    webViewClassic.mAutoFillData = (WebViewCore$AutoFillData)message.obj;
                    if(webViewClassic.mInputConnection == null || webViewClassic.mAutoCompletePopup == null)
                    break;
                    webViewClassic.mInputConnection.setAutoFillable(webViewClassic.mAutoFillData.getQueryId());
                    webViewClassic.mAutoCompletePopup.setAutoFillQueryId(webViewClassic.mAutoFillData.getQueryId());
                    break;
                case 6:
                    // Suggestions are shown only for the current field pointer, wrapped in a
                    // dropdown adapter that carries the settings.
                    if(webViewClassic.mFieldPointer == message.arg1 && webViewClassic.mAutoCompletePopup != null)
                    {
                    ArrayList array = (ArrayList)message.obj;
                    WebKitResources$WebKitArrayAdapter adapter = new WebKitResources$WebKitArrayAdapter(webViewClassic.mContext, R$layout.dw_web_text_view_dropdown, array);
                    adapter.setSettings(webViewClassic.getSettings());
                    webViewClassic.mAutoCompletePopup.setAdapter(adapter);
                    }
                    break;
                case 134:
                    // Setting an adapter over an empty list clears the popup's suggestions.
                    if(webViewClassic.mAutoCompletePopup != null)
                    {
                    ArrayList list = new ArrayList();
                    WebKitResources$WebKitArrayAdapter arrayAdapter = new WebKitResources$WebKitArrayAdapter(webViewClassic.mContext, R$layout.dw_web_text_view_dropdown, list);

                    arrayAdapter.setSettings(webViewClassic.getSettings());
                    webViewClassic.mAutoCompletePopup.setAdapter(arrayAdapter);
                    }

                    break;
                case 168:
                    // Both ad cases act only while a full screen holder is showing.
                    if(webViewClassic.inFullScreenMode())
                        webViewClassic.mFullScreenHolder.hideAD();

                    break;

                case 167:
                    if(webViewClassic.inFullScreenMode())
                        webViewClassic.mFullScreenHolder.showAD();
                    break;

                case 114:
                {
                    // Clears the trackball press state before the long click so the press is not
                    // treated as still held.
                    webViewClassic.mTrackballDown = false;
                    webViewClassic.mGotCenterDown = false;
                    webViewClassic.mView.performLongClick();
                    break;
                }

                case 151:
                {
                    // Acts only when editing text with a caret and no active selection.
                    if(!webViewClassic.mSelectingText && webViewClassic.mIsEditingText && webViewClassic.mIsCaretSelection)
                    {
                        webViewClassic.setupWebkitSelect();
                        webViewClassic.resetCaretTimer();
                        webViewClassic.showPasteWindow();
                    }
                    break;
                }

                case 143:
                {
                String text = (String)message.obj;
                int oldStart = message.arg1;
                int oldEnd = message.arg2;
                // Replaces the range arg1..arg2 with the text and puts the caret at the end of the
                // insertion. For example, oldStart 3 with "abc" gives newEnd 6 and a selection of
                // 6..6.
                int newEnd = oldStart+text.length();
                webViewClassic.replaceTextfieldText(oldStart, oldEnd, text, newEnd, newEnd);
                webViewClassic.selectionDone();
                break;
                }

                case 144:
                {
                    if(webViewClassic.mIsCaretSelection) webViewClassic.selectionDone();
                    break;
                }

                case 142:
                {
                    if(webViewClassic.mInputConnection != null)
                    {
                        WebViewCore$TextFieldInitData data = (WebViewCore$TextFieldInitData)message.obj;
                        // Resetting the text generation to 0 makes later 108 messages compare
                        // against this new field.
                        webViewClassic.mTextGeneration = 0;
                        webViewClassic.mFieldPointer = data.mFieldPointer;
                        webViewClassic.mInputConnection.initEditorInfo(data);
                        webViewClassic.mInputConnection.setTextAndKeepSelection(data.mText);
                        webViewClassic.mEditTextValue = data.mText;
                        webViewClassic.mEditTextType = data.mType;
                        webViewClassic.mEditTextContentBounds.set(data.mContentBounds);
                        webViewClassic.mEditTextLayerId = data.mNodeLayerId;
                        webViewClassic.mCustomSuggestions = data.mCustomSuggestions;
                        // The copied content bounds are mapped through the edit field's layer
                        // before the popup is moved, so the popup uses the new bounds.
                        WebViewClassic.nativeMapLayerRect(webViewClassic.mNativeClass, webViewClassic.mEditTextLayerId,
                                webViewClassic.mEditTextContentBounds);
                        webViewClassic.mEditTextContent.set(data.mClientRect);
                        webViewClassic.relocateAutoCompletePopup();
                        Log.d("webview", "Init edit field text");
                    }
                    break;
                }

                case 147:
                {
                    // Editing counts as active only when arg1 is the current field pointer. The
                    // obj is then handled as a hit test by the case below.
                    webViewClassic.mIsEditingText = message.arg1 == webViewClassic.mFieldPointer;
                    if (webViewClassic.mAutoCompletePopup != null && !webViewClassic.mIsEditingText) {
                        webViewClassic.mAutoCompletePopup.clearAdapter();
                    }
                    // fall through to the hit test result handling
                }

                case 131:
                {
                    WebViewCore$WebKitHitTest wkHitTest = (WebViewCore$WebKitHitTest)message.obj;
                    webViewClassic.mFocusedNode = wkHitTest;
                    webViewClassic.setTouchHighlightRects(wkHitTest);
                    // Before message 107 there is no dispatcher, so the result is stored and
                    // logged without any touch bookkeeping.
                    if(webViewClassic.mInputDispatcher == null)
                    {
                        webViewClassic.setHitTestResult(wkHitTest);
                        Log.e("webview", "mInputDispatcher is null, HIT_TEST_RESULT happens before webviewcore ready.");
                    } else
                    {
                        webViewClassic.mInputDispatcher.setSentHitTest(false);
                        if(wkHitTest != null)
                        {
                            WebViewClassic$TouchInfo touchinfo = wkHitTest.mTouchInfo;
                            webViewClassic.mInputDispatcher.setTouchInfo(touchinfo);
                            // The touch highlight is removed when the dispatcher is about to show
                            // the popup zoomer or zoom in.
                            if(webViewClassic.mInputDispatcher.willShowPopupZoomer() || webViewClassic.mInputDispatcher.willZoomIn())
                                webViewClassic.removeTouchHighlight();
                        }
                        webViewClassic.setHitTestResult(wkHitTest);
                        // Finishes a pending gesture-1 double tap at the start touch point once
                        // the hit test is ready.
                        if(webViewClassic.mWaitForHitTestResult && webViewClassic.mCurrentGesture == 1 && webViewClassic.isHitTestResultReady())
                        {
                            webViewClassic.mZoomManager.handleDoubleTap(webViewClassic.mStartTouchX, webViewClassic.mStartTouchY);
                            webViewClassic.mWaitForHitTestResult = false;
                        }
                    }
                    break;
                }

                case 149:
                {
                webViewClassic.scrollEditWithCursor();
                break;
                }

                case 150:
                {
                    // Ignored unless it is for the current field pointer.
                    if(message.arg1 == webViewClassic.mFieldPointer) webViewClassic.mEditTextContent.set((Rect)message.obj);
                    break;
                }

                case 152:
                {
                    // Unlike 150 this is not checked against the field pointer. The new bounds are
                    // remapped through the stored layer id.
                    webViewClassic.mEditTextContentBounds.set((Rect)message.obj);
                    WebViewClassic.nativeMapLayerRect(webViewClassic.mNativeClass, webViewClassic.mEditTextLayerId, webViewClassic.mEditTextContentBounds);

                    break;
                }

                case 163:
                webViewClassic.mHitTestTouchResultRects = (Rect[])message.obj;
                break;

                case 146:
                {
                    webViewClassic.relocateAutoCompletePopup();
                    break;
                }

                case 145:
                {
                    // Forwards arg1 as batchable input message 223 with no payload.
                    webViewClassic.sendBatchableInputMessage(223, message.arg1, 0, null);
                    break;
                }

                case 130:
                // Consumed with no action, so it does not reach Handler's default handling.
                break;

                case 160:
                {
                    WebChromeClient webChromeClient = webViewClassic.getWebChromeClient();
                    if(webChromeClient != null)
                        webChromeClient.showDownloadFlashPluginDialog(webViewClassic.mWebView);
                    else
                        Log.w("webview", "WebChromeClient is null when handle NOTIFY_NO_FLASH_PLUGIN.");
                    break;
                }

                case 153:
                {
                    // Moves from potential game mode to pending decision at most once per
                    // potential state, then asks the chrome client to show the alert.
                    if(webViewClassic.mGameModeStatus == WebViewProvider$GameModeStatus.POTENTIAL_GAME_MODE)
                    {
                        webViewClassic.mGameModeStatus = WebViewProvider$GameModeStatus.PENDING_DECISION;
                        WebChromeClient webChromeClient = webViewClassic.getWebChromeClient();
                        if(webChromeClient != null)
                            webChromeClient.showGameModeAlertDialog(webViewClassic.mWebView, true);
                        else
                            Log.w("webview", "WebChromeClient is null when handle NOTIFY_GAME_PAGE_DETECTED.");
                    }
                    break;
                }
                case 155:
                {
                    if(webViewClassic.mHTML5VideoViewProxy != null)
                    {
                        // Passes the default display's rotation to the video proxy.
                        WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
                        Display display = windowManager.getDefaultDisplay();
                        int orientation = display.getRotation();
                        webViewClassic.mHTML5VideoViewProxy.setOrientation(orientation);
                    }
                    break;
                }
                case 156:
                {
                    // obj must be a Boolean.
                    boolean toggle = ((Boolean)message.obj).booleanValue();
                    Log.v("WebView", "TOGGLE_LONG_PRESS = " + toggle);
                    webViewClassic.mEnableLongPress = toggle;
                    break;
                }
                case 157:    // 'RESET_GLOBAL_GL_STATES'
                {
                    WebViewClassic.nativeResetGlobalGLStates();
                    break;
                }
                case 159:
                {
                    webViewClassic.adjustBlockAlignment();
                    // Resets the current gesture to 0 after the block alignment.
                    webViewClassic.mCurrentGesture = 0;
                    break;
                }
                case 165:
                    webViewClassic.scrollDraggedSelectionHandleIntoView();
                    break;

                case 166:
                    // Forwards arg1 to the core as message 266.
                    webViewClassic.mWebViewCore.sendMessage(266, message.arg1);
                    break;
        }
    }


    @Override
    public boolean shouldInterceptTouchEvent(MotionEventCompat event)
    {
        boolean shouldinterceptTouchEvent;
        shouldinterceptTouchEvent = false;
        // Intercepts only while selecting text. The handles are ensured first so their bounds
        // exist, and the touch is mapped to content by removing the title height and adding the
        // scroll, without dividing by the scale. For example, y 150, title 50 and scrollY 200 give
        // 300.
        if(webViewClassic.mSelectingText)
        {
            webViewClassic.ensureSelectionHandles();
            int contentY = Math.round((event.getY() - webViewClassic.getTitleHeight()) + webViewClassic.getScrollY());
            int contentX = Math.round(event.getX() + webViewClassic.getScrollX());
            // A caret selection checks only the center handle; a range selection intercepts inside
            // either the base or the extent handle.
            if(webViewClassic.mIsCaretSelection) {
                shouldinterceptTouchEvent = webViewClassic.mSelectHandleCenter.getBounds().contains(contentX, contentY);
            }else
            if(!webViewClassic.mSelectHandleBaseBounds.contains(contentX, contentY))
                shouldinterceptTouchEvent = webViewClassic.mSelectHandleExtentBounds.contains(contentX, contentY);
            else
                shouldinterceptTouchEvent = true;
        }
        return shouldinterceptTouchEvent;
    }

    @Override
    public boolean showPopupZoomer()
    {
        return webViewClassic.showPopupZoomer();
    }


    @Override
    public void showTapHighlight(boolean show)
    {
        // Redraws only when the highlight state actually changes.
        if(webViewClassic.mShowTapHighlight != show)
        {
            webViewClassic.mShowTapHighlight = show;
            webViewClassic.invalidate();
        }
    }

    @Override
    public boolean webKitCanCaptureTouch(MotionEventCompat event)
    {
        // Unlike shouldInterceptTouchEvent this divides by the zoom scale. For example, x 100 with
        // scrollX 200 at scale 2 gives contentX 150.
        int contentY = Math.round((event.getY() - webViewClassic.getTitleHeight() + webViewClassic.getScrollY()) / webViewClassic.mZoomManager.getScale());
        int contentX = Math.round((event.getX() + webViewClassic.getScrollX()) / webViewClassic.mZoomManager.getScale());
        // Edges count as inside on all four sides. A null rect array, or a touch outside every
        // rect, returns false.
        if(webViewClassic.mHitTestTouchResultRects != null){
            for (int index = 0; index< webViewClassic.mHitTestTouchResultRects.length; index++)
            {
                Rect rect = webViewClassic.mHitTestTouchResultRects[index];
                if(contentX >= rect.left && contentX <= rect.right && contentY >= rect.top && contentY <= rect.bottom)
                return true;
            }
            return false;
        }
        return false;

    }
}
