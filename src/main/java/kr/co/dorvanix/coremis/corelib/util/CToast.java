package kr.co.dorvanix.coremis.corelib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One short toast helper per process.
 */
public class CToast {
	public static CToast mInstance;
	public Context mContext;

	private CToast(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized CToast getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CToast(context);
		}
		return mInstance;
	}

	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
