package kr.co.dorvanix.coremis.corelib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package lookups.
 */
public class CApp {
	public Context mContext;

	public CApp(Context context) {
		mContext = context;
	}

	/**
	 * Returns null when the package is not installed.
	 */
	public PackageInfo getPakageInfo(String packageName) {
		try {
			return mContext.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
