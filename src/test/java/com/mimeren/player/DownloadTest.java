/*
 * Exercises the download button of VideoPlayerView in two cases. With the downloader marked
 * installed, a click hands the video URL to DownloadUtil's listener and a second click only shows
 * an already-started toast. Without it, a bubble popup shows for a while, and a click opens a
 * prompt whose OK starts an activity for the downloader's market URL. Both tests build their
 * PlayParam with downloadable(), which registers a 100 s video with the MediaPlayer shadow.
 */
package com.mimeren.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.mimeren.player.util.DownloadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Loopback URL whose media info is registered with the MediaPlayer shadow through rig.media,
	 * so playback never depends on a server.
	 */
	private static final String VIDEO = "http://127.0.0.1/video.mp4";

	private static VideoPlayerView.PlayParam downloadable(PlayerRig rig) {
		VideoPlayerView.PlayParam param = PlayerRig.param(rig.media(VIDEO, 100_000));
		param.canShowDownloadBtn = true;
		param.enableDownload = true;
		return param;
	}

	/**
	 * Returns the most recently shown popup, so each call must follow the action that shows the
	 * popup being checked.
	 */
	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void downloadButtonHandsTheVideoToTheDownloadListenerOncePerVideo() throws Exception {
		PlayerRig rig = new PlayerRig();
		List<String> downloads = new ArrayList<>();
		// Records only the URL of each download request, which is all the assertion below
		// compares.
		DownloadUtil.getInstance().setDownloadListner((url, userAgent, disposition, mimetype) -> downloads.add(url));
		VideoPlayerView.PlayParam param = downloadable(rig);
		param.downloaderInstalled = true;
		param.bubbleShowCount = 3;
		rig.play(param);
		assertEquals(View.VISIBLE, rig.find(R.id.btn_download).getVisibility());

		rig.click(R.id.btn_download);
		assertEquals(rig.activity.getString(R.string.download_start), ShadowToast.getTextOfLatestToast());
		rig.click(R.id.btn_download);
		assertEquals(rig.activity.getString(R.string.download_already_started), ShadowToast.getTextOfLatestToast());
		// Two clicks but one entry: the second request must not reach the listener.
		assertEquals(List.of(VIDEO), downloads);
	}

	@Test
	public void withoutTheDownloaderItsBubbleAndPromptShow() throws Exception {
		VideoPlayerView.sShowDownloadBubble = true; // as in a new process
		PlayerRig rig = new PlayerRig();
		VideoPlayerView.PlayParam param = downloadable(rig);
		param.downloaderUrl = "market://details?id=org.example.downloader";
		rig.play(param);

		// After 1000 ms the bubble is expected to be up, and after 3000 ms more it is expected to
		// be gone.
		PlayerRig.idle(1000);
		PopupWindow bubble = latestPopup();
		assertTrue(bubble.isShowing());
		assertEquals(R.layout.dpl_popup_bubble, bubble.getContentView().getSourceLayoutResId());
		PlayerRig.idle(3000);
		assertFalse(bubble.isShowing());

		rig.click(R.id.btn_download);
		PopupWindow prompt = latestPopup();
		assertTrue(prompt.isShowing());
		prompt.getContentView().findViewById(R.id.btn_prompt_ok).performClick();
		assertFalse(prompt.isShowing());
		// getNextStartedActivity returns the oldest intent not yet taken, here the one launched by
		// the prompt's OK button.
		Intent market = shadowOf(rig.activity).getNextStartedActivity();
		assertEquals(Uri.parse(param.downloaderUrl), market.getData());
	}
}
