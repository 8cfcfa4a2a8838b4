/*
 * Checks that Tracker batches events and hands them to the Delegate only when the main looper's
 * clock reaches 180 s. Counts with the same key are added up into one track call. Sums with the
 * same key are added up too, and sums made with the final flag set go to forceTrack instead of
 * track.
 */
package dolphin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    @Test
    public void countsAndSumsAreBatchedForTheDelegate() {
        final List<String> sent = new ArrayList<String>();
        // The delegate turns each call into a string, so the test can compare both the order and
        // the values.
        Tracker.setTrackerDelegate(new Tracker.Delegate() {
            public void track(String category, String action, String label, int value) {
                sent.add("track " + category + "/" + action + "/" + label + "=" + value);
            }

            public void forceTrack(String category, String action, String label, int value) {
                sent.add("force " + category + "/" + action + "/" + label + "=" + value);
            }
        });
        Tracker.count(Tracker.CATEGORY_WEB, Tracker.ACTION_TOUCH, "a", false);
        // Two counts with the same category, action and label become one event with value 2.
        Tracker.count(Tracker.CATEGORY_WEB, Tracker.ACTION_TOUCH, "a", false);
        Tracker.sum(Tracker.CATEGORY_LOAD, Tracker.ACTION_FPS, "b", 30, true);
        // The sums 30 and 12 add up to 42; the true flag sends them through forceTrack.
        Tracker.sum(Tracker.CATEGORY_LOAD, Tracker.ACTION_FPS, "b", 12, true);

        // At 179 s nothing has been sent yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertTrue(sent.isEmpty());
        // One more second reaches 180 s, and both batched events go out together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("track web/touch/a=2", "force load/fps/b=42"), sent);
        // Removing the delegate stops later tests from writing into this test's list.
        Tracker.setTrackerDelegate(null);
    }
}
