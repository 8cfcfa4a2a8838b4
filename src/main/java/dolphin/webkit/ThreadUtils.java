package dolphin.webkit;

import android.os.Looper;

/**
 * Remembers the thread that loaded the native library as the UI thread that native code posts to.
 */
class ThreadUtils {

    private static Looper sUiLooper;

    static void prepare() {
        if (sUiLooper == null) {
            // Set only once; a thread without a looper falls back to the main looper.
            sUiLooper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
    }
}
