/*
 * Sends the engine's log messages to android.util.Log under one process-wide filter level. Every
 * level method goes through println, which prints only when the priority is at or above that level
 * and returns 0 for a dropped message.
 */
package dolphin.util;

/**
 * Engine log over android.util.Log that drops messages below the filter level.
 */
public final class Log {

    private static final String TAG = "dolphin";

    /**
     * Volatile, so a level set on one thread is seen by logging calls on every other thread. The
     * DEBUG default drops only VERBOSE messages.
     */
    private static volatile int sFilterLevel = android.util.Log.DEBUG;

    public static int getFilterLevel() {
        return sFilterLevel;
    }

    /**
     * Takes an android.util.Log priority; messages of lower priority are dropped.
     */
    public static void setFilterLevel(int level) {
        sFilterLevel = level;
    }

    private static int println(int priority, String tag, String msg) {
        // Example: with the level set to INFO, d (DEBUG) is dropped and returns 0, while w (WARN)
        // is printed.
        return priority < sFilterLevel ? 0 : android.util.Log.println(priority, tag, msg);
    }

    public static int v(String tag, String msg) {
        return println(android.util.Log.VERBOSE, tag, msg);
    }

    public static int d(String msg) {
        return d(TAG, msg);
    }

    public static int d(String tag, String msg) {
        return println(android.util.Log.DEBUG, tag, msg);
    }

    public static int d(String tag, String format, Object... args) {
        // The string is formatted before the filter is checked, so a dropped message still pays
        // for String.format, which uses the default locale.
        return d(tag, String.format(format, args));
    }

    public static int i(String tag, String msg) {
        return println(android.util.Log.INFO, tag, msg);
    }

    public static int w(String tag, String msg) {
        return println(android.util.Log.WARN, tag, msg);
    }

    public static int w(String tag, Throwable tr) {
        return println(android.util.Log.WARN, tag, android.util.Log.getStackTraceString(tr));
    }

    public static int e(String tag, String msg) {
        return println(android.util.Log.ERROR, tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        // The message and the stack trace go out as one log entry, separated by a newline.
        return println(android.util.Log.ERROR, tag,
                msg + '\n' + android.util.Log.getStackTraceString(tr));
    }
}
