// Stand-in for the browser engine's core (not rebuilt; see shared/engine-stand-in.md): the
// WebView that the app hosts. It hands each call to its provider, WebViewClassic.
package dolphin.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;

public class WebView extends AbsoluteLayout {

    final WebViewClassic mProvider;
    private final View mViewImpl;

    public WebView(Context context) {
        super(context);
        GLWebView view = new GLWebView(context, this);
        mProvider = new WebViewClassic(this, view.getPrivateAccess());
        view.getPrivateAccess().setProvider(mProvider);
        mViewImpl = view;
    }

    /** The view that shows the page; keys and touches on it go to the provider's view delegate. */
    public View viewImpl() {
        return mViewImpl;
    }

    public WebSettings getSettings() {
        return mProvider.getSettings();
    }

    public void setWebViewClient(WebViewClient client) {
        mProvider.setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        mProvider.setWebChromeClient(client);
    }

    public void loadUrl(String url) {
        mProvider.loadUrl(url);
    }

    public void stopLoading() {
        mProvider.stopLoading();
    }

    public void reload() {
        mProvider.reload();
    }

    public boolean canGoBack() {
        return mProvider.canGoBack();
    }

    public void goBack() {
        mProvider.goBack();
    }

    public boolean canGoForward() {
        return mProvider.canGoForward();
    }

    public void goForward() {
        mProvider.goForward();
    }

    public String getUrl() {
        return mProvider.getUrl();
    }

    public String getOriginalUrl() {
        return mProvider.getOriginalUrl();
    }

    public String getTitle() {
        return mProvider.getTitle();
    }

    public void onPause() {
        mProvider.onPause();
    }

    public void onResume() {
        mProvider.onResume();
    }

    public void destroy() {
        mProvider.destroy();
    }

    /** The activity that shows this WebView, or null when it is shown by none. */
    public Activity getActivityContext() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** What the provider may do to the view that shows the page, the project's GLWebView. */
    public interface PrivateAccess {
        void addView(View child);

        void awakenScrollBars(int startDelay);

        void awakenScrollBars(int startDelay, boolean invalidate);

        void cancelLongPress();

        View focusSearch(int direction);

        Context getContext();

        ContextMenu.ContextMenuInfo getContextMenuInfo();

        boolean getGlobalVisibleRect(Rect r);

        boolean getGlobalVisibleRect(Rect r, Point globalOffset);

        int getHeight();

        int getHorizontalScrollbarHeight();

        int getLayerType();

        void getLocationInWindow(int[] location);

        int getMeasuredHeight();

        int getMeasuredWidth();

        int getOverScrollMode();

        ViewParent getParent();

        Resources getResources();

        View getRootView();

        int getScrollX();

        int getScrollY();

        View getTitleBar();

        int getTitleHeight();

        float getVerticalScrollFactor();

        int getVerticalScrollbarWidth();

        View getView();

        int getVisibility();

        int getWidth();

        IBinder getWindowToken();

        int getWindowVisibility();

        boolean hasFocus();

        boolean hasWindowFocus();

        int indexOfChild(View child);

        void invalidate();

        void invalidate(int l, int t, int r, int b);

        void invalidate(Rect dirty);

        boolean isClickable();

        boolean isFocusable();

        boolean isFocusableInTouchMode();

        boolean isFocused();

        boolean isHorizontalScrollBarEnabled();

        boolean isInTouchMode();

        boolean isLongClickable();

        boolean isVerticalScrollBarEnabled();

        void onScrollChanged(int l, int t, int oldl, int oldt);

        void overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);

        void performHapticFeedback(int feedbackConstant);

        boolean performLongClick();

        void playSoundEffect(int soundConstant);

        void post(Runnable action);

        void postInvalidate();

        void postInvalidateDelayed(long delayMilliseconds, int left, int top, int right,
                int bottom);

        void removeView(View view);

        void requestFocus(int direction);

        boolean requestFocus();

        void requestFocusFromTouch();

        void requestLayout();

        void requestRectangleOnScreen(Rect rectangle);

        void scrollBy(int x, int y);

        void scrollTo(int x, int y);

        void setClickable(boolean clickable);

        void setEmbeddedTitleBar(View v);

        void setKeepScreenOn(boolean screenOn);

        void setLongClickable(boolean longClickable);

        void setMeasuredDimension(int measuredWidth, int measuredHeight);

        void setProvider(WebViewProvider provider);

        void setScrollXRaw(int scrollX);

        void setScrollYRaw(int scrollY);

        void setScrollbarFadingEnabled(boolean fadeScrollbars);

        void setWillNotDraw(boolean willNotDraw);

        void super_computeScroll();

        void super_createContextMenu(ContextMenu menu);

        boolean super_dispatchKeyEvent(KeyEvent event);

        int super_getScrollBarStyle();

        boolean super_onGenericMotionEvent(MotionEvent event);

        boolean super_onHoverEvent(MotionEvent event);

        boolean super_performLongClick();

        boolean super_requestFocus(int direction, Rect previouslyFocusedRect);

        void super_scrollTo(int scrollX, int scrollY);

        boolean super_setFrame(int l, int t, int r, int b);

        void super_setLayoutParams(ViewGroup.LayoutParams params);

        void super_setOnCreateContextMenuListener(View.OnCreateContextMenuListener l);
    }
}
