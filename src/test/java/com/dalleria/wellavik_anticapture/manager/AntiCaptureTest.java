package com.dalleria.wellavik_anticapture.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dalleria.wellavik_anticapture.constants.AntiCapturePrefs;
import com.dalleria.wellavik_anticapture.overlay.OverlayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;

/** An activity taking AntiCaptureActivity's part: FLAG_SECURE, and the overlay for each finding. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntiCaptureTest {
    Context context;
    SensorManager sensors;
    Sensor accelerometer;
    ActivityController<AntiCaptureActivity> controller;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        OverlayManager.overlayLayout = null;
        sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
    }

    ActivityController<AntiCaptureActivity> start() {
        controller = Robolectric.buildActivity(AntiCaptureActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @After
    public void stop() {
        controller.pause();
    }

    void accelerometer(float... xyz) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(xyz).build());
    }

    static void assertOverlay() {
        View overlay = OverlayManager.overlayLayout;
        assertNotNull(overlay);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
    }

    @Test
    public void nothingFoundShowsTheAppWithScreenshotsBlocked() {
        AntiCaptureActivity activity = start().get();
        accelerometer(0.12f, 9.71f, 0.3f);
        accelerometer(0.15f, 9.69f, 0.31f);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertNull(OverlayManager.overlayLayout);
        assertFalse(AntiCapturePrefs.getMirroringStatus(context));
        assertFalse(AntiCapturePrefs.getRemoteControlStatus(context));
        assertFalse(AntiCapturePrefs.getEmulatorStatus(context));
        assertFalse(AntiCapturePrefs.getRootingStatus(context));
        assertTrue(AntiCapturePrefs.getAnticaptureStart(context));
    }

    @Test
    public void blockingOnARootedDeviceCanBeTurnedOn() {
        start();
        assertFalse(AntiCapturePrefs.getWhenRootingBlock(context));
        AntiCapturePrefs.setWhenRootingBlock(context, true);
        assertTrue(AntiCapturePrefs.getWhenRootingBlock(context));

        // a rooted device's start stores the finding and blocks; a later clean mirroring check keeps the block
        AntiCapturePrefs.setRootingStatus(context, true);
        AntiCaptureManager.setBlockState(AntiCaptureManager.getInstance(context), controller.get(), true);
        ShadowDisplayManager.removeDisplay(addPresentationDisplay(context));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AntiCapturePrefs.getMirroringStatus(context));
        assertOverlay();
    }

    /** Adds a second display and makes it a presentation display (ShadowDisplayManager adds it with no flags). */
    static int addPresentationDisplay(Context context) {
        int id = ShadowDisplayManager.addDisplay("");
        DisplayManager displays = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        shadowOf(displays.getDisplay(id)).setFlags(Display.FLAG_PRESENTATION);
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    @Test
    public void presentationDisplayBringsTheOverlay() {
        int display = addPresentationDisplay(context);
        start();
        assertOverlay();
        assertTrue(AntiCapturePrefs.getMirroringStatus(context));

        ShadowDisplayManager.removeDisplay(display);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(OverlayManager.overlayLayout);
        assertFalse(AntiCapturePrefs.getMirroringStatus(context));
    }

    @Test
    public void steadyAccelerometerMeansEmulator() {
        start();
        for (int i = 0; i < 4; i++) {
            accelerometer(0f, 9.776f, 0.813f);
        }
        assertOverlay();
        assertTrue(AntiCapturePrefs.getEmulatorStatus(context));
    }

    void installRemoteControlApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.remotedesk";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void withoutOverlayPermissionItIsAskedForAgainAndNothingIsDrawn() {
        ShadowSettings.setCanDrawOverlays(false);
        installRemoteControlApp();
        AntiCaptureActivity activity = start().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AntiCaptureActivity.overlayRequestCode, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(AntiCapturePrefs.getRemoteControlStatus(context));
        assertNull(OverlayManager.overlayLayout);
    }

    @Test
    public void installedRemoteControlAppBringsTheOverlayUntilPaused() {
        installRemoteControlApp();

        start();
        assertOverlay();
        assertTrue(AntiCapturePrefs.getRemoteControlStatus(context));

        controller.pause();
        assertNull(OverlayManager.overlayLayout);
        assertFalse(AntiCapturePrefs.getAnticaptureStart(context));
        controller.resume();
        assertOverlay();
    }
}
