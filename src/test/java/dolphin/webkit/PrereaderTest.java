/*
 * Checks that Prereader loads the next page in its hidden WebView and records a failed read on the
 * active view's history. The test builds a two-page history, creates the UI handler on the main
 * thread and the WebCore handler on its own PriorityLooper thread, then waits for the hidden view
 * to be initialised. Prereading then runs until the native transfer fails, and a forced state
 * change shows how a vanished page is marked.
 */
package dolphin.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;

import dolphin.util.PriorityLooper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** Prereader reads the next page in its hidden WebView and marks the active history item. */
@RunWith(RobolectricTestRunner.class)
public class PrereaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls every 10 milliseconds, idling the main looper each time, for up to 500 rounds (about 5
     * seconds), then fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowMainLooper().idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes a small titled page into the temporary folder and returns its file URL.
     */
    private String page(String name) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), ("<title>" + name + "</title>").getBytes());
        return "file://" + file.getPath();
    }

    @Test
    public void readsThePageAheadUpToTheNativeTransferAndMarksAFailedRead() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String one = page("one.html");
        String two = page("two.html");
        WebViewClassic active = WebViewClassic.fromWebView(new WebView(activity));
        active.loadUrl(one);
        active.loadUrl(two);
        // Going back leaves page one current and page two as the forward item at index 1, the page
        // a preread targets.
        active.goBack();

        // The engine's part: the UI and WebCore handlers, the latter on its PriorityLooper thread.
        Prereader prereader = Prereader.getInstance();
        prereader.createUIHandler();
        List<Throwable> webCoreErrors = new CopyOnWriteArrayList<>();
        CountDownLatch ready = new CountDownLatch(1);
        // The WebCore handler must be created on a looping PriorityLooper thread; the latch keeps
        // setActiveWebView from running before it exists.
        Thread webCore = new Thread(() -> {
            PriorityLooper.prepare();
            prereader.createWebCoreHandler();
            ready.countDown();
            PriorityLooper.loop();
        });
        // The expected native failure ends this thread, so its errors are collected for the
        // assertions.
        webCore.setUncaughtExceptionHandler((thread, e) -> webCoreErrors.add(e));
        webCore.start();
        ready.await();
        prereader.setActiveWebView(active);
        // Prereading is only started once the hidden view reports Initialized.
        await(() -> prereader.mPrereadWebViewState == Prereader.PrereadWebViewState.Initialized);

        assertTrue(prereader.startPrereading(two));
        // The first error on the WebCore thread marks the point where the native transfer was
        // attempted.
        await(() -> !webCoreErrors.isEmpty());
        WebBackForwardList read = prereader.getWebViewClassic().getBackForwardList();
        // The hidden view's history mirrors the active one: current index 0, with page two at
        // index 1.
        assertEquals(0, read.getCurrentIndex());
        assertEquals(two, read.getItemAtIndex(1).getUrl());
        assertTrue(webCoreErrors.get(0) instanceof UnsatisfiedLinkError);

        // A read whose page left the hidden view's history transfers nothing: it failed.
        prereader.getWebViewClassic().loadUrl("about:blank");
        prereader.moveToState(Prereader.PrereaderState.Prereaded, two);
        assertEquals(Prereader.PrereaderState.PrereadFailed, prereader.mPrereaderState);
        // The failure is also recorded on page two's item in the active view's history.
        assertEquals(WebHistoryItem.PrereadStatus.PrereadFailed,
                active.getBackForwardList().getItemAtIndex(1).mPrereadStatus);
    }
}
