package com.WellaVik.mVaccine.b2b2c.activity;

import static com.WellaVik.mVaccine.b2b2c.activity.ScanActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.fragment.UiScanFinishFragment;
import com.qualenex.onedaycar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The fragment scan: with nothing found it ends on the finish step. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiScanActivityTest {
    @Test
    public void cleanScanEndsOnTheFinishStep() throws Exception {
        ScanActivityTest.install(ScanActivityTest.CLEAN, "Notes");
        int installed = RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0).size();
        UiScanActivity activity = Robolectric.buildActivity(UiScanActivity.class).setup().get();
        idleUntil(() -> activity.getFragmentManager().findFragmentById(R.id.mvaccine_ui_container) instanceof UiScanFinishFragment);

        UiScanFinishFragment finish = (UiScanFinishFragment) activity.getFragmentManager().findFragmentById(R.id.mvaccine_ui_container);
        assertEquals(activity.getString(R.string.mvaccine_finish_scanned, installed), ((TextView) finish.getView()).getText().toString());
        activity.actionButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1000, shadowOf(activity).getResultCode());
    }
}
