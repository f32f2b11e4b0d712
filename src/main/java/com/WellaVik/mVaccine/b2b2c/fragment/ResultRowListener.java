package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

/** A tap on the select-all row toggles its checkbox. */
public final class ResultRowListener implements View.OnClickListener {
    public final UiScanResultFragment fragment;

    public ResultRowListener(UiScanResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup row = (ViewGroup) v;
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i) instanceof CheckBox) {
                    CheckBox box = (CheckBox) row.getChildAt(i);
                    box.setChecked(!box.isChecked());
                }
            }
        }
    }
}
