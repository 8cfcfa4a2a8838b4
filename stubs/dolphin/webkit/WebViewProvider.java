// Stand-in for the browser engine's core (see shared/engine-stand-in.md): what a WebView's
// provider offers to the views that show it.
package dolphin.webkit;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * This stub declares only the two delegate getters, unlike Android's WebViewProvider, which also
 * declares the page loading, navigation and settings methods that WebView forwards to its
 * provider.
 */
public interface WebViewProvider {

    ViewDelegate getViewDelegate();

    ScrollDelegate getScrollDelegate();

    interface ViewDelegate {
        boolean dispatchKeyEvent(KeyEvent event);

        boolean onTouchEvent(MotionEvent event);

        void onAttachedToWindow();

        void onConfigurationChanged(Configuration newConfig);

        InputConnection onCreateInputConnection(EditorInfo outAttrs);

        void onDetachedFromWindow();

        void onDraw(Canvas canvas);

        void onDrawVerticalScrollBar(Canvas canvas, Drawable scrollBar, int l, int t, int r, int b);

        void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect);

        boolean onGenericMotionEvent(MotionEvent event);

        boolean onHoverEvent(MotionEvent event);

        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);

        boolean onKeyUp(int keyCode, KeyEvent event);

        void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onSizeChanged(int w, int h, int ow, int oh);

        boolean onTrackballEvent(MotionEvent event);

        void onVisibilityChanged(View changedView, int visibility);

        void onWindowFocusChanged(boolean hasWindowFocus);

        void onWindowVisibilityChanged(int visibility);

        boolean performLongClick();

        boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate);

        boolean requestFocus(int direction, Rect previouslyFocusedRect);

        void setBackgroundColor(int color);

        boolean setFrame(int left, int top, int right, int bottom);

        void setLayerType(int layerType, Paint paint);

        void setLayoutParams(ViewGroup.LayoutParams params);

        void setOverScrollMode(int mode);

        void setScrollBarStyle(int style);

        boolean shouldDelayChildPressedState();
    }

    interface ScrollDelegate {
        int computeHorizontalScrollOffset();

        int computeHorizontalScrollRange();

        void computeScroll();

        int computeVerticalScrollExtent();

        int computeVerticalScrollOffset();

        int computeVerticalScrollRange();
    }
}
