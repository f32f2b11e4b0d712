package kr.co.dorvanix.coremis.corelib.util.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

import org.json.JSONArray;

/**
 * The local device checks IP01 runs when the site's policy asks for them. Each list comes as a
 * JSON array text from the A01 answer; a null or unreadable list finds nothing.
 */
public class CDIntegrity {
	public Context mContext;

	public CDIntegrity(Context context) {
		mContext = context;
	}

	/**
	 * Rooting: true when any path of the pattern list (e.g. an su binary) exists.
	 */
	public boolean checkRooting(String patternJson) {
		for (String path : toArray(patternJson)) {
			if (path.length() > 0 && new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Emulator: true when the build looks like the SDK emulator.
	 */
	public boolean checkEmulator() {
		String fingerprint = String.valueOf(Build.FINGERPRINT);
		String model = String.valueOf(Build.MODEL);
		String hardware = String.valueOf(Build.HARDWARE);
		String product = String.valueOf(Build.PRODUCT);
		return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
				|| model.contains("Emulator") || model.contains("Android SDK built for")
				|| hardware.equals("goldfish") || hardware.equals("ranchu")
				|| product.startsWith("sdk") || product.contains("emulator");
	}

	/**
	 * Blacklisted app: the first listed package that is installed, or "" when none is.
	 */
	public String checkBlackApp(String appIdsJson) {
		PackageManager pm = mContext.getPackageManager();
		for (String id : toArray(appIdsJson)) {
			try {
				pm.getPackageInfo(id, 0);
				return id;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		return "";
	}

	/**
	 * Blacklisted device: true when this model is in the list.
	 */
	public boolean checkBlackDevice(String modelsJson) {
		for (String model : toArray(modelsJson)) {
			if (model.equalsIgnoreCase(Build.MODEL)) {
				return true;
			}
		}
		return false;
	}

	private static String[] toArray(String json) {
		if (json == null) {
			return new String[0];
		}
		try {
			JSONArray array = new JSONArray(json);
			String[] values = new String[array.length()];
			for (int i = 0; i < values.length; i++) {
				values[i] = array.optString(i, "");
			}
			return values;
		} catch (Exception e) {
			return new String[0];
		}
	}
}
