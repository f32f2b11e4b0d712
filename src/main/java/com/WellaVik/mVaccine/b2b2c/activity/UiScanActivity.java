package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.WellaVik.mVaccine.b2b2c.fragment.UiScanFinishFragment;
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanFragment;
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanResultFragment;
import com.qualenex.onedaycar.R;

import java.util.Locale;

/**
 * The scan as a sequence of fragments under one action button: 9001 scan, 9002 found apps
 * (remove them), 9003 finish (mode 0 scanned, 1 all removed, 2 some left; args {scanned, removed, left}).
 */
public class UiScanActivity extends Activity {
    public static final int FRAGMENT_SCAN = 9001;
    public static final int FRAGMENT_RESULT = 9002;
    public static final int FRAGMENT_FINISH = 9003;

    public View actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mvaccine_ui_scan);
        actionButton = findViewById(R.id.mvaccine_ui_action);
        setFragment(FRAGMENT_SCAN, 0, null);
    }

    /** A named resource of this app; the SDK's names are hidden (empty) and get a blank string. */
    public static int getResourceId(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id != 0 ? id : R.string.mvaccine_blank;
    }

    public static String formatText(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    public void setFragment(int id, int mode, int[] args) {
        Fragment fragment;
        if (id == FRAGMENT_RESULT) {
            fragment = new UiScanResultFragment();
        } else if (id == FRAGMENT_FINISH) {
            fragment = UiScanFinishFragment.newInstance(mode, args);
        } else {
            fragment = new UiScanFragment();
        }
        getFragmentManager().beginTransaction().replace(R.id.mvaccine_ui_container, fragment).commitAllowingStateLoss();
    }
}
