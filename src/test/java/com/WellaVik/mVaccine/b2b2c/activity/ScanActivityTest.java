package com.WellaVik.mVaccine.b2b2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.stub.ScanServer;
import com.qualenex.onedaycar.R;
import com.solrelia.smartmedic.core.SmartMedicJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The scan screen, the result log and the report, with a malicious and a clean app installed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanActivityTest {
    public static final String MALWARE = "com.example.fakebank";
    public static final String CLEAN = "com.example.notes";

    ScanServer server;

    @Before
    public void startServer() throws Exception {
        server = new ScanServer(0, ScanServer.defaultSignatures());
        System.setProperty(Global.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(Global.SERVER_PROPERTY);
        server.stop();
    }

    public static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until the condition holds (the scan itself runs on a worker thread). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static ScanActivity scanUntilDone() throws InterruptedException {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        idleUntil(() -> activity.getScanButton().isEnabled());
        return activity;
    }

    /** The found-apps question (msg 96), once it shows. */
    static AlertDialog questionDialog() throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void foundAppIsShownListedCuredAndReported() throws Exception {
        install(MALWARE, "FakeBank");
        install(CLEAN, "Notes");
        int installed = RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0).size();

        ScanActivity scan = scanUntilDone();
        assertTrue(scan.getScanResultView().getText().toString().contains(MALWARE));
        assertEquals(String.valueOf(installed), scan.getScannedCountView().getText().toString());
        assertTrue(scan.getStatusView().getText().toString().startsWith("1"));

        // 96: found apps; "remove" opens the result log
        questionDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult toLog = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(ResultLogActivity.class.getName(), toLog.intent.getComponent().getClassName());

        ResultLogActivity log = Robolectric.buildActivity(ResultLogActivity.class, toLog.intent).setup().get();
        assertEquals(1, log.adapter.getCount());
        assertEquals(MALWARE, log.adapter.getItem(0).get(DBManager.COL_PACKAGE));

        log.findViewById(R.id.mvaccine_log_cure).performClick();
        ShadowActivity.IntentForResult uninstall = shadowOf(log).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("package:" + MALWARE, uninstall.intent.getDataString());
        // the system's uninstaller removes it
        shadowOf(log.getPackageManager()).removePackage(MALWARE);
        shadowOf(log).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        assertTrue(log.isFinishing());
        assertEquals(0, DBManager.getInstance(log, DBManager.DB_NAME, null, 1).getVList().size());

        shadowOf(scan).receiveResult(toLog.intent, Activity.RESULT_OK, null);
        idleUntil(scan::isFinishing);
        assertEquals(1000, shadowOf(scan).getResultCode());
        ScanServer.Request report = server.await("/report", 5000);
        assertNotNull(report);
        assertTrue(report.body.contains("\"detected\":[]"));
    }

    @Test
    public void appLeftInstalledIsReportedAndScannedAgain() throws Exception {
        install(MALWARE, "FakeBank");
        ScanActivity scan = scanUntilDone();
        questionDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult toLog = shadowOf(scan).getNextStartedActivityForResult();
        // the user backs out of the result log without removing anything
        shadowOf(scan).receiveResult(toLog.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        ScanServer.Request report = server.await("/report", 5000);
        assertNotNull(report);
        assertTrue(report.body, report.body.contains(MALWARE));
        assertTrue(report.body, report.body.contains("Trojan-Banker.FakeBank.a"));
        // the rescan of what is left still finds it: 1100
        idleUntil(scan::isFinishing);
        assertEquals(1100, shadowOf(scan).getResultCode());
    }

    @Test
    public void nothingFoundGivesTheCleanResult() throws Exception {
        install(CLEAN, "Notes");
        ScanActivity scan = scanUntilDone();
        idleUntil(scan::isFinishing);
        assertEquals(1000, shadowOf(scan).getResultCode());
        assertEquals(scan.getString(R.string.mvaccine_toast_5), ShadowToast.getTextOfLatestToast());
        assertEquals("0", scan.getStatusText());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void noScanDataEndsWithVDbFail() throws Exception {
        File empty = new File(RuntimeEnvironment.getApplication().getFilesDir(), SmartMedicJni.SIGNATURE_UPDATE_FILE);
        Files.writeString(empty.toPath(), "# nothing\n");
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE) != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1240, shadowOf(scan).getResultCode());
        assertTrue(scan.isFinishing());
    }
}
