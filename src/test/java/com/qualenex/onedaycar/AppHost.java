package com.qualenex.onedaycar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.webkit.JavascriptInterface;

import com.qualenex.onedaycar.controllers.MainActivity;
import com.qualenex.onedaycar.webkit.AndroidBridge;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.AndroidKeyStoreProvider;

/**
 * Plays Android's and the user's part for the start command and the tests under Robolectric:
 * sets up the device (the runtime's name, shared storage, the device id, a contacts app), launches
 * the app as Android does (the Application from the manifest, then the launcher activity), calls
 * the bridge object registered on the web view as the page would, answers the permission requests
 * and the biometric prompt, and collects the scripts the bridge sends back.
 */
public class AppHost {
    public final Application application;
    public ActivityController<? extends Activity> controller;
    public MainActivity activity;
    /** The device's contacts app: its address book. */
    public final ContactsStub contacts;

    /** Permissions the user refuses when asked; every other one is granted. */
    public final Set<String> refuse = new HashSet<>();
    /** Whether the user passes the biometric prompt. */
    public boolean biometricPasses = true;
    /** Whether a user who does not pass taps the prompt's cancel button (else the prompt ends with an error). */
    public boolean biometricCancelButton;
    /** What happened besides the scripts: permission answers, prompts. */
    public final List<String> events = new ArrayList<>();

    private ShadowActivity.PermissionsRequest answered;

    public AppHost() {
        AndroidKeyStoreProvider.install();
        application = RuntimeEnvironment.getApplication();
        ShadowBiometricManager biometrics = org.robolectric.shadow.api.Shadow.extract(application.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        // shared storage is there, as on a device
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the device's id, as a device has one
        android.provider.Settings.Secure.putString(application.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
                Long.toHexString(new java.security.SecureRandom().nextLong()));
        // the runtime's name, as a device reports it (the certificate SDK reads its folders only on Android)
        System.setProperty("java.runtime.name", "Android Runtime");
        // the contacts app's address book, empty until filled
        contacts = Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
    }

    /** What the malware scan answers at start (ScanActivity's result code), unless runScan. */
    public int scanResult = com.solrelia.smartmedic.core.Constants.EMPTY_VIRUS;
    /** Runs the scan SDK's ScanActivity itself (against its scan server, see Global.SERVER_PROPERTY). */
    public boolean runScan;

    /** Starts the launcher activity of the app's package, as the home screen does. */
    @SuppressWarnings("unchecked")
    public MainActivity launch() throws ClassNotFoundException {
        PackageManager pm = application.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(type, launch).setup();
        activity = (MainActivity) controller.get();
        idle();
        answerStartedForResult();
        return activity;
    }

    public ShadowWebView webView() {
        return shadowOf(activity.webView);
    }

    public Object bridge() {
        return webView().getJavascriptInterface(AndroidBridge.NAME);
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the bridge method as the page does and waits (up to timeoutMs) for the script it sends
     * back; returns the scripts sent (empty if none came).
     */
    public List<String> call(long timeoutMs, String method, String... args) throws Exception {
        Object bridge = bridge();
        Method target = null;
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                target = m;
            }
        }
        if (target == null) {
            throw new NoSuchMethodException("bridge method " + method + " with " + args.length + " argument(s)");
        }
        String before = webView().getLastLoadedUrl();
        List<String> scripts = new ArrayList<>();
        target.invoke(bridge, (Object[]) args);
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            answerPermissionRequest();
            answerBiometricPrompt();
            String now = webView().getLastLoadedUrl();
            if (now != null && !now.equals(before)) {
                scripts.add(now);
                before = now;
                idle();
                break;
            }
            Thread.sleep(10);
        }
        return scripts;
    }

    /**
     * Answers the screens MainActivity opens for a result at start: the overlay permission (the
     * user allows it) and the malware scan (it answers scanResult).
     */
    public void answerStartedForResult() {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started;
        while ((started = shadow.getNextStartedActivityForResult()) != null) {
            if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(started.intent.getAction())) {
                org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
                events.add("overlay permission: allowed");
                shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            } else if (started.intent.getComponent() != null
                    && started.intent.getComponent().getClassName().equals(com.WellaVik.mVaccine.b2b2c.activity.ScanActivity.class.getName())) {
                int result = scanResult;
                if (runScan) {
                    Activity scan = Robolectric.buildActivity(com.WellaVik.mVaccine.b2b2c.activity.ScanActivity.class, started.intent).setup().get();
                    try {
                        idleUntil(scan::isFinishing, 20000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    result = shadowOf(scan).getResultCode();
                }
                events.add("malware scan: " + result);
                shadow.receiveResult(started.intent, result, null);
            }
            idle();
        }
    }

    private void answerPermissionRequest() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            boolean grant = !refuse.contains(permission);
            if (grant) {
                shadowOf(application).grantPermissions(permission);
            } else {
                shadowOf(application).denyPermissions(permission);
            }
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            events.add("permission " + permission + ": " + (grant ? "granted" : "refused"));
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    private void answerBiometricPrompt() {
        if (ShadowBiometricPrompt.getCurrentPrompt() == null) {
            return;
        }
        if (biometricPasses) {
            events.add("biometric prompt: passed");
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        } else if (biometricCancelButton) {
            events.add("biometric prompt: cancel button");
            // the system dismisses the prompt and answers its negative button
            Object receiver = ReflectionHelpers.getField(ShadowBiometricPrompt.getCurrentPrompt(), "mBiometricServiceReceiver");
            ShadowBiometricPrompt.reset();
            ReflectionHelpers.callInstanceMethod(receiver, "onDialogDismissed",
                    ReflectionHelpers.ClassParameter.from(int.class, android.hardware.biometrics.BiometricPrompt.DISMISSED_REASON_NEGATIVE));
        } else {
            events.add("biometric prompt: cancelled");
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled");
        }
        idle();
    }
}
