package com.mimeren.player.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness of the player's window, on the system's 0..255 scale.
 */
public class BrightnessUtil {

	/**
	 * The system brightness setting, 0 when it can't be read.
	 */
	public static int getScreenBrightness(Activity activity) {
		return Settings.System.getInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 0);
	}

	/**
	 * Sets the brightness of this window only; the system setting stays as it is.
	 */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Window brightness is a 0..1 fraction: 255 gives 1.0 and 128 about 0.5.
		lp.screenBrightness = brightness / 255f;
		// The changed attributes take effect only once they are set back on the window.
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Lets the window follow the system brightness again.
	 */
	public static void restoreBrightness(Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		activity.getWindow().setAttributes(lp);
	}
}
