/*
 * Checks that the engine's Java helpers for data files, preferences, assets and addon data work
 * when the native library is absent. The first test undoes process-wide caches by reflection, then
 * runs each helper until the first native call fails as expected. The second test sets up a
 * WebCore thread on a PriorityLooper and shows that a queued prefetch reaches that thread, which
 * is where the native call is made. Static state here is shared across tests, so each test resets
 * the fields it relies on.
 */
package dolphin.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import dolphin.util.PriorityLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/** The engine's Java helpers run without the native library, up to the first native call. */
@RunWith(RobolectricTestRunner.class)
public class JniUtilTest {

    /** AddonUtil reads its data once per process: forget what an earlier test had it read. */
    static void forgetAddonData() throws Exception {
        // Resets each cache to its unread state: -1 for the int count and null for the others;
        // Field.set unboxes the Integer for the int field.
        for (String cache : new String[] {"sPref", "sAddonDataList", "sBubbleShowCount"}) {
            Field field = AddonUtil.class.getDeclaredField(cache);
            field.setAccessible(true);
            field.set(null, field.getType() == int.class ? (Object) (-1) : null);
        }
    }

    @Test
    public void dataFilesPreferencesAssetsAndAddonDataWorkUntilANativeCall() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Points the engine's resource lookup at the test activity and its package path before any
        // helper reads resources.
        WebKitResources.setResources(activity, activity.getApplicationInfo().publicSourceDir);
        // JniUtil initialises once per process: forget a context that an earlier test gave it.
        Field context = JniUtil.class.getDeclaredField("sContext");
        context.setAccessible(true);
        // Clearing sContext makes setContext run its whole set-up again rather than return early.
        context.set(null, null);
        try {
            // Without the native library loaded, setContext must throw IllegalStateException, so
            // reaching fail() means the check was skipped.
            JniUtil.setContext(activity);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Native support libraries not loaded.", e.getMessage());
        }
        assertFalse(JniUtil.isLibraryLoaded());
        // With no library, start does not mark the predictor as started.
        Predictor.getInstance().start(true, true);
        assertFalse(Predictor.getInstance().hasStarted());

        // The background data has a root of its own; the language root the engine is given stays.
        Field root = JniUtil.class.getDeclaredField("sTargetConfigFileRoot");
        root.setAccessible(true);
        Object languageRoot = root.get(null);
        // Copies the background data out of the assets into the files directory without touching
        // sTargetConfigFileRoot.
        JniUtil.prepareBackgroundLoaderData();
        assertEquals(languageRoot, root.get(null));
        File list = new File(activity.getFilesDir(), "DEFAULT/background/backgroundlist");
        String asset;
        try (InputStream in = activity.getAssets().open("DEFAULT/background/backgroundlist")) {
            asset = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The copied file must match the asset exactly.
        assertEquals(asset, new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
        // The background loader's script for a video URL comes from that copied data.
        assertTrue(BackgroundLoader.getInstance().getJsByUrl("http://video.test/").contains("play()"));

        // A put, get and remove round trip through an "engine" preference group.
        PrefUtils.putString("engine", "k", "v");
        assertEquals("v", PrefUtils.getString("engine", "k", null));
        PrefUtils.remove("engine", "k");
        assertFalse(PrefUtils.contains("engine", "k"));

        // The constructor and readAccessBuffer are private, so they are reached by reflection;
        // mDataLength after the read must equal the asset's length.
        Constructor<JAssetManager> create = JAssetManager.class.getDeclaredConstructor();
        create.setAccessible(true);
        JAssetManager assets = create.newInstance();
        Method read = JAssetManager.class.getDeclaredMethod("readAccessBuffer", String.class);
        read.setAccessible(true);
        read.invoke(assets, "DEFAULT/background/backgroundlist");
        Field length = JAssetManager.class.getDeclaredField("mDataLength");
        length.setAccessible(true);
        assertEquals(asset.length(), length.getInt(assets));

        activity.getSharedPreferences("addon_promotion_info", Context.MODE_PRIVATE).edit()
                .putString("addon_data", "[{\"tag\":\"takovideo\",\"switch\":true,"
                        + "\"download_url\":\"http://get.test/v.apk\"}]").commit();
        // Without this, ensureData could keep data cached by an earlier test and never read the
        // JSON just committed.
        forgetAddonData();
        AddonUtil.ensureData(activity);
        assertEquals("http://get.test/v.apk", AddonUtil.getAddonDownloadUrl("takovideo"));
        assertTrue(AddonUtil.getAddonSwitchStatus("takovideo"));
        WebViewClassic classic = WebViewClassic.fromWebView(new WebView(activity));
        // getBubbleShowCount returns the stored count and stores it plus one: 3 is read back and 4
        // is saved.
        classic.getWebViewDataBase().setEngineConfigure("download_bubble_show_count", "3");
        assertEquals(3, AddonUtil.getBubbleShowCount(classic));
        assertEquals("4", classic.getWebViewDataBase()
                .getEngineConfigure("download_bubble_show_count"));

        try {
            // fromTextureName reaches nativeConstruct, which has no library to bind to.
            JSurfaceTexture.fromTextureName(1);
            fail();
        } catch (UnsatisfiedLinkError e) {
            // nativeConstruct: the native library can't be had
        }
    }

    @Test
    public void aPrefetchOnTheAndroidStackGoesToTheWebCoreThread() throws Exception {
        // The engine's part: its WebCore thread with the predictor's handler.
        AtomicReference<Throwable> stopped = new AtomicReference<>();
        // The latch holds the test back until the predictor's handler exists on the WebCore
        // thread.
        CountDownLatch ready = new CountDownLatch(1);
        Thread webCore = new Thread(() -> {
            PriorityLooper.prepare();
            Predictor.getInstance().initWebCoreHandler();
            ready.countDown();
            PriorityLooper.loop();
        });
        // A daemon thread keeps the endless loop from holding the JVM open if the thread survives.
        webCore.setDaemon(true);
        // The WebCore thread is expected to die from an error; this captures that error for the
        // assertions.
        webCore.setUncaughtExceptionHandler((thread, e) -> stopped.set(e));
        webCore.start();
        ready.await();
        Predictor.PrefetchQueue queue = new Predictor.PrefetchQueue();
        Thread prefetch = new Predictor.PrefetchThread(queue);
        prefetch.start();
        try {
            queue.add("http://prefetch.test/");
            // Waits at most 5 seconds for the WebCore thread to die.
            webCore.join(5000);
            // The WebCore thread issues the prefetch, where the native library can't be had.
            assertTrue(stopped.get() instanceof UnsatisfiedLinkError);
            assertTrue(stopped.get().getMessage().contains("nativePrefetchUrl"));
        } finally {
            // Stops the prefetch thread whether or not the assertions pass.
            prefetch.interrupt();
        }
    }
}
