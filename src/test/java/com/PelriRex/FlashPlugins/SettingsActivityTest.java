/*
 * Robolectric tests for the settings screen, which is opened from the main screen through
 * InputActivityTest's shared helpers. Each control writes to the "env" preferences as soon as it
 * is clicked, and a newly opened screen shows the stored values. The ad switch stores a timestamp
 * under AD_TIME and shows as on only while that time is recent. The gamepad profiles dialog lists
 * profiles from the JoystickDatabase singleton and deletes one after a confirmation.
 */
package com.PelriRex.FlashPlugins;

import static com.PelriRex.FlashPlugins.InputActivityTest.click;
import static com.PelriRex.FlashPlugins.InputActivityTest.dialogMessage;
import static com.PelriRex.FlashPlugins.InputActivityTest.openFromMain;
import static com.PelriRex.FlashPlugins.InputActivityTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.PelriRex.FlashPlugins.util.JoystickDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity open() {
        return openFromMain(R.string.settings, SettingsActivity.class).get();
    }

    private static boolean checked(SettingsActivity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void controlsWriteEnvAtOnceAndReopenShowsThem() {
        SettingsActivity a = open();
        SharedPreferences env = a.getSharedPreferences("env", Context.MODE_PRIVATE);
        // Defaults on a fresh install: low quality, system orientation, vibration and server on,
        // ads off.
        assertTrue(checked(a, R.id.quality_low) && checked(a, R.id.orientation_system)
                && checked(a, R.id.vibrate_switch) && checked(a, R.id.server_switch));
        assertFalse(checked(a, R.id.ad_switch));
        // Parallel arrays of button ids and the stored values. Orientation buttons map to ints 1,
        // 0, 2; for example, pass 0 clicks medium and expects "medium", then the portranit button
        // and expects 1. The loop ends on high and landscape, which the reopened screen must show.
        int[] quality = {R.id.quality_medium, R.id.quality_low, R.id.quality_high};
        String[] qualityValue = {"medium", "low", "high"};
        int[] orientation = {R.id.orientation_portranit, R.id.orientation_system, R.id.orientation_landscape};
        for (int i = 0; i < 3; i++) {
            a.findViewById(quality[i]).performClick();
            assertEquals(qualityValue[i], env.getString("quality", null));
            a.findViewById(orientation[i]).performClick();
            assertEquals(new int[] {1, 0, 2}[i], env.getInt("orientation", -1));
        }
        // These clicks turn vibration and server off and ads on. Turning ads on stores the current
        // time in AD_TIME.
        a.findViewById(R.id.vibrate_switch).performClick();
        a.findViewById(R.id.server_switch).performClick();
        a.findViewById(R.id.ad_switch).performClick();
        assertFalse(env.getBoolean("isVibrator", true) || env.getBoolean("isServer", true));
        assertTrue(System.currentTimeMillis() - env.getLong("AD_TIME", 0) < 60000);

        a = open();
        assertTrue(checked(a, R.id.quality_high) && checked(a, R.id.orientation_landscape)
                && checked(a, R.id.ad_switch));
        assertFalse(checked(a, R.id.vibrate_switch) || checked(a, R.id.server_switch));
        // Turning ads off stores 0 rather than removing the key.
        a.findViewById(R.id.ad_switch).performClick();
        assertEquals(0, env.getLong("AD_TIME", -1));

        // With AD_TIME set to exactly 24 hours (86400000 ms) ago, a fresh screen shows ads off, so
        // a timestamp that old no longer counts.
        env.edit().putLong("AD_TIME", System.currentTimeMillis() - 86400000L).commit();
        assertFalse(checked(open(), R.id.ad_switch));
    }

    @Test
    public void profilesAreListedAndDeletedAfterAsking() {
        SettingsActivity a = open();
        click(a, R.string.gamepad_profiles);
        // With no profiles, a message dialog is shown instead of the list, and it is dismissed
        // before profiles are added.
        assertEquals(a.getString(R.string.no_profiles), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);

        // Profiles are added through the shared singleton, which the screen reads from when the
        // button is clicked.
        JoystickDatabase db = JoystickDatabase.getInstance();
        db.insertProfile(new Profile("one"));
        db.insertProfile(new Profile("two"));
        click(a, R.string.gamepad_profiles);
        assertTrue(a.profilesDialog.isShowing());
        // The dialog's content view is the ListView of profile names, in insertion order.
        ListView list = (ListView) shadowOf(a.profilesDialog).getView();
        assertEquals("one", a.profilesAdapter.getItem(0).toString());
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        assertEquals(a.getString(R.string.delete_profiles_note), dialogMessage());
        // After the first deletion the adapter shrinks and the dialog stays open; deleting the
        // last profile closes it.
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(db.hasProfile("one"));
        assertEquals(1, a.profilesAdapter.getCount());
        assertTrue(a.profilesDialog.isShowing());
        list.performItemClick(null, 0, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(db.hasProfile("two"));
        assertFalse(a.profilesDialog.isShowing());
    }

    @Test
    public void supportOpensStorePage() {
        SettingsActivity a = open();
        click(a, R.string.support);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.flashviewer", i.getDataString());
    }
}
