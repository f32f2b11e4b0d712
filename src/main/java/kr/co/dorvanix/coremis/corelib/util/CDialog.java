package kr.co.dorvanix.coremis.corelib.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A progress dialog over the given activity.
 */
public class CDialog {
	public Activity mActivity;
	public ProgressDialog mDialog;

	public CDialog(Activity activity) {
		mActivity = activity;
	}

	/**
	 * @param style ProgressDialog.STYLE_SPINNER (0) or STYLE_HORIZONTAL (1)
	 */
	public void createProgressDialog(String message, int style) {
		mDialog = new ProgressDialog(mActivity);
		mDialog.setProgressStyle(style);
		mDialog.setMessage(message);
		mDialog.setCancelable(false);
	}

	public void showDialog() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void hideDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}
}
