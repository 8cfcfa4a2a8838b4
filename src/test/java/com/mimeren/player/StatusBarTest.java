/*
 * Checks the status bar of VideoPlayerView. The battery icon is picked from ACTION_BATTERY_CHANGED
 * broadcasts, and the HH:mm clock follows the time. onStop halts the clock, and onStart brings it
 * back along with a receiver for ACTION_UPDATE_PLAYLIST.
 */
package com.mimeren.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StatusBarTest {

	private static int batteryIconAt(PlayerRig rig, int level) {
		// Sends only the level extra; idle(0) lets the receiver run before the icon is read from
		// the view's background.
		rig.activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
		PlayerRig.idle(0);
		return PlayerRig.drawableRes(((ImageView) rig.find(R.id.battery_state)).getBackground());
	}

	@Test
	public void batteryIconFollowsTheBatteryBroadcasts() {
		PlayerRig rig = new PlayerRig();
		// Boundaries under test: 0 and 5 use the empty icon, 6 moves to the next, 50 and 51 fall
		// either side of a step, and 91 maps to the highest icon checked.
		assertEquals(R.drawable.ic_battery_0, batteryIconAt(rig, 0));
		assertEquals(R.drawable.ic_battery_0, batteryIconAt(rig, 5));
		assertEquals(R.drawable.ic_battery_10, batteryIconAt(rig, 6));
		assertEquals(R.drawable.ic_battery_20, batteryIconAt(rig, 50));
		assertEquals(R.drawable.ic_battery_30, batteryIconAt(rig, 51));
		assertEquals(R.drawable.ic_battery_50, batteryIconAt(rig, 91));
	}

	@Test
	public void stoppedPlayerStopsItsClockAndStartingListensAgain() {
		PlayerRig rig = new PlayerRig();
		TextView clock = rig.find(R.id.textView_time);
		rig.view.onStop();
		// Clearing the text means any later tick would make it non-empty.
		clock.setText("");
		// A full minute passes with the player stopped.
		PlayerRig.idle(60_000);
		assertEquals("", clock.getText().toString());

		rig.view.onStart();
		PlayerRig.idle(0);
		assertFalse(clock.getText().toString().isEmpty());
		assertTrue(shadowOf(rig.activity.getApplication()).hasReceiverForIntent(
				new Intent(VideoPlayerView.ACTION_UPDATE_PLAYLIST)));
	}

	@Test
	public void clockTextFollowsTheTime() {
		PlayerRig rig = new PlayerRig();
		TextView clock = rig.find(R.id.textView_time);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);

		PlayerRig.idle(60_000);
		String shown = clock.getText().toString();
		// Accepts the current time or the time a second earlier, so a minute rolling over between
		// the view's update and this check still passes.
		assertTrue(shown.equals(format.format(new Date(System.currentTimeMillis())))
				|| shown.equals(format.format(new Date(System.currentTimeMillis() - 1000))));
	}
}
