/*
 * Holds the title, subtitle and check box views of one list row, plus the ItemAdapter it belongs
 * to.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CheckBox;
import android.widget.TextView;

public final class ItemViewHolder {

	public TextView title;
	public TextView subtitle;
	public CheckBox checkBox;

	public final ItemAdapter adapter;

	public ItemViewHolder(ItemAdapter adapter) {
		this.adapter = adapter;
	}
}
