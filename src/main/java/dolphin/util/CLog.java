package dolphin.util;

/**
 * Channel log: a message goes out only when its tag is switched on for debug output
 * (android.util.Log.isLoggable, e.g. "setprop log.tag.Network DEBUG").
 */
public final class CLog {

    public static int d(String tag, String msg) {
        // Returns 0 when suppressed, otherwise what android.util.Log.d returns.
        return android.util.Log.isLoggable(tag, android.util.Log.DEBUG)
                ? android.util.Log.d(tag, msg) : 0;
    }
}
