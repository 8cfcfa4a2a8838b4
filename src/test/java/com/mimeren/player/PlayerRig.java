package com.mimeren.player;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Hosts a VideoPlayerView in an activity as the engine does for its custom view, with media the
 * MediaPlayer shadow knows. The test does the platform's part: the video surface is created by
 * calling its holder's callbacks.
 */
class PlayerRig {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final VideoPlayerView view;
	MediaPlayer mediaPlayer;

	PlayerRig() {
		// Each new MediaPlayer is captured, so after a reload mediaPlayer is the current one. The
		// listener is static, so the last rig built wins.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayer = player);
		VideoPlayerView.setResources(activity);
		view = new VideoPlayerView(activity);
		activity.setContentView(view);
		// Runs the work posted while the view was set up.
		idle(0);
	}

	/** A local video file of the given length that the MediaPlayer shadow can play. */
	String localVideo(int durationMs) throws IOException {
		// The shadow plays from registered MediaInfo, so the file only has to exist. Its name
		// carries the length, giving each duration its own file.
		File file = new File(activity.getCacheDir(), "clip" + durationMs + ".mp4");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[16]);
		}
		return media(file.getAbsolutePath(), durationMs);
	}

	String media(String url, int durationMs) {
		// The 100 is the preparation delay in ms. play() idles 200 ms to cover it.
		return media(url, new ShadowMediaPlayer.MediaInfo(durationMs, 100));
	}

	String media(String url, ShadowMediaPlayer.MediaInfo info) {
		// The key must match the data source the player sets, or the shadow has no info for this
		// URL.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url), null), info);
		return url;
	}

	static VideoPlayerView.PlayParam param(String url) {
		VideoPlayerView.PlayParam param = new VideoPlayerView.PlayParam();
		param.url = url;
		param.title = "clip";
		param.forceStart = true;
		return param;
	}

	/** Opens the video, lets its surface come up and waits until it plays. */
	void play(VideoPlayerView.PlayParam param) {
		view.openVideo(param, true);
		createSurface();
		idle(200);
	}

	void createSurface() {
		// One holder is passed to every callback, as the platform would do.
		SurfaceHolder holder = shadowOf(view.mPlayer).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(view.mPlayer).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	private long downTime;

	/** A touch event on the window, as the screen would send it. */
	void touch(int action, float x, float y) {
		long now = android.os.SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			// Later events of the gesture keep the ACTION_DOWN time, as a MotionEvent stream
			// requires.
			downTime = now;
		}
		// Dispatching from the decor view runs the whole hierarchy's touch handling, not just one
		// view's.
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
	}

	<T extends View> T find(int id) {
		return view.findViewById(id);
	}

	void click(int id) {
		find(id).performClick();
	}

	static void idle(long ms) {
		// Advances the paused main-looper clock and runs every message due by then, including
		// delayed ones.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Pause, seek and release run on threads of their own; this waits for their effect. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 tries of 10 ms, about 2 s of real time. Each try also runs what those threads
		// posted to the main looper.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(0);
		}
		// A timeout shows up as false, so callers assert on the result.
		return condition.getAsBoolean();
	}

	static int drawableRes(android.graphics.drawable.Drawable drawable) {
		// Gives a result only for drawables created from a resource id.
		return shadowOf(drawable).getCreatedFromResId();
	}
}
