package kr.co.dorvanix.coremis.core.network.protocol;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONObject;

import kr.co.dorvanix.coremis.core.network.NetworkParam;
import kr.co.dorvanix.coremis.core.util.DUtil;
import kr.co.dorvanix.coremis.corelib.util.CApp;
import kr.co.dorvanix.coremis.corelib.util.CDeviceInfo;

/**
 * App authentication (/if/a01): the app and device facts, sent as "req".
 */
public class AppAuthProtocol {
	public Context mContext;

	public AppAuthProtocol(Context context) {
		mContext = context;
	}

	public String getReqHeader() {
		return NetworkParam.REQ;
	}

	public String getReqMethod() {
		return "/if/a01";
	}

	public String getReqPayload() {
		return appInfo(mContext).toString();
	}

	/** The app and device fields shared by A01 and C02. */
	static JSONObject appInfo(Context context) {
		JSONObject job = new JSONObject();
		try {
			String appId = context.getPackageName();
			PackageInfo pi = new CApp(context).getPakageInfo(appId);
			CDeviceInfo di = new CDeviceInfo(context);
			job.put(NetworkParam.OS_VERSION, di.getOsVersion());
			job.put(NetworkParam.APP_ID, appId);
			job.put(NetworkParam.APP_VERSION, pi == null ? "" : pi.versionName);
			job.put(NetworkParam.MIS_VERSION, DUtil.getLibraryVersion());
			job.put(NetworkParam.DEVICE_MANUFACTURER, di.getManufacturer());
			job.put(NetworkParam.DEVICE_MODEL, di.getDeviceModel());
		} catch (Exception e) {
			// the fields put so far are sent
		}
		return job;
	}
}
