/*
 * Declares the shared dispatch signature and a callback that receives a SharedPreferences editor.
 */
package com.qualenex.onedaycar.conf;

import android.content.SharedPreferences;

public interface PreferEdit {

	Object dispatch(int op, Object... args);
	void run(SharedPreferences.Editor editor);
}
