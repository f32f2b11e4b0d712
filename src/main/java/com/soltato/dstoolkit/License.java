/*
 * Keeps one Context and one license string in shared static fields; the getters return null until
 * setInfo sets both.
 */
package com.soltato.dstoolkit;

import android.content.Context;

public class License {
	public static void setInfo(Context c, String l) {
		_context = c;
		_license = l;
	}
	
	public static Context getContext() {
		return _context;
	}
	
	public static String getLicense() {
		return _license;
	}
	
	public static Context _context=null;
	public static String _license=null;
}
