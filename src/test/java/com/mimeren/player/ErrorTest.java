/*
 * Drives playback failures through the MediaPlayer shadow and checks which panel VideoPlayerView
 * shows. An I/O error while playing shows the network panel. A malformed-stream error shows the
 * reload panel, whose button brings up a new MediaPlayer that plays. A data source that throws on
 * open, or an error raised before playback, shows the loading screen's error. PlayerRig keeps the
 * latest created MediaPlayer, which lets the reload test compare players.
 */
package com.mimeren.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ErrorTest {

	/** A video whose stream fails after a second of playing with the given code. */
	private static String failingVideo(PlayerRig rig, int extra) throws Exception {
		String url = rig.localVideo(100_000);
		// MediaInfo takes the duration, 100 000 ms, and a 100 ms preparation delay.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(100_000, 100);
		// At 1000 ms into playback the shadow calls the error listener with MEDIA_ERROR_UNKNOWN
		// and the given extra, and the extra decides which panel the test expects.
		info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, extra);
		return rig.media(url, info);
	}

	@Test
	public void networkErrorWhilePlayingShowsTheNetworkPanel() throws Exception {
		PlayerRig rig = new PlayerRig();
		rig.play(PlayerRig.param(failingVideo(rig, MediaPlayer.MEDIA_ERROR_IO)));
		// Advancing 1000 ms reaches the scheduled error offset.
		PlayerRig.idle(1000);

		assertFalse(rig.view.isPlaying());
		assertEquals(View.VISIBLE, rig.find(R.id.layout_net_info).getVisibility());
		assertEquals(rig.activity.getString(R.string.dpl_player_network_error),
				((TextView) rig.find(R.id.textView_net_info)).getText().toString());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void localErrorShowsTheReloadPanelAndReloadOpensTheVideoAgain() throws Exception {
		PlayerRig rig = new PlayerRig();
		rig.play(PlayerRig.param(failingVideo(rig, MediaPlayer.MEDIA_ERROR_MALFORMED)));
		PlayerRig.idle(1000);
		// Kept so the test can show that reload creates a fresh MediaPlayer instead of restarting
		// this one.
		MediaPlayer failed = rig.mediaPlayer;
		assertEquals(View.VISIBLE, rig.find(R.id.layout_reload).getVisibility());

		rig.click(R.id.button_reload_video);
		// 200 ms covers the 100 ms preparation delay of the media info.
		PlayerRig.idle(200);
		assertNotSame(failed, rig.mediaPlayer);
		assertTrue(rig.view.isPlaying());
		assertTrue(rig.mediaPlayer.isPlaying());
		assertEquals(View.GONE, rig.find(R.id.layout_reload).getVisibility());
	}

	@Test
	public void unreadableVideoShowsTheLoadingScreensError() throws Exception {
		PlayerRig rig = new PlayerRig();
		String url = rig.activity.getCacheDir() + "/missing.mp4";
		// addException makes setDataSource for this data source throw the IOException, so the
		// video can never be prepared.
		ShadowMediaPlayer.addException(DataSource.toDataSource(rig.activity, Uri.parse(url), null), new IOException(url));
		rig.view.openVideo(PlayerRig.param(url), true);
		// The rig drives the surface by hand, so the failure panel is checked only after the
		// surface callbacks have run.
		rig.createSurface();
		assertEquals(View.VISIBLE, rig.find(R.id.layout_load_failed).getVisibility());
	}

	@Test
	public void errorWhileLoadingShowsTheLoadingScreensErrorAndReloadOpensTheVideoAgain() throws Exception {
		PlayerRig rig = new PlayerRig();
		rig.view.openVideo(PlayerRig.param(rig.localVideo(100_000)), true);
		rig.createSurface();
		// Fires the error listener directly before any looper time passes, while the 100 ms
		// preparation is still pending.
		shadowOf(rig.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		// The loading screen stays up and shows its failure layout, rather than switching to a
		// playback panel.
		assertEquals(View.VISIBLE, rig.view.mProgressView.getVisibility());
		assertEquals(View.VISIBLE, rig.find(R.id.layout_load_failed).getVisibility());

		rig.click(R.id.button_reload);
		PlayerRig.idle(200);
		assertTrue(rig.view.isPlaying());
		assertEquals(View.GONE, rig.view.mProgressView.getVisibility());
	}
}
