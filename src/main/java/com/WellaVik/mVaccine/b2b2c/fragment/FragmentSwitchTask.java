/*
 * Runnable that asks the scan activity to show another fragment. When run, it reaches the activity
 * through the owner task's owner fragment and passes the stored id, mode and argument array to
 * setFragment.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;

public final class FragmentSwitchTask implements Runnable {
	public final ScanTask owner;
	public final int fragmentId;
	public final int mode;
	public final int[] args;

	public FragmentSwitchTask(ScanTask owner, int fragmentId, int mode, int[] args) {
		this.owner = owner;
		this.fragmentId = fragmentId;
		this.mode = mode;
		this.args = args;
	}

	@Override
	public void run() {
		// The cast assumes the hosting activity is a UiScanActivity.
		UiScanActivity activity = (UiScanActivity) owner.owner.getActivity();
		activity.setFragment(fragmentId, mode, args);
	}
}
