package kr.co.dorvanix.coremis.corelib.util;

import android.content.Context;
import android.os.Build;

/**
 * Device facts sent to the site server.
 */
public class CDeviceInfo {
	public Context mContext;

	public CDeviceInfo(Context context) {
		mContext = context;
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}
}
