/*
 * Copies a raw resource into the app's private files folder, streaming it in 8 KB chunks.
 */
package com.PelriRex.FlashPlugins.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceCopier {
    /** Copies a raw resource to the app's files folder once, keeping a copy that is already there. */
    public static File copyRawToFiles(Context context, String name, int resId) {
        File file = new File(context.getFilesDir(), name);
        // An existing file is never overwritten, so a copy changed at run time survives later
        // calls.
        if (!file.exists()) {
            try (InputStream in = context.getResources().openRawResource(resId);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                // On a read or write error the trace is printed and the same File is still
                // returned.
                e.printStackTrace();
            }
        }
        return file;
    }
}
