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
		boolean running = task.running;
		if (running != false) {
			if (task.scanner != null) {
				task.scanner.stop();
			}
			ScanTask task = this.task;
			UiScanActivity activity = (UiScanActivity) task.owner.getActivity();
			Runnable finishAction = task.finishAction;
			activity.runOnUiThread(finishAction);
		}
	}
}
