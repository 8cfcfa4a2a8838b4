// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the engine's entry,
// which keeps the context that it works in and names the client's region.
package dolphin.webkit;

import android.content.Context;

import java.util.Locale;

public class DolphinWebkit {

    private static Context sWorkingContext;

    public static void init(Context context) {
        if (sWorkingContext == null && context != null) {
            sWorkingContext = context.getApplicationContext();
        }
    }

    public static Context getWorkingContext() {
        return sWorkingContext;
    }

    /** The region the engine's data files are chosen by, such as "CN" or "JP". */
    public static String getClientLanguage() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }
}
