/*
 * Reports whether Ctrl is held for a key event, returning false on releases before Honeycomb.
 */
package android.support;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.KeyEvent;

public class KeyEventCompat {

	@SuppressLint("NewApi")
	public static boolean isCtrlPressed(KeyEvent event) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return event.isCtrlPressed();
		}
		return false;
	}
}
