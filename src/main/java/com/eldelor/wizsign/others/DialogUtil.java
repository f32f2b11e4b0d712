/*
 * Shows a message in an alert that cannot be cancelled, with a single OK button that closes the
 * dialog and, only when isFinish is true, also finishes the given activity.
 */
package com.eldelor.wizsign.others;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtil {
	public static void createDialog(final Activity activity, String message, boolean isFinish) {
        AlertDialog.Builder ab = new AlertDialog.Builder(activity);
        ab.setMessage(message);
        ab.setCancelable(false);

        ab.setPositiveButton("OK", isFinish ? new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		} : new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

        ab.create().show();
    }
}
