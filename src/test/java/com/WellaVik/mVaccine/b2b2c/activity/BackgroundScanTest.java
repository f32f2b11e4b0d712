package com.WellaVik.mVaccine.b2b2c.activity;

import static com.WellaVik.mVaccine.b2b2c.activity.ScanActivityTest.MALWARE;
import static com.WellaVik.mVaccine.b2b2c.activity.ScanActivityTest.CLEAN;
import static com.WellaVik.mVaccine.b2b2c.activity.ScanActivityTest.idleUntil;
import static com.WellaVik.mVaccine.b2b2c.activity.ScanActivityTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.solrelia.smartmedic.core.SmartMedicJni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The background check started by a host app, and its broadcast result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundScanTest {
    @Before
    public void notBound() {
        CommonUtil.setBound(false);
        CommonUtil.setService(null);
    }

    static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the background check up to the BackgroundScan it starts. */
    static BackgroundScan check() throws Exception {
        BackgroundScanActivity activity = Robolectric.buildActivity(BackgroundScanActivity.class).setup().get();
        click(AlertDialog.BUTTON_POSITIVE);
        idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackgroundScan.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BackgroundScan.class, next).setup().get();
    }

    static Intent lastResultBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.size() > 0);
        Intent last = sent.get(sent.size() - 1);
        assertEquals(BackgroundScan.ACTION_RESULT, last.getAction());
        return last;
    }

    @Test
    public void foundAppIsBroadcastAsVirusResult() throws Exception {
        install(MALWARE, "FakeBank");
        install(CLEAN, "Notes");
        BackgroundScan scan = check();
        click(AlertDialog.BUTTON_POSITIVE);
        Intent result = lastResultBroadcast();
        assertEquals(1100, result.getIntExtra(BackgroundScan.EXTRA_CODE, 0));
        assertEquals(List.of(MALWARE), result.getStringArrayListExtra(BackgroundScan.EXTRA_PACKAGES));
        assertEquals(1100, shadowOf(scan).getResultCode());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void cleanDeviceIsBroadcastAtOnce() throws Exception {
        install(CLEAN, "Notes");
        BackgroundScan scan = check();
        assertEquals(1000, lastResultBroadcast().getIntExtra(BackgroundScan.EXTRA_CODE, 0));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void noScanDataAfterTheUpdateEndsWithVDbFail() throws Exception {
        File empty = new File(RuntimeEnvironment.getApplication().getFilesDir(), SmartMedicJni.SIGNATURE_UPDATE_FILE);
        Files.writeString(empty.toPath(), "# nothing\n");
        install(MALWARE, "FakeBank");
        BackgroundScanActivity activity = Robolectric.buildActivity(BackgroundScanActivity.class).setup().get();
        click(AlertDialog.BUTTON_POSITIVE);
        idleUntil(activity::isFinishing);
        assertEquals(1240, shadowOf(activity).getResultCode());
    }

    @Test
    public void cancellingTheCheckGivesScanStop() {
        BackgroundScanActivity activity = Robolectric.buildActivity(BackgroundScanActivity.class).setup().get();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1230, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
