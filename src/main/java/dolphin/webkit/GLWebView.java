/*
 * Presents web content through a GL-backed view: nearly every view callback, scroll computation
 * and input event is forwarded to a WebViewClassic delegate held in mProvider, while context-menu
 * creation and listener registration go to the host WebView given at construction. The delegate is
 * installed through the inner PrivateAccess object, which getPrivateAccess creates lazily. That
 * object also lets the delegate query and drive this view, and reach the GLView implementations
 * through its super_ methods without re-entering the overrides here. Until a provider exists and
 * reports it is ready to draw, invalidations take the normal view path; afterwards dirty
 * rectangles are merged into mPendingRect and handed to the provider's requestRender in one posted
 * batch.
 */
package dolphin.webkit;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import dolphin.webkit.annotation.KeepAll;

/**
 * Most overrides dereference mProvider without a null check, so a provider must be installed
 * through getPrivateAccess().setProvider before the view is measured, attached, drawn or given
 * input.
 */
@KeepAll
@SuppressWarnings("unused")
public class GLWebView extends GLView {

    /**
     * Host WebView that receives context-menu creation and listener registration; in this class it
     * is used for nothing else.
     */
    private WebView mWebView;

    /**
     * Only stores the host; mProvider and mPrivateAccess stay null here, so the caller must
     * install a provider before any forwarded callback runs.
     */
    public GLWebView(Context context, WebView webView) {
        super(context);

        setZOrderOnTop(true);

        mWebView = webView;
    }

    /**
     * The scroll-metric overrides consult the provider's scroll delegate instead of this view's
     * own content, so the scrollbars View draws follow the web content's extent and position.
     */
    @Override
    protected int computeHorizontalScrollOffset() {
        return mProvider.getScrollDelegate().computeHorizontalScrollOffset();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mProvider.getScrollDelegate().computeHorizontalScrollRange();
    }

    /**
     * Does not call super; the delegate can reach GLView.computeScroll through
     * PrivateAccess.super_computeScroll when it wants the base behaviour.
     */
    @Override
    public void computeScroll() {
        mProvider.getScrollDelegate().computeScroll();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return mProvider.getScrollDelegate().computeVerticalScrollExtent();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return mProvider.getScrollDelegate().computeVerticalScrollOffset();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mProvider.getScrollDelegate().computeVerticalScrollRange();
    }

    /**
     * Routed to the host WebView, not the provider, so the menu comes from the listener registered
     * there; super_createContextMenu reaches the GLView version instead.
     */
    @Override
    public void createContextMenu(ContextMenu menu) {
        mWebView.createContextMenu(menu);
    }

    /**
     * The delegate decides dispatch entirely; it can fall back to normal View dispatch through
     * super_dispatchKeyEvent, which skips this override and so cannot loop back here.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mProvider.getViewDelegate().dispatchKeyEvent(event);
    }

    /**
     * Rendering and event delegate; null until PrivateAccess.setProvider casts and stores it. Only
     * invalidate(int,int,int,int) and setOverScrollMode check it for null.
     */
    WebViewClassic mProvider;
    /**
     * Created on the first getPrivateAccess call and reused afterwards.
     */
    WebView.PrivateAccess mPrivateAccess;

    /**
     * Hands this view, the flags and the area to the provider, which does the GL drawing; nothing
     * is drawn in this method itself.
     */
    public void drawGL(int flags, Rect area) {
        mProvider.drawGL(this, flags, area);
    }

    /**
     * The first caller creates the PrivateAccess bound to this view and later callers get the same
     * instance, so a provider set through it stays tied to this view.
     */
    WebView.PrivateAccess getPrivateAccess() {
        if (mPrivateAccess == null) {
            mPrivateAccess = new PrivateAccess(this);
        }
        return mPrivateAccess;
    }

    /**
     * Expands to the rectangle from the origin to mRight and mBottom, e.g. (0, 0, 1080, 1920) for
     * a view whose right and bottom edges are 1080 and 1920, and then takes the four-int path
     * below.
     */
    @Override
    public void invalidate() {
        invalidate(0, 0, mRight, mBottom);
    }

