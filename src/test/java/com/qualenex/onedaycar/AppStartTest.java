package com.qualenex.onedaycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebSettings;

import com.qualenex.onedaycar.conf.Prefer;
import com.qualenex.onedaycar.controllers.MainActivity;
import com.qualenex.onedaycar.webkit.AndroidBridgeEx;
import com.qualenex.onedaycar.webkit.MainSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts as the start command starts it: Appl from the manifest, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationThenLauncherActivityShowTheWebAppWithTheBridge() throws Exception {
        AppHost host = new AppHost();
        host.application.getSharedPreferences(Prefer.FILE, Context.MODE_PRIVATE).edit()
                .putString(Prefer.KEY_WEB_URL, "http://127.0.0.1:9/app/").commit();

        MainActivity activity = host.launch();

        assertTrue(host.application instanceof Appl);
        assertTrue(((MainSession) MainSession.staticDispatch(229784)).started);
        assertSame(activity, Appl.staticDispatch(121651));
        assertFalse(activity.isFinishing());
        assertEquals("http://127.0.0.1:9/app/", host.webView().getLastLoadedUrl());
        assertTrue(host.bridge() instanceof AndroidBridgeEx);
        // an https page may load no http script or resource
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
    }

    @Test
    public void updateMigrationRunsOnceAndStoresTheCurrentVersion() throws Exception {
        AppHost host = new AppHost();
        Prefer prefer = Prefer.from(host.application);
        assertEquals(0, prefer.dispatch(77720));

        host.launch();
        assertEquals(AppUpdateManager.APP_UPDATE_VERSION, prefer.dispatch(77720));

        // a stored version that is current is left as it is
        new AppUpdateManager(host.activity).update(host.activity);
        assertEquals(AppUpdateManager.APP_UPDATE_VERSION, prefer.dispatch(77720));
    }

    @Test
    public void scanAndAntiCaptureAreJoinedAtStart() throws Exception {
        com.WellaVik.mVaccine.stub.ScanServer server = new com.WellaVik.mVaccine.stub.ScanServer(0, com.WellaVik.mVaccine.stub.ScanServer.defaultSignatures());
        System.setProperty(com.WellaVik.mVaccine.b2b2c.util.Global.SERVER_PROPERTY, server.baseUrl());
        AppHost host = new AppHost();
        host.runScan = true;
        MainActivity activity;
        try {
            activity = host.launch();
        } finally {
            System.clearProperty(com.WellaVik.mVaccine.b2b2c.util.Global.SERVER_PROPERTY);
            server.stop();
        }
        // the overlay permission was asked for, the scan SDK's screen ran and found nothing: the app stays
        assertEquals(java.util.Arrays.asList("malware scan: 1000", "overlay permission: allowed"), host.events);
        assertFalse(activity.isFinishing());
        // anti-capture is on while the screen shows (no screenshots), off when it pauses
        assertTrue((activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue(com.dalleria.wellavik_anticapture.constants.AntiCapturePrefs.getAnticaptureStart(activity));
        host.controller.pause();
        assertFalse(com.dalleria.wellavik_anticapture.constants.AntiCapturePrefs.getAnticaptureStart(activity));
    }

    @Test
    public void scanAnswersDecideWhetherTheAppStays() throws Exception {
        AppHost host = new AppHost();
        host.scanResult = com.solrelia.smartmedic.core.Constants.RT_EXIT_APP;
        assertTrue(host.launch().isFinishing());

        // a remote-control app found: the tamper dialog, whose button closes the app
        host = new AppHost();
        host.scanResult = com.solrelia.smartmedic.core.Constants.CK_REMOTE;
        MainActivity activity = host.launch();
        assertFalse(activity.isFinishing());
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(activity.isFinishing());
    }
}
