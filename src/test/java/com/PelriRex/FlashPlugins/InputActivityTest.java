/*
 * Robolectric tests for the URL entry screen, which each test reaches the way a user does, by
 * clicking a button on the main screen. openFromMain builds MainActivity, clicks the given button
 * and captures the intent it fired. It then destroys the main screen and builds the target screen
 * from that intent, so extras and data carry over. The static helpers click, openFromMain, press
 * and dialogMessage are also imported by SettingsActivityTest. The tests cover address checking on
 * Go, the result returned when the screen is opened by the player, the saved history list, and the
 * favourites button.
 */
package com.PelriRex.FlashPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {

    /** Clicks the view whose text is exactly the given string. */
    static void click(Activity a, int textId) {
        // The label is resolved from its string resource, so the search follows the current
        // locale.
        String text = a.getString(textId);
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case. A
        // label like "Clean" could also find "Clean history", so the exact-match check below
        // chooses the view. Every found view is cast to TextView.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.contentEquals(((TextView) v).getText())) {
                // Only the first exact match is clicked; if nothing matches, no click happens and
                // no error is raised.
                v.performClick();
                break;
            }
        }
        // Runs the work the click posted to the main looper, such as showing a dialog or starting
        // a screen, before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Starts the app's main screen, clicks its button and runs the screen that it starts. */
    static <T extends Activity> ActivityController<T> openFromMain(int buttonText, Class<T> screen) {
        // setup() drives the activity through create, start and resume, so its buttons are laid
        // out and clickable.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), buttonText);
        // getNextStartedActivity removes the intent from the queue and returns null when nothing
        // was started. In that case the next line's call would throw.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy(); // stops the app's local server
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the captured intent hands the new screen the same data and extras the main
        // screen sent.
        return Robolectric.buildActivity(screen, next).setup();
    }

    static void press(int button) {
        // Acts on the most recently shown dialog; button takes the AlertDialog/DialogInterface
        // BUTTON_ constants.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void go(InputActivity a, String url) {
        ((EditText) a.findViewById(R.id.url)).setText(url);
        click(a, R.string.open_web_go);
    }

    @Test
    public void goOpensBrowserOnHttpAddressElseShowsValidUrlDialog() {
        InputActivity a = openFromMain(R.string.url, InputActivity.class).get();
        // A fresh screen opened from the main screen pre-fills the field with the scheme only.
        assertEquals("http://", ((EditText) a.findViewById(R.id.url)).getText().toString());
        go(a, "https://example.com/game.swf");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(FlashBrowserActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://example.com/game.swf", i.getDataString());
        assertTrue(a.history.contains("https://example.com/game.swf"));
        // Covers an empty field, a scheme with no host, and a non-http scheme; each one must show
        // the same message and start nothing.
        for (String bad : new String[] {"", "http://", "ftp://example.com/a.swf"}) {
            // Clears the latest-dialog record so that a dialog from the previous pass cannot
            // satisfy this pass's check.
            ShadowAlertDialog.reset();
            go(a, bad);
            assertEquals(a.getString(R.string.input_valid_url), dialogMessage());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void fromPlayerStartsWithItsUrlAndReturnsTheNewOne() {
        // With from_player set, the screen pre-fills the field with the passed url. Go then
        // returns the new address as a result instead of opening the browser.
        Intent intent = new Intent().putExtra("from_player", true).putExtra("url", "http://a.test/1.swf");
        InputActivity a = Robolectric.buildActivity(InputActivity.class, intent).setup().get();
        assertEquals("http://a.test/1.swf", ((EditText) a.findViewById(R.id.url)).getText().toString());
        go(a, "http://a.test/2.swf");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("http://a.test/2.swf", shadowOf(a).getResultIntent().getStringExtra("url"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void historyIsKeptListedPickedAndCleaned() {
        ActivityController<InputActivity> first = openFromMain(R.string.url, InputActivity.class);
        go(first.get(), "http://a.test/1.swf");
        // Pausing and stopping the first screen before opening a second one checks that a fresh
        // instance still lists the entry.
        first.pause().stop();

        InputActivity a = openFromMain(R.string.url, InputActivity.class).get();
        ListView list = a.findViewById(R.id.history);
        assertEquals(1, list.getAdapter().getCount());
        // Passing a null view with position 0 is enough to trigger the list's item listener, which
        // copies row 0 into the field.
        list.performItemClick(null, 0, 0);
        assertEquals("http://a.test/1.swf", ((EditText) a.findViewById(R.id.url)).getText().toString());

        click(a, R.string.clean);
        assertEquals(a.getString(R.string.clean_history), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        // getPreferences is the activity's own preferences file. A null default would come back if
        // the key were removed, so this checks that an empty set is stored instead.
        assertTrue(a.getPreferences(Activity.MODE_PRIVATE).getStringSet("history", null).isEmpty());
    }

    @Test
    public void favouritesButtonOpensFavourites() {
        InputActivity a = openFromMain(R.string.url, InputActivity.class).get();
        click(a, R.string.favorites);
        assertEquals(FavsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