    @Override
    public void invalidate(int l, int t, int r, int b) {
        // With no provider yet, or one not ready to draw, invalidation falls back to the normal
        // View path instead of the provider's renderer.
        if (mProvider == null || !mProvider.isReadyToDraw()) {
            super.invalidate(l, t, r, b);
            return;
        }
        // One Rect is reused for every call; this works because invalidate(Rect) only unions it
        // into mPendingRect and keeps no reference to it.
        if (mInvalidateRect != null) {
            mInvalidateRect.set(l, t, r, b);

            invalidate(mInvalidateRect);
        }
    }

    /**
     * Requires mProvider to be set, since it is read here without a null check. Every region
     * passed while the provider is ready ends up in the single pending batch.
     */
    @Override
    public void invalidate(Rect dirty) {
        if (!mProvider.isReadyToDraw()) {
            super.invalidate(dirty);
            return;
        }

        // Collect dirty areas and render them together after a short delay.
        mPendingRect.union(dirty);
        // Rect.union ignores an empty dirty rect and takes the dirty rect as-is when mPendingRect
        // is empty, so invalidating (0,0,10,10) and then (50,50,60,60) inside the delay leaves
        // mPendingRect at (0,0,60,60) and produces one requestRender. Only the first call of a
        // batch posts the runnable; the flag is set right after posting so later calls just grow
        // the rectangle.
        if (!mHasPendingRect) {
            // postDelayed takes milliseconds, so 0x11 delays the render by 17 ms, the window in
            // which further dirty areas are merged.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The rectangle is cleared and the flag dropped only after requestRender has
                    // been given the merged area, so the next invalidate starts a fresh batch and
                    // posts a new runnable.
                    mProvider.requestRender(mPendingRect);
                    mPendingRect.setEmpty();
                    mHasPendingRect = false;
                }
            }, 0x11);

            mHasPendingRect = true;
        }
    }

    /**
     * GLView's handling runs before the delegate's on attach and after it on detach, so the
     * delegate's work sits inside the base class's.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mProvider.getViewDelegate().onAttachedToWindow();
    }

    /**
     * No super call; configuration changes are handled by the delegate alone.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        mProvider.getViewDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return mProvider.getViewDelegate().onCreateInputConnection(outAttrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        mProvider.getViewDelegate().onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    /**
     * Canvas drawing is left to the delegate; the GL path goes through drawGL and the batched
     * requestRender instead.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        mProvider.getViewDelegate().onDraw(canvas);
    }

    @Override
    protected void onDrawVerticalScrollBar(Canvas canvas,
            Drawable scrollBar, int l, int t, int r, int b) {
        mProvider.getViewDelegate().onDrawVerticalScrollBar(
                canvas, scrollBar, l, t, r, b);
    }

    /**
     * The delegate sees the focus change before GLView's own handling runs; onWindowFocusChanged
     * below uses the same order.
     */
    @Override
    protected void onFocusChanged(
            boolean focused, int direction, Rect previouslyFocusedRect) {
        mProvider.getViewDelegate().onFocusChanged(focused,
                direction, previouslyFocusedRect);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mProvider.getViewDelegate().onGenericMotionEvent(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return mProvider.getViewDelegate().onHoverEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mProvider.getViewDelegate().onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return mProvider.getViewDelegate()
                .onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mProvider.getViewDelegate().onKeyUp(keyCode, event);
    }

    /**
     * GLView measures first; the delegate then gets the same specs and can replace the result
     * through PrivateAccess.setMeasuredDimension.
     */
    @Override
    @Deprecated
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mProvider.getViewDelegate().onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onOverScrolled(
            int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        mProvider.getViewDelegate().onOverScrolled(
                scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * Also reached from PrivateAccess.onScrollChanged, so a scroll change the delegate reports
     * passes through GLView and then back to the delegate.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mProvider.getViewDelegate().onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        mProvider.getViewDelegate().onSizeChanged(w, h, ow, oh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mProvider.getViewDelegate().onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return mProvider.getViewDelegate().onTrackballEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mProvider.getViewDelegate().onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        mProvider.getViewDelegate().onWindowFocusChanged(hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mProvider.getViewDelegate().onWindowVisibilityChanged(visibility);
    }

    /**
     * The delegate decides the outcome; GLView's long-click handling is available to it through
     * super_performLongClick.
     */
    @Override
    public boolean performLongClick() {
        return mProvider.getViewDelegate().performLongClick();
    }

    public boolean requestChildRectangleOnScreen(
            View child, Rect rect, boolean immediate) {
        return mProvider.getViewDelegate()
                .requestChildRectangleOnScreen(child, rect, immediate);
    }

    /**
     * super_requestFocus gives the delegate GLView's focus handling without recursing into this
     * override.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return mProvider.getViewDelegate()
                .requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void setBackgroundColor(int color) {
        mProvider.getViewDelegate().setBackgroundColor(color);
    }

    /**
     * The frame is applied only if the delegate calls super_setFrame; the value returned is
     * whatever the delegate reports.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return mProvider.getViewDelegate().setFrame(l, t, r, b);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        super.setLayerType(layerType, paint);
        mProvider.getViewDelegate().setLayerType(layerType, paint);
    }

    /**
     * The params reach GLView only if the delegate calls super_setLayoutParams.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        mProvider.getViewDelegate().setLayoutParams(params);
    }

    /**
     * Registers on the host WebView, where createContextMenu above will find it;
     * super_setOnCreateContextMenuListener registers on this view instead.
     */
    @Override
    public void setOnCreateContextMenuListener(
            View.OnCreateContextMenuListener l) {
        mWebView.setOnCreateContextMenuListener(l);
    }

    /**
     * Super runs unconditionally so the view's own mode is always recorded, while the delegate is
     * told only once a provider has been installed.
     */
    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
        if (mProvider != null) {
            mProvider.getViewDelegate().setOverScrollMode(mode);
        }
    }

    /**
     * Delegate first, then super; super_getScrollBarStyle lets the delegate read back the style
     * GLView holds.
     */
    @Override
    public void setScrollBarStyle(int style) {
        mProvider.getViewDelegate().setScrollBarStyle(style);
        super.setScrollBarStyle(style);
    }

    @Deprecated
    public boolean shouldDelayChildPressedState() {
        return mProvider.getViewDelegate().shouldDelayChildPressedState();
    }

    /**
     * Gives the delegate a view-shaped handle: most methods forward to the bound GLWebView, the
     * super_ methods reach GLView directly, and the child and title-bar methods report an empty
     * state.
     */
    public class PrivateAccess implements WebView.PrivateAccess {
        final GLWebView glWebView;

        public PrivateAccess(GLWebView glWebView2) {
            glWebView = glWebView2;
        }

        /**
         * Adding and removing children do nothing here; indexOfChild below reports -1 for any
         * view.
         */
        @Override
        public void addView(View child) {
        }

        @Override
        public void awakenScrollBars(int startDelay) {
            glWebView.awakenScrollBars(startDelay);
        }

        @Override
        public void awakenScrollBars(int startDelay,
                boolean invalidate) {
            glWebView.awakenScrollBars(startDelay, invalidate);
        }

        @Override
        public void cancelLongPress() {
            glWebView.cancelLongPress();
        }

        @Override
        public View focusSearch(int direction) {
            return glWebView.focusSearch(direction);
        }

        @Override
        public Context getContext() {
            return glWebView.getContext();
        }

        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return glWebView.getContextMenuInfo();
        }

        @Override
        public boolean getGlobalVisibleRect(Rect r) {
            return glWebView.getGlobalVisibleRect(r);
        }

        @Override
        public boolean getGlobalVisibleRect(Rect r, Point globalOffset) {
            return glWebView.getGlobalVisibleRect(r, globalOffset);
        }

        @Override
        public int getHeight() {
            return glWebView.getHeight();
        }

        public float getHorizontalScrollFactor() {
            return glWebView.getHorizontalScrollFactor();
        }

        @Override
        public int getHorizontalScrollbarHeight() {
            return glWebView.getHorizontalScrollbarHeight();
        }

        @Override
        public int getLayerType() {
            return glWebView.getLayerType();
        }

        @Override
        public void getLocationInWindow(int[] location) {
            glWebView.getLocationInWindow(location);
        }

        @Override
        public int getMeasuredHeight() {
            return glWebView.getMeasuredHeight();
        }

        @Override
        public int getMeasuredWidth() {
            return glWebView.getMeasuredWidth();
        }

        @Override
        public int getOverScrollMode() {
            return glWebView.getOverScrollMode();
        }

        @Override
        public ViewParent getParent() {
            return glWebView.getParent();
        }

        @Override
        public Resources getResources() {
            return glWebView.getResources();
        }

        @Override
        public View getRootView() {
            return glWebView.getRootView();
        }

        @Override
        public int getScrollX() {
            return glWebView.getScrollX();
        }

        @Override
        public int getScrollY() {
            return glWebView.getScrollY();
        }

        /**
         * Reports no title bar: a null view here and a height of zero below.
         */
        @Override
        public View getTitleBar() {
            return null;
        }

        @Override
        public int getTitleHeight() {
            return 0;
        }

        @Override
        public float getVerticalScrollFactor() {
            return glWebView.getVerticalScrollFactor();
        }

        @Override
        public int getVerticalScrollbarWidth() {
            return glWebView.getVerticalScrollbarWidth();
        }

        /**
         * Returns the GL view itself, not the host WebView, so the delegate's view operations act
         * on this view.
         */
        @Override
        public View getView() {
            return glWebView;
        }

        @Override
        public int getVisibility() {
            return glWebView.getVisibility();
        }

        @Override
        public int getWidth() {
            return glWebView.getWidth();
        }

        @Override
        public IBinder getWindowToken() {
            return glWebView.getWindowToken();
        }

        @Override
        public int getWindowVisibility() {
            return glWebView.getWindowVisibility();
        }

        @Override
        public boolean hasFocus() {
            return glWebView.hasFocus();
        }

        @Override
        public boolean hasWindowFocus() {
            return glWebView.hasWindowFocus();
        }

        /**
         * Always -1, matching addView and removeView doing nothing.
         */
        @Override
        public int indexOfChild(View child) {
            return -1;
        }

        /**
         * Goes through the outer overrides, so invalidations the provider triggers also join the
         * pending batch once it is ready to draw.
         */
        @Override
        public void invalidate() {
            glWebView.invalidate();
        }

        @Override
        public void invalidate(int l, int t, int r, int b) {
            glWebView.invalidate(l, t, r, b);
        }

        @Override
        public void invalidate(Rect dirty) {
            glWebView.invalidate(dirty);
        }

        @Override
        public boolean isClickable() {
            return glWebView.isClickable();
        }

        @Override
        public boolean isFocusable() {
            return glWebView.isFocusable();
        }

        @Override
        public boolean isFocusableInTouchMode() {
            return glWebView.isFocusableInTouchMode();
        }

        @Override
        public boolean isFocused() {
            return glWebView.isFocused();
        }

        @Override
        public boolean isHorizontalScrollBarEnabled() {
            return glWebView.isHorizontalScrollBarEnabled();
        }

        @Override
        public boolean isInTouchMode() {
            return glWebView.isInTouchMode();
        }

        @Override
        public boolean isLongClickable() {
            return glWebView.isLongClickable();
        }

        @Override
        public boolean isVerticalScrollBarEnabled() {
            return glWebView.isVerticalScrollBarEnabled();
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            glWebView.onScrollChanged(l, t, oldl, oldt);
        }

        @Override
        public void overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                boolean isTouchEvent) {
            glWebView.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        @Override
        public void performHapticFeedback(int feedbackConstant) {
            glWebView.performHapticFeedback(feedbackConstant);
        }

        @Override
        public boolean performLongClick() {
            return glWebView.performLongClick();
        }

        @Override
        public void playSoundEffect(int soundConstant) {
            glWebView.playSoundEffect(soundConstant);
        }

        @Override
        public void post(Runnable action) {
            glWebView.post(action);
        }

        @Override
        public void postInvalidate() {
            glWebView.postInvalidate();
        }

        @Override
        public void postInvalidateDelayed(long delayMilliseconds, int left, int top, int right,
                int bottom) {
            glWebView.postInvalidateDelayed(delayMilliseconds, left, top, right, bottom);
        }

        /**
         * Does nothing, as addView above.
         */
        @Override
        public void removeView(View view) {
        }

        @Override
        public void requestFocus(int direction) {
            glWebView.requestFocus(direction);
        }

        @Override
        public boolean requestFocus() {
            return glWebView.requestFocus();
        }

        @Override
        public void requestFocusFromTouch() {
            glWebView.requestFocusFromTouch();
        }

        @Override
        public void requestLayout() {
            glWebView.requestLayout();
        }

        @Override
        public void requestRectangleOnScreen(Rect rectangle) {
            glWebView.requestRectangleOnScreen(rectangle);
        }

        @Override
        public void scrollBy(int x, int y) {
            glWebView.scrollBy(x, y);
        }

        @Override
        public void scrollTo(int x, int y) {
            glWebView.scrollTo(x, y);
        }

        @Override
        public void setClickable(boolean clickable) {
            glWebView.setClickable(clickable);
        }

        /**
         * Ignored, consistent with getTitleBar returning null.
         */
        @Override
        public void setEmbeddedTitleBar(View v) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
            glWebView.setKeepScreenOn(screenOn);
        }

        @Override
        public void setLongClickable(boolean longClickable) {
            glWebView.setLongClickable(longClickable);
        }

        /**
         * Lets the delegate set the measured size after onMeasure has run GLView's measurement.
         */
        @Override
        public void setMeasuredDimension(int measuredWidth, int measuredHeight) {
            glWebView.setMeasuredDimension(measuredWidth, measuredHeight);
        }

        /**
         * Casts to WebViewClassic, so a provider of any other WebViewProvider type throws
         * ClassCastException; this is the only place in the class that assigns mProvider.
         */
        @Override
        public void setProvider(WebViewProvider provider) {
            glWebView.mProvider = (WebViewClassic) provider;
        }

        // Sets the scroll position directly, without scroll callbacks.
        @Override
        public void setScrollXRaw(int scrollX) {
            glWebView.mScrollX = scrollX;
        }

        /**
         * Y counterpart of setScrollXRaw, writing mScrollY directly.
         */
        @Override
        public void setScrollYRaw(int scrollY) {
            glWebView.mScrollY = scrollY;
        }

        @Override
        public void setScrollbarFadingEnabled(boolean fadeScrollbars) {
            glWebView.setScrollbarFadingEnabled(fadeScrollbars);
        }

        @Override
        public void setWillNotDraw(boolean willNotDraw) {
            glWebView.setWillNotDraw(willNotDraw);
        }

        /**
         * The qualified GLWebView.super calls run GLView's implementation and skip this class's
         * overrides, which would otherwise forward straight back to the delegate and recurse.
         */
        @Override
        public void super_computeScroll() {
            GLWebView.super.computeScroll();
        }

        @Override
        public void super_createContextMenu(ContextMenu menu) {
            GLWebView.super.createContextMenu(menu);
        }

        @Override
        public boolean super_dispatchKeyEvent(KeyEvent event) {
            return GLWebView.super.dispatchKeyEvent(event);
        }

        @Override
        public int super_getScrollBarStyle() {
            return GLWebView.super.getScrollBarStyle();
        }

        @Override
        public boolean super_onGenericMotionEvent(MotionEvent event) {
            return GLWebView.super.onGenericMotionEvent(event);
        }

        @Override
        public boolean super_onHoverEvent(MotionEvent event) {
            return GLWebView.super.onHoverEvent(event);
        }

        @Override
        public boolean super_performLongClick() {
            return GLWebView.super.performLongClick();
        }

        @Override
        public boolean super_requestFocus(int direction, Rect previouslyFocusedRect) {
            return GLWebView.super.requestFocus(direction, previouslyFocusedRect);
        }

        @Override
        public void super_scrollTo(int scrollX, int scrollY) {
            GLWebView.super.scrollTo(scrollX, scrollY);
        }

        @Override
        public boolean super_setFrame(int l, int t, int r, int b) {
            return GLWebView.super.setFrame(l, t, r, b);
        }

        @Override
        public void super_setLayoutParams(ViewGroup.LayoutParams params) {
            GLWebView.super.setLayoutParams(params);
        }

        @Override
        public void super_setOnCreateContextMenuListener(View.OnCreateContextMenuListener l) {
            GLWebView.super.setOnCreateContextMenuListener(l);
        }
    }
    /**
     * Scratch rectangle reused by invalidate(int,int,int,int) to avoid allocating on each call.
     */
    private Rect mInvalidateRect = new Rect();

    /**
     * Union of dirty regions awaiting the posted render; emptied after each requestRender.
     */
    Rect mPendingRect = new Rect();
    /**
     * True from posting the render runnable until it runs, so only one runnable is in flight at a
     * time.
     */
    boolean mHasPendingRect = false;
}
