/*
 * Click handler that passes its stored fragment to UiScanFinishFragment.handleFinishClick on every
 * click, whichever view was clicked.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

public final class FinishTapListener implements View.OnClickListener {

	public final UiScanFinishFragment fragment;

	public FinishTapListener(UiScanFinishFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		UiScanFinishFragment.handleFinishClick(fragment);
	}
}
