// Stand-in for the browser engine's core (see shared/engine-stand-in.md): where the engine takes
// its resources from, as the host app sets it.
package dolphin.webkit;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

public class WebKitResources {

    private static Context sContext;
    private static String sResourcesPath;

    public static void setResources(Context context, String path) {
        sContext = context;
        sResourcesPath = path;
    }

    public static Context getResourcesContext() {
        return sContext;
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    public static AssetManager getAssets() {
        return sContext.getAssets();
    }

    public static String getResourcesPath() {
        return sResourcesPath;
    }

    static String getNativeLibPath() {
        return sContext.getApplicationInfo().nativeLibraryDir;
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static CharSequence getText(int id) {
        return getResources().getText(id);
    }
}
