/*
 * Covers the loading screen VideoPlayerView shows before a video plays. openFakeVideo shows it for
 * a page URL, and openVideo plus the surface callbacks moves it to a percent display, then hides
 * it once playing. A page-load error shows a reload button tied to the web-page load listener. A
 * 60 s load timeout shows a loading error, and the finish listener runs 3 s later. A mobile
 * connection with checkNetType set holds playback behind a continue button.
 */
package com.mimeren.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class OpeningTest {

	private static String text(PlayerRig rig, int id) {
		return ((TextView) rig.find(id)).getText().toString();
	}

	@Test
	public void loadingScreenShowsItsProgressUntilTheVideoPlays() throws Exception {
		PlayerRig rig = new PlayerRig();
		// Empty first argument and a page URL: the loading screen shows while there is no video
		// yet.
		rig.view.openFakeVideo("", "http://127.0.0.1/page.html");
		assertEquals(View.VISIBLE, rig.view.mProgressView.getVisibility());
		assertEquals("Loading...", text(rig, R.id.progress_info_text));

		rig.view.openVideo(PlayerRig.param(rig.localVideo(20_000)), true);
		rig.createSurface();
		PlayerRig.idle(0);
		// After the first idle the text holds some percent; its value depends on timing, hence the
		// pattern.
		assertTrue(text(rig, R.id.progress_info_text).matches("Loading\\(\\d+%\\)"));
		for (int i = 0; i < 100; i++) { // rapid progress reports, some in the same millisecond
			rig.view.mProgressView.showLoadingPercent(40);
		}
		// Repeated identical reports still leave the last value, 40%, on screen.
		assertEquals("Loading(40%)", text(rig, R.id.progress_info_text));

		// 200 ms covers the 100 ms preparation delay of the rig's media info.
		PlayerRig.idle(200);
		assertTrue(rig.view.isPlaying());
		assertEquals(View.GONE, rig.view.mProgressView.getVisibility());
	}

	@Test
	public void pageLoadErrorShowsTheErrorAndReloadAsksForThePageAgain() throws Exception {
		PlayerRig rig = new PlayerRig();
		boolean[] reloaded = {false};
		rig.view.setOnWebPageLoadListener(() -> reloaded[0] = true);
		rig.view.openFakeVideo("", "http://127.0.0.1/page.html");

		// Reports a failed page load with a browser-style error string.
		rig.view.setLoadWebPageError("net::ERR_FAILED");
		assertEquals(View.VISIBLE, rig.find(R.id.layout_load_failed).getVisibility());
		assertEquals(rig.activity.getString(R.string.dpl_player_network_error), text(rig, R.id.textView_load_failed));

		rig.click(R.id.button_reload);
		assertTrue(reloaded[0]);
		// The error cancelled the load timeout, so the player stays open.
		PlayerRig.idle(70_000);
		assertEquals(View.VISIBLE, rig.find(R.id.layout_load_failed).getVisibility());
	}

	@Test
	public void loadTimeoutShowsTheErrorAndQuitsAfterItsDelay() throws Exception {
		PlayerRig rig = new PlayerRig();
		int[] finished = {0};
		rig.view.setOnFinishListener(() -> finished[0]++);
		rig.view.openFakeVideo("", "http://127.0.0.1/page.html");

		// 60 s with no video reaches the load timeout.
		PlayerRig.idle(60_000);
		assertEquals(rig.activity.getString(R.string.dpl_player_loading_error), text(rig, R.id.progress_info_text));
		// The finish listener must not have run yet; 3000 ms more is the delay before it runs
		// exactly once.
		assertEquals(0, finished[0]);
		PlayerRig.idle(3000);
		assertEquals(1, finished[0]);
	}

	@Test
	public void mobileNetworkAsksBeforePlaying() throws Exception {
		PlayerRig rig = new PlayerRig();
		ConnectivityManager cm = (ConnectivityManager) rig.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the active network a connected mobile one, which checkNetType tells the view to
		// check.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		VideoPlayerView.PlayParam param = PlayerRig.param(rig.media("http://127.0.0.1/video.mp4", 20_000));
		param.canShowDownloadBtn = true;
		param.checkNetType = true;
		param.bubbleShowCount = 3;

		rig.view.openVideo(param, true);
		assertEquals(View.VISIBLE, rig.find(R.id.textView_check_network_type).getVisibility());
		// No player is created until the user chooses to continue.
		assertNull(rig.view.mPlayer);

		rig.click(R.id.button_continue_play);
		// Must come after the continue click: createSurface reads view.mPlayer, which is null
		// before it.
		rig.createSurface();
		PlayerRig.idle(200);
		assertTrue(rig.view.isPlaying());
	}
}
