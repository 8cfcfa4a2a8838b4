/*
 * Runs a PriorityLooper on its own thread with two PriorityHandlers, one at priority 0 and one at
 * 1. Messages are queued while the underlying system looper is paused in Robolectric. When the
 * looper is released, the due messages come out ordered by priority first and by send order
 * second. A delayed message waits until its time has passed, and a removed message is never
 * delivered. Each handler records its name plus the message's what field into a shared list.
 */
package dolphin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriorityLooperTest {

    /**
     * Synchronized because the handlers run on the looper thread while the test reads the list.
     */
    private final List<String> mGot = Collections.synchronizedList(new ArrayList<String>());

    private PriorityHandler handler(final String name, int priority) {
        // A handler appends its name followed by msg.what, so a message with what 2 on "high"
        // shows up as "high2".
        return new PriorityHandler(priority) {
            @Override
            public void handleMessage(Message msg) {
                mGot.add(name + msg.what);
            }
        };
    }

    @Test
    public void dueMessagesArriveByPriorityThenTimeAndRemovedOnesNever() throws Exception {
        final PriorityHandler[] h = new PriorityHandler[2];
        // One-element arrays carry the looper and handlers out of the thread, since the thread
        // cannot assign to local variables.
        final Looper[] sys = new Looper[1];
        final CountDownLatch ready = new CountDownLatch(1);
        new Thread() {
            public void run() {
                // The handlers are created after prepare on this thread, so they bind to this
                // thread's PriorityLooper.
                PriorityLooper.prepare();
                h[0] = handler("high", 0);
                h[1] = handler("low", 1);
                sys[0] = PriorityLooper.myLooper().getSysLooper();
                // The latch is released before loop, because loop does not return until the looper
                // quits.
                ready.countDown();
                PriorityLooper.loop();
            }
        }.start();
        ready.await();
        // Pausing the system looper keeps every message queued until the test releases it.
        shadowOf(sys[0]).pause();

        // Sent in this order: low1, high2, low3, high4 delayed by 1000 ms, then high5.
        h[1].obtainMessage(1).sendToTarget();
        h[0].obtainMessage(2).sendToTarget();
        h[1].sendMessage(h[1].obtainMessage(3));
        Message later = h[0].obtainMessage(4);
        later.getTarget().sendMessageDelayed(later, 1000);
        h[0].obtainMessage(5).sendToTarget();
        assertTrue(h[0].hasMessages(5));
        // high5 is removed before delivery, so it must never reach the list.
        h[0].removeMessages(5);
        assertFalse(h[0].hasMessages(5));

        // high2 comes first although low1 was sent before it; the two low messages keep their send
        // order.
        shadowOf(sys[0]).idle();
        assertEquals(Arrays.asList("high2", "low1", "low3"), mGot);
        // Advancing the clock by 1000 ms makes the delayed high4 due.
        shadowOf(sys[0]).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList("high2", "low1", "low3", "high4"), mGot);
        // Quitting the system looper lets the loop thread return.
        sys[0].quit();
    }
}
