/*
 * Robolectric tests for the file-browsing main screen. Before each test, makeFolder builds a
 * temporary "games" folder holding a subfolder, two swf files with differently cased names, and a
 * text file. start writes a folder into the "env" preferences as currentPath before building the
 * activity, so the screen opens there. path and rows read back the path label and the adapter's
 * FileEntry names. click, tapRow, press and longPress act on the screen and then idle the main
 * looper. After each test, the app's server is stopped.
 */
package com.PelriRex.FlashPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * TemporaryFolder makes a new folder for each test and deletes it afterwards, so file
     * deletions in one test do not affect another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;

    @Before
    public void makeFolder() throws Exception {
        root = tmp.newFolder("games");
        new File(root, "sub").mkdir();
        new File(root, "b.swf").createNewFile();
        // The upper-case A.SWF lets the listing test check that the extension is recognised
        // whatever its case.
        new File(root, "A.SWF").createNewFile();
        new File(root, "notes.txt").createNewFile();
    }

    @After
    public void stopServer() {
        // MainActivity starts the app's server on 7001; later tests' players need the port.
        ((App) RuntimeEnvironment.getApplication()).stopServer();
    }

    private MainActivity start(String path) {
        RuntimeEnvironment.getApplication().getSharedPreferences("env", Context.MODE_PRIVATE)
                .edit().putString("currentPath", path).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private String path(MainActivity a) {
        return ((TextView) a.findViewById(R.id.path_text)).getText().toString();
    }

    private ArrayList<String> rows(MainActivity a) {
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < a.adapter.getCount(); i++) {
            names.add(((FileEntry) a.adapter.getItem(i)).name);
        }
        return names;
    }

    private void click(MainActivity a, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // Unlike InputActivityTest.click, this clicks the first view whose text contains the
        // string, with no exact-match check.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tapRow(MainActivity a, int position) {
        ListView list = a.findViewById(R.id.file_list);
        list.performItemClick(null, position, 0);
        ShadowLooper.idleMainLooper();
    }

    private void press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void longPress(MainActivity a, int position) {
        ListView list = a.findViewById(R.id.file_list);
        // getChildAt indexes only the visible rows, so the adapter position is shifted by the
        // first visible position. The row must be on screen.
        list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startsOnSavedFolderListingSwfsThenFoldersThenOthers() {
        MainActivity a = start(root.getPath());
        assertEquals(root.getPath(), path(a));
        // Expected order: swf files first, then folders, then other files.
        assertEquals("[A.SWF, b.swf, sub, notes.txt]", rows(a).toString());
        ListView list = a.findViewById(R.id.file_list);
        // Child 2 is the "sub" folder, whose size column shows the folder label instead of a byte
        // count.
        TextView size = list.getChildAt(2).findViewById(R.id.file_size);
        assertEquals(a.getString(R.string.folder), size.getText().toString());
    }

    @Test
    public void startsOnExternalStorageWithoutSavedFolder() {
        // No start call, so no currentPath is saved and the screen falls back to external storage.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), path(a));
    }

    @Test
    public void browsesIntoFolderUpAndToSdCard() {
        MainActivity a = start(root.getPath());
        // Row 2 is "sub", which is empty, so the listing becomes empty.
        tapRow(a, 2);
        assertEquals(new File(root, "sub").getPath(), path(a));
        assertTrue(rows(a).isEmpty());
        click(a, a.getString(R.string.up));
        assertEquals(root.getPath(), path(a));
        click(a, a.getString(R.string.sd_card));
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), path(a));
    }

    @Test
    public void upStopsAtRootWithToast() {
        // "/x" need not exist. The first Up goes to its parent "/", and a second Up at the root
        // stays there and shows the top-folder toast.
        MainActivity a = start("/x");
        click(a, a.getString(R.string.up));
        assertEquals("/", path(a));
        click(a, a.getString(R.string.up));
        assertEquals("/", path(a));
        assertEquals(a.getString(R.string.top_folder), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goingBackUpRestoresScrollPosition() throws Exception {
        for (int i = 0; i < 40; i++) {
            // Forty folders, d00 to d39, make the list long enough to scroll. Rows 2 to 42 are
            // then all folders, so row 20 is a folder in any name order.
            new File(root, String.format(Locale.US, "d%02d", i)).mkdir();
        }
        MainActivity a = start(root.getPath());
        ListView list = a.findViewById(R.id.file_list);
        list.setSelection(20);
        ShadowLooper.idleMainLooper();
        assertEquals(20, list.getFirstVisiblePosition());
        tapRow(a, 20);
        // Entering a folder starts its listing at the top; Up then brings back the position saved
        // for the parent, here 20.
        assertEquals(0, list.getFirstVisiblePosition());
        click(a, a.getString(R.string.up));
        assertEquals(20, list.getFirstVisiblePosition());
    }

    @Test
    public void tappingSwfStartsPlayerWithLocalPath() {
        MainActivity a = start(root.getPath());
        // Row 1 is b.swf. The player gets the file path as its data and local=true.
        tapRow(a, 1);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(FlashBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(new File(root, "b.swf").getPath(), started.getData().toString());
        assertTrue(started.getBooleanExtra("local", false));
    }

    @Test
    public void longPressAsksThenDeletesFile() {
        MainActivity a = start(root.getPath());
        // Row 3 is notes.txt. Confirming deletes the file, refreshes the list and shows the
        // success toast.
        longPress(a, 3);
        assertEquals(a.getString(R.string.delete),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(root, "notes.txt").exists());
        assertEquals("[A.SWF, b.swf, sub]", rows(a).toString());
        assertEquals(a.getString(R.string.delete_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSparesRowZeroAndFoldersAndReportsFailedDelete() {
        MainActivity a = start(root.getPath());
        // Row 0 (A.SWF) and row 2 (the folder) bring up no dialog when long-pressed.
        longPress(a, 0);
        longPress(a, 2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        longPress(a, 1);
        // The file is removed behind the screen's back, so the confirmed delete fails. The list
        // keeps all four rows and the error toast is shown.
        new File(root, "b.swf").delete();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, a.adapter.getCount());
        assertEquals(a.getString(R.string.delete_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity a = start(root.getPath());
        // Back only shows a confirmation; the activity finishes after the positive button.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void moreOffersShareRateAndHelp() {
        MainActivity a = start(root.getPath());
        // The More dialog maps positive to a share chooser, negative to the store page and neutral
        // to help.
        click(a, a.getString(R.string.more));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.sharing), share.getStringExtra(Intent.EXTRA_TEXT));

        click(a, a.getString(R.string.more));
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getData().toString().startsWith("https://play.google.com/store/apps/details"));

        click(a, a.getString(R.string.more));
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals("help.html", help.getStringExtra("file"));
        // Building StoryActivity from the help intent checks that the named file actually loads.
        StoryActivity story = Robolectric.buildActivity(StoryActivity.class, help).setup().get();
        String text = ((TextView) story.findViewById(R.id.story_text)).getText().toString();
        assertTrue(text, text.startsWith("Help"));
    }

    @Test
    public void helpIsChineseForChineseLocale() {
        // The default locale is restored in finally so that later tests in the same JVM are not
        // run in Chinese.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        try {
            MainActivity a = start(root.getPath());
            a.openHelp();
            assertEquals("help_tw.html", shadowOf(a).getNextStartedActivity().getStringExtra("file"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void urlAndSettingsButtonsOpenTheirScreens() {
        MainActivity a = start(root.getPath());
        click(a, a.getString(R.string.url));
        assertEquals(InputActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, a.getString(R.string.settings));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
