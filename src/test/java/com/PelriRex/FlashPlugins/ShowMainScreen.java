package com.PelriRex.FlashPlugins;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Launcher, not a test (surefire runs it only when named with -Dtest): starts App and MainActivity
 * as Android does under Robolectric and prints the path and the list rows. -Dstart.path=FOLDER
 * saves FOLDER as the current folder first, as the app itself does.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {
    @Test
    public void show() {
        // Without the property nothing is saved, so the screen opens on its default folder.
        String start = System.getProperty("start.path");
        if (start != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("env", Context.MODE_PRIVATE)
                    .edit().putString("currentPath", start).commit();
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Path: " + ((TextView) a.findViewById(R.id.path_text)).getText());
        ListView list = a.findViewById(R.id.file_list);
        for (int i = 0; i < list.getCount(); i++) {
            FileEntry e = (FileEntry) list.getItemAtPosition(i);
            // Rows of type 1 print the folder label instead of a size, as the list itself shows
            // them.
            System.out.println("  " + e.name + "  " + (e.type == 1 ? a.getString(R.string.folder) : e.size));
        }
    }
}
