package com.mimeren.player.util;

import java.util.Locale;

/**
 * Play times as the player shows them: 75.4 seconds gives "01:15", 3725 gives "1:02:05".
 */
public class TimeFormater {

	public static String getDisplayTimeAtSecond(double second) {
		// Negative times show as 00:00, and fractions are cut off: 59.9 gives "00:59".
		int total = (int) Math.max(second, 0);
		int hours = total / 3600;
		int minutes = total % 3600 / 60;
		int seconds = total % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
