/*
 * Checks a camera-backed IVideoPlayer under Robolectric. Two shadow cameras are registered and the
 * back-facing one is chosen. The player is then expected to report prepared, open camera id 1 on
 * start, swap its reported width and height as the display rotation changes, and stop playing on
 * release. The private mCamera field is read by reflection so the shadow camera's display
 * orientation can be checked.
 */
package com.mimeren.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraPlayerTest {

	/**
	 * Reads CameraPlayer's private mCamera by reflection; field.get throws
	 * IllegalArgumentException unless the player passed in really is a CameraPlayer.
	 */
	private static Camera camera(IVideoPlayer player) throws ReflectiveOperationException {
		Field field = CameraPlayer.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		return (Camera) field.get(player);
	}

	@Test
	public void opensTheChosenCameraPreviewsToTheSurfaceAndReportsItsSize() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Id 0 faces front and id 1 faces back, so asking for the back-facing camera should open
		// id 1, as asserted after start().
		ShadowCamera.addCameraInfo(0, front);
		ShadowCamera.addCameraInfo(1, back);
		// Set before the factory builds the player, so the choice is in place when the camera is
		// opened.
		CameraPlayer.setCameraType(Camera.CameraInfo.CAMERA_FACING_BACK);

		IVideoPlayer player = VideoPlayerFactory.createVideoPlayerByType(1, activity);
		boolean[] prepared = {false};
		player.setOnPreparedListener(p -> prepared[0] = true);
		// Runs pending main-looper tasks without advancing the clock, so a prepared callback
		// posted to the looper has run before the check.
		PlayerRig.idle(0);
		assertTrue(prepared[0]);

		SurfaceHolder holder = new SurfaceView(activity).getHolder();
		player.setDisplay(holder);
		player.start();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(player.isPlaying());
		Camera.Size size = CameraPlayer.getDefaultCameraSize();
		// In the default rotation the player is expected to report portrait dimensions, e.g. a
		// 640x480 size gives width 480 and height 640.
		int shorter = Math.min(size.width, size.height);
		int longer = Math.max(size.width, size.height);
		assertEquals(shorter, player.getVideoWidth());
		assertEquals(longer, player.getVideoHeight());

		// At ROTATION_90 the reported dimensions swap to landscape: the longer side becomes the
		// width.
		player.setOrientation(Surface.ROTATION_90);
		assertEquals(longer, player.getVideoWidth());
		assertEquals(shorter, player.getVideoHeight());
		player.setOrientation(Surface.ROTATION_180); // upside down: the camera takes 0, 90, 180 or 270
		// The shadow records the last value passed to setDisplayOrientation; 270 is the value
		// expected for ROTATION_180 with this back camera.
		assertEquals(270, shadowOf(camera(player)).getDisplayOrientation());
		assertEquals(longer, player.getVideoHeight());

		// After release the player must no longer report that it is playing.
		player.release();
		assertFalse(player.isPlaying());
	}
}
