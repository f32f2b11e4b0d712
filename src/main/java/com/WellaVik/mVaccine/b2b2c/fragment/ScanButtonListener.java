/*
 * Click handler that acts only while the scan task reports it is running: it stops the task's
 * scanner if one exists, then posts the task's finishAction to the activity's UI thread.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;

public final class ScanButtonListener implements View.OnClickListener {
	public final ScanTask task;

	public ScanButtonListener(ScanTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		// Clicks while no scan is running do nothing.
		if (task.running) {
			if (task.scanner != null) {
				task.scanner.stop();
			}
			UiScanActivity activity = (UiScanActivity) task.owner.getActivity();
			activity.runOnUiThread(task.finishAction);
		}
	}
}
