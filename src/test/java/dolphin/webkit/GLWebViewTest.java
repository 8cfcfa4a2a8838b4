/*
 * Checks that GLWebView, the view behind a WebView, passes its layout size, focus, touch and key
 * events and invalidation to the provider. The provider reports each of these as a log line under
 * the WebViewClassic tag, and pageGot searches those lines.
 */
package dolphin.webkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** GLWebView is every WebView's view and hands the view's events to the provider. */
@RunWith(RobolectricTestRunner.class)
public class GLWebViewTest {

    private static boolean pageGot(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebViewClassic")) {
            // A substring match, so the assert text only has to be part of the logged line.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sizeFocusTouchKeysAndInvalidationReachTheProvider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The WebView's actual view is a GLWebView.
        View view = new WebView(activity).viewImpl();
        assertTrue(view instanceof GLWebView);
        FrameLayout root = new FrameLayout(activity);
        // Layout parameters of 300 by 200 fix the size the provider should be told.
        root.addView(view, new FrameLayout.LayoutParams(300, 200));
        activity.setContentView(root, new ViewGroup.LayoutParams(-1, -1));
        // Idling runs the layout pass, which reports the size.
        shadowMainLooper().idle();
        assertTrue(pageGot("page view size 300x200"));

        // The view is made focusable so that requestFocus can give it focus.
        view.setFocusable(true);
        view.requestFocus();
        assertTrue(pageGot("page focus true"));

        long now = SystemClock.uptimeMillis();
        // A down touch at (5, 5) with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(pageGot("action=ACTION_DOWN"));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(pageGot("keyCode=" + KeyEvent.KEYCODE_DPAD_LEFT));

        view.invalidate();
        // Advancing 20 ms lets the redraw that invalidate asked for run, and it covers the whole
        // 300 by 200 view.
        shadowMainLooper().idleFor(Duration.ofMillis(20));
        assertTrue(pageGot("page renders Rect(0, 0 - 300, 200)"));
    }
}
