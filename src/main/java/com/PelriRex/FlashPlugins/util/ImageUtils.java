/*
 * Small helpers that check a calendar day and decode an image stream into a bitmap of a fixed
 * size.
 */
package com.PelriRex.FlashPlugins.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.Calendar;

public class ImageUtils {
    /** Whether the time falls on today's date. */
    public static boolean isSameDay(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Compares year and day of year in the default time zone, so 23:59 yesterday and 00:01
        // today differ though minutes apart.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    public static Bitmap decodeScaled(InputStream in, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
