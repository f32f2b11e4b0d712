/*
 * Wraps android.util.Log so that debug, info, error and warning output is written only when the
 * static IS_DEBUG flag is true; the flag defaults to false.
 */
package com.eldelor.wizsign.others;

import android.util.Log;

public class LogM {
	
	public static boolean IS_DEBUG;	
	
	public static boolean isDebug() {
		return IS_DEBUG;
	}

	public static void d(String tag, String log){
		if (IS_DEBUG)
			Log.d(tag, log);
	}
	
	public static void i(String tag, String log){
		if (IS_DEBUG)
			Log.i(tag, log);
	}	
		
	public static void e(String tag, String log){
		if (IS_DEBUG)
			Log.e(tag, log);
	}
	
	public static void w(String tag, String log){
		if (IS_DEBUG)
			Log.w(tag, log);
	}
}
