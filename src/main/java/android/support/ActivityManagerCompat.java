/*
 * Reports two rough device-capability figures: the VM heap size read from a system property, and a
 * high-end graphics check that passes when the device has enough total memory or enough real
 * screen pixels.
 */
package android.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemProperties;
import android.view.Display;
import android.view.WindowManager;

public class ActivityManagerCompat {

    public static int getLargeMemoryClass() {
        try {
            String mem = SystemProperties.get("dalvik.vm.heapsize", "16m");
            // Drops only the last character, taken as the unit suffix, so "16m" parses to 16; a
            // missing, empty or non-numeric value throws and falls back to 16.
            return Integer.parseInt(mem.substring(0, mem.length() - 1));
        } catch (Throwable t) {
            return 16;
        }
    }

    @SuppressLint("NewApi")
    public static boolean isHighEndGfx(Context aContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            WindowManager wm = (WindowManager) aContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            MemInfoReader reader = new MemInfoReader();
            reader.readMemInfo();
            // 512 * 1024 * 1024 is 512 MB; either this test or the pixel test alone is enough to
            // return true.
            if (reader.getTotalSize() >= 512 * 1024 * 1024) {
                return true;
            }

            Point point = new Point();
            display.getRealSize(point);
            // For example, 800 x 768 gives 614,400 pixels, which passes, while 480 x 800 gives
            // 384,000, which fails.
            if ((point.x * point.y) >= 800 * 768) {
                return true;
            }
        }

        return false;
    }
}
