/*
 * Exercises BackgroundLoader and its subclass AdvertiseLoader, both singletons, together with a
 * WebCore thread that runs a PriorityLooper. The thread is started once per process and creates
 * both loaders' WebCore handlers, while each test creates the UI handlers on the main thread. The
 * tests first reset each loader's background-view fields and check that setting an active view
 * builds a blank background view. They check that new-window requests go to the active view's
 * chrome client. Finally, with a local HTTP page, they check that backgrounding runs the page's
 * script, shows the fake video player, and passes a video download to it so the page title
 * appears. The code runs the page and the engine on other threads, so progress is observed by
 * polling state and WebViewClassic log lines.
 */
package dolphin.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.PelriRex.FlashPlugins.R;
import com.sun.net.httpserver.HttpServer;

import dolphin.util.PriorityLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** BackgroundLoader loads a page out of sight, runs its script, and plays the page's video. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundLoaderTest {

    /**
     * The view and the hide callback handed to the active view's chrome client by
     * onShowCustomView.
     */
    private View shown;
    private WebChromeClient.CustomViewCallback hide;

    /**
     * Polls up to 500 rounds of 10 ms, about 5 s, idling the main looper each time, then asserts
     * once more so a timeout fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowMainLooper().idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Static, so the WebCore thread is started only once per JVM; a second start would create a
     * second set of handlers.
     */
    private static boolean webCoreStarted;

    /** The engine's part: its WebCore thread, which lives as long as the process, with the loaders' handlers. */
    public static void startWebCoreThread() throws InterruptedException {
        if (webCoreStarted) {
            return;
        }
        webCoreStarted = true;
        CountDownLatch ready = new CountDownLatch(1);
        // The loaders' WebCore handlers are created on this thread after prepare, so they bind to
        // its PriorityLooper.
        Thread webCore = new Thread(() -> {
            PriorityLooper.prepare();
            BackgroundLoader.getInstance().createWebCoreHandler();
            AdvertiseLoader.getInstance().createWebCoreHandler();
            // Released before loop, because loop never returns.
            ready.countDown();
            PriorityLooper.loop();
        });
        // A daemon thread, so this never-ending loop does not keep the JVM alive.
        webCore.setDaemon(true);
        webCore.start();
        ready.await();
    }

    private static boolean pageRan(String script) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebViewClassic")) {
            // Only an exact log message for this very script counts as having run.
            if (item.msg.equals("page runs javascript:" + script)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theFirstActiveViewGetsABackgroundViewOnTheIdlePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewClassic active = WebViewClassic.fromWebView(new WebView(activity));
        startWebCoreThread();
        BackgroundLoader loader = BackgroundLoader.getInstance();
        loader.createUIHandler();
        // Each loader as before its first active view: no background view yet.
        loader.mBackgroundLoaderWebView = null;
        loader.mBackgroundLoaderWebViewState = BackgroundLoader$BackgroundLoaderWebViewState.NotCreated;
        loader.setActiveWebView(active);
        // Setting the first active view causes a background view to be created, initialized and
        // loaded with about:blank.
        await(() -> loader.mBackgroundLoaderWebViewState == BackgroundLoader$BackgroundLoaderWebViewState.Initialized
                && "about:blank".equals(loader.mBackgroundLoaderWebView.getOriginalUrl()));

        AdvertiseLoader ads = AdvertiseLoader.getInstance();
        ads.createUIHandler();
        ads.mBackgroundLoaderWebView = null;
        ads.mBackgroundLoaderWebViewState = BackgroundLoader$BackgroundLoaderWebViewState.NotCreated;
        ads.setActiveWebView(active);
        await(() -> ads.mBackgroundLoaderWebViewState == BackgroundLoader$BackgroundLoaderWebViewState.Initialized
                && "about:blank".equals(ads.mBackgroundLoaderWebView.getOriginalUrl()));
    }

    @Test
    public void aNewWindowIsLeftToTheActiveViewsClientAndRefusedWithoutOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView activeView = new WebView(activity);
        AdvertiseLoader ads = AdvertiseLoader.getInstance();
        BackgroundLoaderWebChromeClient chrome = new BackgroundLoaderWebChromeClient(ads);
        ads.mActiveWebView = null;
        // With no active view, the window request is refused.
        assertFalse(chrome.onCreateWindow(activeView, false, true, null));
        ads.mActiveWebView = new WeakReference(WebViewClassic.fromWebView(activeView));
        // An active view whose chrome client does not take the window still gives false.
        assertFalse(chrome.onCreateWindow(activeView, false, true, null));
        activeView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                    Message resultMsg) {
                return true;
            }
        });
        // Once the active view's client accepts the window, the loader's client passes that true
        // back.
        assertTrue(chrome.onCreateWindow(activeView, false, true, null));
    }

    @Test
    public void loadsThePageRunsItsScriptAndHandsItsVideoToThePlayer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebKitResources.setResources(activity, activity.getApplicationInfo().publicSourceDir);
        // The server sends the same small page with a title and a video for any path it is asked
        // for.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<title>Clip</title><video src=\"clip.mp4\">".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/video.html";
        WebView activeView = new WebView(activity);
        WebViewClassic active = WebViewClassic.fromWebView(activeView);
        activeView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                shown = view;
                hide = callback;
            }
        });
        active.loadUrl(page);
        // The title "Clip" shows the active view has loaded the page.
        await(() -> "Clip".equals(active.getTitle()));

        // The engine's part: its context, and the UI and WebCore handlers, the latter on the
        // WebCore thread.
        try {
            // When the native library is missing, setContext throws IllegalStateException; the
            // test carries on without it.
            JniUtil.setContext(activity);
        } catch (IllegalStateException e) {
            // the native library can't be had
        }
        BackgroundLoader loader = BackgroundLoader.getInstance();
        loader.createUIHandler();
        startWebCoreThread();
        loader.setActiveWebView(active);

        // Backgrounding the page is accepted at once; the rest happens on other threads.
        assertTrue(loader.startBackgrounding(page));
        String script = loader.getJsByUrl(page);
        // The page counts as done when the log shows its script ran and the loader reports
        // Backgrounded.
        await(() -> pageRan(script)
                && loader.mBackgroundLoaderState == BackgroundLoader$BackgroundLoaderState.Backgrounded);
        // The player was shown through the active view's chrome client and is running.
        assertTrue(shown != null && HTML5FakeVideoPlayer.getInstance().isRunning());

        // The engine's part: the page downloads its video. The user has seen the player's
        // gesture guide its three times, so the player opens the video without it.
        activity.getSharedPreferences("playcount", 0).edit().putInt("count", 3).commit();
        WebViewClassic background = loader.mBackgroundLoaderWebView;
        // The download reaches the background view's callback proxy with the type video/mp4 and a
        // length of 1000.
        background.getCallbackProxy().onDownloadStart("http://127.0.0.1:1/clip.mp4", "agent",
                null, "video/mp4", 1000);
        shadowMainLooper().idle();
        // The player's title shows the page's title.
        assertEquals("Clip", ((TextView) shown.findViewById(R.id.text_title)).getText().toString());
        // Hiding the custom view as the engine would ends the player.
        hide.onCustomViewHidden();
        shadowMainLooper().idle();
        server.stop(0);
    }
}
