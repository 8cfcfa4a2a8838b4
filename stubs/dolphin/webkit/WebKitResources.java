// Stand-in for the browser engine's core (see shared/engine-stand-in.md): where the engine takes
// its resources from, as the host app sets it.
package dolphin.webkit;

import android.content.Context;

public class WebKitResources {

    private static Context sContext;
    private static String sResourcesPath;

    public static void setResources(Context context, String path) {
        sContext = context;
        sResourcesPath = path;
    }
}
