/*
 * Sends touch sequences to the activity window and checks VideoPlayerView's gestures. A vertical
 * drag on the right half changes the music stream volume, and one on the left half changes the
 * window brightness. A horizontal drag shows a seek preview and seeks on release. Each drag shows
 * an indicator layout while moving, and the vertical tests check that it hides again on ACTION_UP.
 */
package com.mimeren.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The window is 320 px wide, so the right half starts at x = 160. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	private static String text(PlayerRig rig, int id) {
		return ((TextView) rig.find(id)).getText().toString();
	}

	@Test
	public void verticalDragOnTheRightHalfSetsTheVolume() throws Exception {
		PlayerRig rig = new PlayerRig();
		rig.play(PlayerRig.param(rig.localVideo(100_000)));
		AudioManager audio = (AudioManager) rig.activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Expected volume: 140 px of upward drag on a 350 px scale adds max × 140 / 350 steps,
		// which is truncated and capped at max; with max 15 that is about 6 steps before
		// truncation.
		int expected = Math.min(max, 2 + (int) (max / 350f * 140));

		// The drag runs from y 300 to y 160, which is 140 px upward, at x 240 on the right half.
		rig.touch(MotionEvent.ACTION_DOWN, 240, 300);
		rig.touch(MotionEvent.ACTION_MOVE, 240, 160);
		assertEquals(View.VISIBLE, rig.find(R.id.layout_voidce).getVisibility());
		assertEquals(expected, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Label is 100 / max × volume, truncated; e.g. volume 8 of max 15 gives 53%.
		assertEquals((int) (100.0 / max * expected) + "%", text(rig, R.id.textView_voice));

		rig.touch(MotionEvent.ACTION_UP, 240, 160);
		assertEquals(View.GONE, rig.find(R.id.layout_voidce).getVisibility());
	}

	@Test
	public void verticalDragOnTheLeftHalfSetsTheBrightness() throws Exception {
		// Starting brightness of 100 in system settings, the value the drag adds to.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 100);
		PlayerRig rig = new PlayerRig();
		rig.play(PlayerRig.param(rig.localVideo(100_000)));

		rig.touch(MotionEvent.ACTION_DOWN, 80, 300);
		rig.touch(MotionEvent.ACTION_MOVE, 80, 160);
		// 140 px up of the 350 px scale adds 100 to the 0..250 brightness.
		assertEquals(View.VISIBLE, rig.find(R.id.layout_bright).getVisibility());
		// The new brightness of 200 reads as 80% of the 250 scale, while the window receives 200 /
		// 255.
		assertEquals("80%", text(rig, R.id.textView_bright));
		assertEquals(200 / 255f, rig.activity.getWindow().getAttributes().screenBrightness, 0.001f);

		rig.touch(MotionEvent.ACTION_UP, 80, 160);
		assertEquals(View.GONE, rig.find(R.id.layout_bright).getVisibility());
	}

	@Test
	public void horizontalDragSeeks() throws Exception {
		PlayerRig rig = new PlayerRig();
		// A 300 s clip, so a 75 s jump stays inside it.
		rig.play(PlayerRig.param(rig.localVideo(300_000)));

		rig.touch(MotionEvent.ACTION_DOWN, 100, 200);
		// Moves 190 px right and only 10 px down, so the drag is mostly horizontal.
		rig.touch(MotionEvent.ACTION_MOVE, 290, 210);
		// 160 px past the 30 px dead zone, at 150 s per 320 px width: 75 s ahead.
		assertEquals(View.VISIBLE, rig.find(R.id.layout_forward).getVisibility());
		assertEquals("01:15", text(rig, R.id.textView_forward_time));
		ImageView arrow = rig.find(R.id.imageView_forward);
		assertEquals(R.drawable.dpl_gestrue_btn_forward, PlayerRig.drawableRes(arrow.getDrawable()));

		rig.touch(MotionEvent.ACTION_UP, 290, 210);
		// The seek runs on another thread, so waitFor polls up to 200 times, 10 ms apart, until
		// the 75 s position is reached.
		assertTrue(PlayerRig.waitFor(() -> rig.mediaPlayer.getCurrentPosition() >= 75_000));
		assertTrue(rig.view.isPlaying());
	}
}
