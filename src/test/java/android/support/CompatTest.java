/*
 * Robolectric tests of the compat helpers: the memory class and graphics class, offsetting and
 * scaling a wrapped MotionEvent, clipboard text, and the Ctrl meta state of key events.
 */
package android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class CompatTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void memoryClassAndHighEndGraphicsFollowTheDevice() {
        // The test expects the large memory class to follow this system property, so "256m" must
        // give 256.
        ShadowSystemProperties.override("dalvik.vm.heapsize", "256m");
        assertEquals(256, ActivityManagerCompat.getLargeMemoryClass());
        // The default screen is too small to count, so this rests on the RAM in /proc/meminfo,
        // which is far above 512 MiB on any machine that runs the tests.
        assertTrue(ActivityManagerCompat.isHighEndGfx(mContext));
    }

    @Test
    public void motionEventOffsetAndScaleChangeOnlyTheReportedPoint() {
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);
        MotionEventCompat compat = MotionEventCompat.obtain(event);
        // Trace: the event starts at (10, 20). The offset of 5 moves it to (15, 25), and the scale
        // of 2 gives (30, 50).
        compat.offsetLocation(5, 5);
        compat.scale(2);
        assertEquals(30f, compat.getX(), 0.001f);
        assertEquals(50f, compat.getY(), 0.001f);
        // The wrapped MotionEvent still reports 10, so the offset and scale live in the compat
        // object, and copy() carries them (30).
        assertEquals(10f, compat.getMotionEvent().getX(), 0.001f);
        assertEquals(30f, compat.copy().getX(), 0.001f);
    }

    @Test
    public void clipboardTextAndCtrlState() {
        ClipboardManagerCompat clipboard = ClipboardManagerCompat.getInstance(mContext);
        clipboard.setText("copied");
        assertTrue(clipboard.hasPrimaryClip());
        assertEquals("copied", clipboard.getText().toString());

        // A key event with META_CTRL_ON in its meta state counts as Ctrl pressed. The short
        // constructor below sets no meta state, so it does not.
        assertTrue(KeyEventCompat.isCtrlPressed(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_C, 0, KeyEvent.META_CTRL_ON)));
        assertFalse(KeyEventCompat.isCtrlPressed(new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_C)));
    }
}
