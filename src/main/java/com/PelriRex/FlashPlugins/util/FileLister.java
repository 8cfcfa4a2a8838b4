/*
 * Lists one folder into FileEntry rows, each with a type code and a readable size.
 */
package com.PelriRex.FlashPlugins.util;

import com.PelriRex.FlashPlugins.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class FileLister {
    /** The rows of a folder, sorted by FileEntry: .swf files (type 0), folders (1), other files (2). */
    public static ArrayList listDirectory(String path) {
        ArrayList<FileEntry> list = new ArrayList<FileEntry>();
        File[] files = new File(path).listFiles();
        // listFiles gives null for a path that is not a readable folder, which yields an empty
        // list.
        if (files != null) {
            for (File f : files) {
                int type = f.isDirectory() ? 1
                        : f.getName().toLowerCase(Locale.US).endsWith(".swf") ? 0 : 2;
                list.add(new FileEntry(f.getName(), f.getAbsolutePath(), formatSize(f.length()), type));
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Binary units with one decimal in US format: 1023 gives "1023 B", 1536 gives "1.5 KB",
     * 3145728 gives "3.0 MB".
     */
    private static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
    }
}
