package dolphin.webkit;

import android.os.Build;

/**
 * Fixed when the class loads, from the running device's SDK level.
 */
public class VersionInfo {

    /** Lollipop (API 21) or later. */
    public static final boolean IS_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
}
