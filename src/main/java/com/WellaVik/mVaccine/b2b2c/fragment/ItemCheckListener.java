/*
 * Check-change handler that writes into the shared selections map each time a box is toggled.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CompoundButton;

import com.WellaVik.mVaccine.b2b2c.util.StringResources;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;

import java.util.Map;

public final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {

	public final ItemAdapter adapter;
	public final Map selections;

	public ItemCheckListener(ItemAdapter adapter, Map selections) {
		this.adapter = adapter;
		this.selections = selections;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// The value depends only on isChecked. The key comes from a constant argument and never
		// from the button that changed, so every toggle writes to that one key.
		String value = isChecked ? "" : StringResources.get("");
		selections.put(StringTriple.decodeXor(""), value);
	}
}
