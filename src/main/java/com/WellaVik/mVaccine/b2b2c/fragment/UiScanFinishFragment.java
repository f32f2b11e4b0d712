package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.qualenex.onedaycar.R;
import com.solrelia.smartmedic.core.Constants;

/** The last step: what was scanned/removed/left; the action button (or a tap) closes the scan. */
public final class UiScanFinishFragment extends Fragment {
    public int mode;
    public int[] counts = {0, 0, 0};

    public static UiScanFinishFragment newInstance(int mode, int[] args) {
        UiScanFinishFragment fragment = new UiScanFinishFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putIntArray("counts", args);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mode = getArguments().getInt("mode");
        int[] args = getArguments().getIntArray("counts");
        if (args != null) {
            counts = args;
        }
        TextView text = new TextView(getActivity());
        if (mode == 0) {
            text.setText(getString(R.string.mvaccine_finish_scanned, counts[0]));
        } else {
            text.setText(getString(R.string.mvaccine_finish_removed, counts[1], counts[2]));
        }
        text.setOnClickListener(new FinishTapListener(this));
        Button action = (Button) ((UiScanActivity) getActivity()).actionButton;
        action.setText(R.string.mvaccine_finish);
        action.setOnClickListener(new FinishClickListener(this));
        return text;
    }

    /** Closes the scan: clean when no found app is left. */
    public static void handleFinishClick(UiScanFinishFragment fragment) {
        fragment.getActivity().setResult(fragment.counts[2] > 0 ? Constants.EXIST_VIRUS_CASE2 : Constants.EMPTY_VIRUS);
        fragment.getActivity().finish();
    }
}
