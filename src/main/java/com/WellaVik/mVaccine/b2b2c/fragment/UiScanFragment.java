package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.qualenex.onedaycar.R;

/** The scanning step: runs a {@link ScanTask}; the action button stops it. */
public final class UiScanFragment extends Fragment {
    public final String tag = UiScanFragment.class.getSimpleName();
    public ScanTask task;
    private ProgressBar progressBar;
    private TextView progressText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressText = new TextView(getActivity());
        layout.addView(progressBar);
        layout.addView(progressText);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        task = new ScanTask(this);
        Button action = (Button) ((UiScanActivity) getActivity()).actionButton;
        action.setText(R.string.mvaccine_cancel);
        action.setOnClickListener(new ScanButtonListener(task));
        task.execute();
    }

    @Override
    public void onDestroy() {
        if (task != null && task.running) {
            task.scanner.stop();
        }
        super.onDestroy();
    }

    public void setProgress(int percent) {
        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
    }

    /** UI update 803: the item just scanned and the counts so far. */
    public void showItem(int code, String name) {
        if (code == 803 && progressText != null) {
            progressText.setText(getString(R.string.mvaccine_scan_progress, task.scannedCount, task.totalCount) + "\n" + name);
        }
    }
}
