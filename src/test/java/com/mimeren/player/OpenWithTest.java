/*
 * Checks the play-with flow. openWith() starts a video, clicks the play-with button and picks the
 * play-with entry from its popup, which then lists the apps that resolve an ACTION_VIEW intent for
 * the video. Two apps are registered for that intent and the grid is expected to hold one.
 * Choosing it with the default box checked starts that app's viewer for the video, and a later
 * openWith on a new rig is expected to start it again directly.
 */
package com.mimeren.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenWithTest {

	/**
	 * Builds a ResolveInfo whose activity is named <package>.Viewer, the class name later checked
	 * on the started intent.
	 */
	private static ResolveInfo app(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Viewer";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		return info;
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the video and chooses "play with" from the play-with button's popup. */
	private static PlayerRig openWith(String url) {
		PlayerRig rig = new PlayerRig();
		rig.play(PlayerRig.param(url));
		rig.click(R.id.btn_playwith);
		assertTrue(latestPopup().isShowing());
		latestPopup().getContentView().findViewById(R.id.tv_playwith).performClick();
		return rig;
	}

	@Test
	public void listsTheAppsThatViewTheVideoStartsTheChosenOneAndRemembersIt() throws Exception {
		PlayerRig first = new PlayerRig();
		String url = first.localVideo(100_000);
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/mp4");
		// Two apps resolve the view intent, but only the second also has its activity registered
		// with the package manager below.
		shadowOf(first.activity.getPackageManager()).addResolveInfoForIntent(view, app("com.vkrun.fgpnew"));
		shadowOf(first.activity.getPackageManager()).addResolveInfoForIntent(view, app("org.example.viewer"));
		shadowOf(first.activity.getPackageManager()).addActivityIfNotPresent(
				new ComponentName("org.example.viewer", "org.example.viewer.Viewer"));

		PlayerRig rig = openWith(url);
		GridView grid = latestPopup().getContentView().findViewById(R.id.app_grid);
		// One item from two resolved apps: the grid is expected to leave one of them out.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(Color.BLACK, ((ColorDrawable) latestPopup().getBackground()).getColor());
		((CheckBox) latestPopup().getContentView().findViewById(R.id.select_app_default)).setChecked(true);
		// Position 0 calls the grid's item-click listener for its only entry.
		grid.performItemClick(null, 0, 0);

		Intent started = shadowOf(rig.activity).getNextStartedActivity();
		assertEquals("org.example.viewer.Viewer", started.getComponent().getClassName());
		assertEquals(Uri.parse(url), started.getData());

		// A new rig and view, so the remembered choice must outlive the first view for its
		// activity to start the viewer again.
		PlayerRig again = openWith(url);
		assertEquals("org.example.viewer.Viewer",
				shadowOf(again.activity).getNextStartedActivity().getComponent().getClassName());
	}
}
