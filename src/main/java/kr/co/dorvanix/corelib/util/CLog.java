package kr.co.dorvanix.corelib.util;

import android.util.Log;

/**
 * Log output of the core library.
 */
public class CLog {
	public static final String TAG = "CoreLib";

	/** Logs a throwable with its stack trace. */
	public static void t(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}
}
