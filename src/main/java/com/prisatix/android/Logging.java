package com.prisatix.android;

import android.util.Log;

/**
 * Debug logging that the app can switch off.
 */
public final class Logging {
	/**
	 * On until setLogging(false). Only log() respects it, not direct Log calls.
	 */
	private static boolean s_isLogging = true;

	private Logging() {}

	public static void setLogging(boolean isLogging) {
		s_isLogging = isLogging;
	}

	public static void log(String tag, String message) {
		if (s_isLogging)
			Log.d(tag, message);
	}
}
