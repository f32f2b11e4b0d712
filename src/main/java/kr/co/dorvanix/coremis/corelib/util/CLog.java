package kr.co.dorvanix.coremis.corelib.util;

import android.util.Log;

/**
 * Log output of the secure keyboard under one tag.
 */
public class CLog {
	public static final String TAG = "CoreMis";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
