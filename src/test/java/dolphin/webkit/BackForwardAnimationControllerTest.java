/*
 * Exercises BackForwardAnimationController on a WebViewClassic that has two pages in its history.
 * setUp loads both pages, gives the controller four 100 ms translate animations, and records the
 * listener's start and end calls. The helpers play the engine's part: drawFrames reads both pages'
 * frame matrices until the animation finishes, and goTo moves through history, reports the new
 * index and stops the animation. The tests check that a timed step ends on the previous page and
 * that a back step moves frames to the right. They also check that the final stop waits for the
 * main looper, and that gesture progress changes the frame matrix.
 */
package dolphin.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A back or forward step is animated, by timer or by gesture, and ends on the new page. */
@RunWith(RobolectricTestRunner.class)
public class BackForwardAnimationControllerTest {

    /**
     * Listener callbacks in the order they arrived, so a test can check that start and end came
     * once each.
     */
    private final List<String> heard = new ArrayList<>();
    private WebViewClassic classic;
    private BackForwardAnimationController controller;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        classic = WebViewClassic.fromWebView(new WebView(activity));
        classic.loadUrl("file:///pages/one.html");
        // After two loads the history holds a previous page for a back step to reach.
        classic.loadUrl("file:///pages/two.html");
        controller = new BackForwardAnimationController(classic);
        for (int i = 0; i < 4; i++) {
            // Slots 0 and 1 move 100 pixels left and slots 2 and 3 move 100 pixels right; the
            // back-step test expects the rightward ones.
            Animation animation = new TranslateAnimation(0, i < 2 ? -100 : 100, 0, 0);
            animation.setDuration(100);
            // For slots 0 to 3 the first argument is true, true, false, false and the second is
            // true, false, true, false.
            controller.updateAnimation(i < 2, i % 2 == 0, animation);
        }
        controller.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                heard.add("start");
            }

            public void onAnimationEnd(Animation animation) {
                heard.add("end");
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /** The engine's part: it draws the two pages' frames until the animation has finished. */
    private void drawFrames() throws InterruptedException {
        // This runs at most 50 rounds of 10 ms and stops early once mAnimationFinished is set.
        // Idling the main looper each round runs whatever the animation posted there.
        for (int i = 0; i < 50 && !controller.mAnimationFinished; i++) {
            controller.getCurrentItemFrameMatrix();
            controller.getTargetItemFrameMatrix();
            Thread.sleep(10);
            shadowMainLooper().idle();
        }
    }

    /** The engine's part: it shows the target page and stops the animation. */
    private void goTo(int steps) throws InterruptedException {
        classic.goBackOrForward(steps);
        controller.onBackForwardIndexChanged(classic.getBackForwardList().getCurrentIndex());
        controller.stopAnimation();
        // Waits up to about 500 ms for animationStarted to turn false; the finish only happens
        // when the main looper runs.
        for (int i = 0; i < 50 && controller.animationStarted(); i++) {
            Thread.sleep(10);
            shadowMainLooper().idle();
        }
        // A last idle runs anything the finish posted, such as the listener's end call.
        shadowMainLooper().idle();
    }

    @Test
    public void timerAnimatesABackStepAndEndsOnThePreviousPage() throws Exception {
        assertTrue(controller.startAnimation(-1));
        // Starting a step also chooses a target history item, and its handle is non-zero.
        assertTrue(controller.getTargetHistoryItemBridge() > 0);
        drawFrames();
        goTo(-1);
        // The listener heard exactly one start and one end for the whole step.
        assertEquals(List.of("start", "end"), heard);
        assertFalse(controller.animationStarted());
        assertEquals("file:///pages/one.html", classic.getUrl());
    }

    @Test
    public void aBackStepPlaysTheBackAnimations() throws Exception {
        assertTrue(controller.startAnimation(-1));
        controller.getCurrentItemFrameMatrix();
        // The 30 ms sleep lets the 100 ms animation move partway, so the translation is no longer
        // zero.
        Thread.sleep(30);
        float[] values = new float[9];
        controller.getCurrentItemFrameMatrix().getValues(values);
        // The back animations move the pages right, the forward ones left.
        assertTrue(values[Matrix.MTRANS_X] > 0);
        // Ends the animation so the test leaves nothing running.
        controller.setAnimationStop();
    }

    @Test
    public void theTimerLeavesTheFinishToTheUiThread() throws Exception {
        assertTrue(controller.startAnimation(-1));
        drawFrames();
        controller.stopAnimation();
        // The timer alone does not end the animation, so it still counts as started until the main
        // looper runs.
        Thread.sleep(100); // the timer ticks, and leaves the stop to the UI thread
        assertTrue(controller.animationStarted());
        // Polls up to 100 rounds of 10 ms, idling the main looper each time, until the UI-thread
        // finish has run.
        for (int i = 0; i < 100 && controller.animationStarted(); i++) {
            Thread.sleep(10);
            shadowMainLooper().idle();
        }
        assertFalse(controller.animationStarted());
        assertEquals(List.of("start", "end"), heard);
    }

    @Test
    public void gestureProgressMovesTheFramesAndTheReleaseFinishesTheStep() throws Exception {
        controller.showAnimationFrame(30);
        // new Matrix copies the values, so the frame reported at 60 cannot change the copy taken
        // at 30.
        Matrix at30 = new Matrix(controller.getCurrentItemFrameMatrix());
        controller.showAnimationFrame(60);
        assertNotEquals(at30, controller.getCurrentItemFrameMatrix());
        // A step can still be started after gesture frames have been shown.
        assertTrue(controller.startAnimation(1));
        drawFrames();
        goTo(-1);
        assertEquals("end", heard.get(heard.size() - 1));
        // goTo(-1) decides the final page, here the earlier one, whatever step the animation was
        // started with.
        assertEquals("file:///pages/one.html", classic.getUrl());
    }
}
