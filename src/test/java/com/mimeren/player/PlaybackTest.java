/*
 * Plays local clips registered by the rig and checks VideoPlayerView's controls. The play button
 * toggles pause and resume along with its icon. The seek bar and time labels follow the position,
 * and seeking from the bar moves the MediaPlayer. The controls and info views hide after 5 s and
 * return on a tap, and the end of a clip shows a replay view whose tap plays again. Time moves
 * only through PlayerRig.idle on the main looper, and work on other threads is awaited with
 * waitFor.
 */
package com.mimeren.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	@Test
	public void playsALocalFileAndPausesAndResumesByThePlayButton() throws Exception {
		PlayerRig rig = new PlayerRig();
		rig.play(PlayerRig.param(rig.localVideo(100_000)));

		assertTrue(rig.view.isPlaying());
		assertEquals(View.GONE, rig.view.mProgressView.getVisibility());
		ImageView play = rig.find(R.id.btn_play);
		assertEquals(R.drawable.dpl_btn_pause, PlayerRig.drawableRes(play.getDrawable()));

		rig.click(R.id.btn_play);
		// The view reports paused at once, while the MediaPlayer's pause runs on another thread
		// and is polled for below.
		assertFalse(rig.view.isPlaying());
		assertEquals(R.drawable.dpl_btn_play, PlayerRig.drawableRes(play.getDrawable()));
		assertTrue(PlayerRig.waitFor(() -> !rig.mediaPlayer.isPlaying()));

		rig.click(R.id.btn_play);
		assertTrue(rig.view.isPlaying());
		assertTrue(rig.mediaPlayer.isPlaying());
		assertEquals(R.drawable.dpl_btn_pause, PlayerRig.drawableRes(play.getDrawable()));
	}

	@Test
	public void seekBarAndTimesFollowThePositionAndTheBarSeeks() throws Exception {
		PlayerRig rig = new PlayerRig();
		rig.play(PlayerRig.param(rig.localVideo(100_000)));
		// Plays 3 s into the 100 s clip.
		PlayerRig.idle(3000);

		SeekBar bar = rig.find(R.id.PlaybackProgressBar);
		assertEquals("00:03", ((TextView) rig.find(R.id.textView_current_position)).getText().toString());
		assertEquals("01:40", ((TextView) rig.find(R.id.textView_duration)).getText().toString());
		// Progress is position × 1000 / duration: 3000 of 100 000 ms gives 30.
		assertEquals(30, bar.getProgress());

		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// Start and stop tracking bracket the change the way a user drag would, and the seek is
		// expected on stop.
		listener.onStartTrackingTouch(bar);
		// 500 of 1000 is the midpoint, 50 s of the 100 s clip.
		bar.setProgress(500);
		listener.onStopTrackingTouch(bar);
		assertTrue(PlayerRig.waitFor(() -> rig.mediaPlayer.getCurrentPosition() >= 50_000));
		PlayerRig.idle(1000);
		// One second after the 50 s seek the label reads 00:51.
		assertEquals("00:51", ((TextView) rig.find(R.id.textView_current_position)).getText().toString());
	}

	@Test
	public void controlsHideAfterTheirDelayAndATapShowsThem() throws Exception {
		PlayerRig rig = new PlayerRig();
		rig.play(PlayerRig.param(rig.localVideo(100_000)));
		View controls = rig.find(R.id.control_view);
		assertEquals(View.VISIBLE, controls.getVisibility());

		// 5000 ms with no touch is the hide delay under test.
		PlayerRig.idle(5000);
		assertEquals(View.GONE, controls.getVisibility());
		assertEquals(View.GONE, rig.find(R.id.info_view).getVisibility());

		// A down and up at the same point with no movement in between makes a tap.
		rig.touch(MotionEvent.ACTION_DOWN, 160, 200);
		rig.touch(MotionEvent.ACTION_UP, 160, 200);
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertEquals(View.VISIBLE, rig.find(R.id.info_view).getVisibility());
	}

	@Test
	public void theEndShowsTheReplayViewWhoseTapPlaysAgain() throws Exception {
		PlayerRig rig = new PlayerRig();
		rig.play(PlayerRig.param(rig.localVideo(10_000)));
		// Idling the full 10 s length reaches the end of the clip.
		PlayerRig.idle(10_000);

		assertFalse(rig.view.isPlaying());
		assertEquals(View.VISIBLE, rig.view.mReplayView.getVisibility());
		// At the end the bar sits at its maximum of 1000.
		assertEquals(1000, ((SeekBar) rig.find(R.id.PlaybackProgressBar)).getProgress());

		rig.view.mReplayView.findViewById(R.id.imageView_replay).performClick();
		assertTrue(rig.view.isPlaying());
		assertTrue(rig.mediaPlayer.isPlaying());
		assertEquals(View.GONE, rig.view.mReplayView.getVisibility());
	}
}
