/*
 * Check-change handler for the select-all box that passes the new checked state straight to
 * ItemAdapter.checkAllItems.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CompoundButton;

public final class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
	public final UiScanResultFragment fragment;
	public final ItemAdapter adapter;

	public SelectAllListener(UiScanResultFragment fragment, ItemAdapter adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		adapter.checkAllItems(b);
	}
}
