package dolphin.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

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

/** The engine's Java helpers run without the native library, up to the first native call. */
@RunWith(RobolectricTestRunner.class)
public class JniUtilTest {

    /** AddonUtil reads its data once per process: forget what an earlier test had it read. */
    static void forgetAddonData() throws Exception {
        for (String cache : new String[] {"sPref", "sAddonDataList", "sBubbleShowCount"}) {
            Field field = AddonUtil.class.getDeclaredField(cache);
            field.setAccessible(true);
            field.set(null, field.getType() == int.class ? (Object) (-1) : null);
        }
    }

    @Test
    public void dataFilesPreferencesAssetsAndAddonDataWorkUntilANativeCall() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebKitResources.setResources(activity, activity.getApplicationInfo().publicSourceDir);
        // JniUtil initialises once per process: forget a context that an earlier test gave it.
        Field context = JniUtil.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, null);
        try {
            JniUtil.setContext(activity);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Native support libraries not loaded.", e.getMessage());
        }
        assertFalse(JniUtil.isLibraryLoaded());
        Predictor.getInstance().start(true, true);
        assertFalse(Predictor.getInstance().hasStarted());

        JniUtil.prepareBackgroundLoaderData();
        File list = new File(activity.getFilesDir(), "DEFAULT/background/backgroundlist");
        String asset;
        try (InputStream in = activity.getAssets().open("DEFAULT/background/backgroundlist")) {
            asset = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(asset, new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8));
        assertTrue(BackgroundLoader.getInstance().getJsByUrl("http://video.test/").contains("play()"));

        PrefUtils.putString("engine", "k", "v");
        assertEquals("v", PrefUtils.getString("engine", "k", null));
        PrefUtils.remove("engine", "k");
        assertFalse(PrefUtils.contains("engine", "k"));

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
        forgetAddonData();
        AddonUtil.ensureData(activity);
        assertEquals("http://get.test/v.apk", AddonUtil.getAddonDownloadUrl("takovideo"));
        assertTrue(AddonUtil.getAddonSwitchStatus("takovideo"));
        WebViewClassic classic = WebViewClassic.fromWebView(new WebView(activity));
        classic.getWebViewDataBase().setEngineConfigure("download_bubble_show_count", "3");
        assertEquals(3, AddonUtil.getBubbleShowCount(classic));
        assertEquals("4", classic.getWebViewDataBase()
                .getEngineConfigure("download_bubble_show_count"));

        try {
            JSurfaceTexture.fromTextureName(1);
            fail();
        } catch (UnsatisfiedLinkError e) {
            // nativeConstruct: the native library can't be had
        }
    }
}
