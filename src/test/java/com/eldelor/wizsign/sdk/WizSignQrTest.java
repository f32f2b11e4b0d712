package com.eldelor.wizsign.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.eldelor.stub.CertRelayServer;
import com.eldelor.wizsign.app.sharedKey.ShareManager;
import com.eldelor.wizsign.others.qrcode.CaptureActivity;
import com.eldelor.wizsign.others.qrcode.QrScannerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import eldelor.jce.util.JCEUtil;

/**
 * WizSignQRCode's operations, started from a scanned QR code or from the scanner's result intent,
 * against the stub QR return server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WizSignQrTest {

    private CertRelayServer server;
    private ActivityController<CaptureActivity> scanner;

    static class Recorder implements WizSignQRCode.CallBack {
        String selected, moved, registered, signed;
        boolean selectCalled;
        public void onSelectCert(String certificate) { selectCalled = true; selected = certificate; }
        public void onCertMoveComplete(String certMoveData) { moved = certMoveData; }
        public void onScanResult(boolean isResult, String resultMessage, String requestID) { }
        public void onRegister(String resultMessage) { registered = resultMessage; }
        public void onSign(String resultMessage) { signed = resultMessage; }
    }

    @Before
    public void start() throws Exception {
        JCEUtil.initProvider();
        server = new CertRelayServer().start();
    }

    @After
    public void stop() {
        if (scanner != null) {
            scanner.pause().destroy();
        }
        server.stop();
    }

    @Test
    public void scannedRegisterCodeRegistersTheSessionAtItsReturnUrl() throws Exception {
        // the app opens the scanner as WizSignQRCode.doQRView does
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WizSignQRCode.doQRView(CaptureActivity.class, caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());

        String returnUrl = server.url("/qr");
        String code = "SMARTCHANNEL:Operation:REGISTER:ReturnURL:" + Uri.encode(returnUrl) + ":SessionId:S-100";
        scanner = QrScannerTest.startScanner();
        QrScannerTest.showFrame(scanner.get(), QrScannerTest.previewFrame(code));
        Intent result = shadowOf(scanner.get()).getResultIntent();

        Recorder recorder = new Recorder();
        new WizSignQRCode(result, recorder, RuntimeEnvironment.getApplication());
        assertTrue(server.isRegistered("S-100"));
        assertEquals("result=OK&ReturnURL=" + returnUrl + "&SessionID=S-100", recorder.registered);
    }

    @Test
    public void loginOperationMoveAndSignWorkWithTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String returnUrl = Uri.encode(server.url("/qr"));
        Recorder recorder = new Recorder();

        // CERTLOGIN: the app is asked to pick a certificate
        new WizSignQRCode(scanResult("CERTLOGIN", "SMARTCHANNEL:Operation:CERTLOGIN"), recorder, context);
        assertTrue(recorder.selectCalled);
        assertNull(recorder.selected);

        // OPERATION: the server's request comes back under the key the device shares with it
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String deviceId = ShareManager.getInstance(context).getDeviceId();
        context.getSharedPreferences(ShareManager.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("tmp", "shared-z-1").commit();
        server.putDeviceKey(deviceId, "shared-z-1");
        server.putOperation("S-200", "signToString=pay+100&aliaseString=car");
        new WizSignQRCode(scanResult("OPERATION", "SMARTCHANNEL:Operation:OPERATION:ReturnURL:" + returnUrl + ":SessionId:S-200"),
                recorder, context);
        assertNotNull(recorder.selected);
        assertTrue(recorder.selected.contains("signToString=pay+100"));
        assertTrue(recorder.selected.contains("aliaseString=car"));

        // CERTMOVE: the certificate another device left for the session, sent under a fresh SEED key
        // (the SDK hands it on only while the device's external storage is mounted)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.store("S-400", "MIIp12data");
        new WizSignQRCode(scanResult("CERTMOVE", "SMARTCHANNEL:Operation:CERTMOVE:ServerCertURL:" + Uri.encode(server.url("/cert"))
                + ":ReturnURL:" + returnUrl + ":SessionId:S-400"), recorder, context);
        assertEquals("MIIp12data", recorder.moved);

        // sign: the signed data goes back to the session's return URL
        WizSignQRCode wizSign = new WizSignQRCode(scanResult("CERTLOGIN",
                "SMARTCHANNEL:Operation:CERTLOGIN:ReturnURL:" + returnUrl + ":SessionId:S-300"), recorder, context);
        assertEquals("result=OK", wizSign.doSignOperation("MIIsigned"));
        assertEquals("MIIsigned", server.signedDataOf("S-300"));
    }

    static Intent scanResult(String operation, String data) {
        return new Intent().putExtra("Operation", operation).putExtra("data", data);
    }
}
