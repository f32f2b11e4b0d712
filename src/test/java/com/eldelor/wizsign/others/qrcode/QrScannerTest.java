package com.eldelor.wizsign.others.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;

/**
 * The scanner as the app runs it: CaptureActivity on Robolectric's camera, fed NV21 preview frames
 * that show a QR code, decoded on ReaderThread and handed on to SmartChannelHandler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrScannerTest {

    private ActivityController<CaptureActivity> controller;

    /** A 640x480 NV21 preview frame with the QR code of {@code text} in its middle. */
    public static byte[] previewFrame(String text) throws Exception {
        int width = 640, height = 480;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        byte[] frame = new byte[width * height * 3 / 2];
        int left = (width - matrix.getWidth()) / 2, top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int mx = x - left, my = y - top;
                boolean dark = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight() && matrix.get(mx, my);
                frame[y * width + x] = (byte) (dark ? 16 : 235);
            }
        }
        for (int i = width * height; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        return frame;
    }

    /** Starts the scanner and lets the platform create its preview surface. */
    public static ActivityController<CaptureActivity> startScanner() {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity activity = controller.get();
        SurfaceHolder holder = activity.surfaceView.getHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    /** The camera delivers one preview frame showing a code; waits until the activity has its decoded text. */
    public static void showFrame(CaptureActivity activity, byte[] frame) throws Exception {
        ShadowCamera camera = shadowOf(cameraOf());
        assertEquals(ReaderActivityHandler.State.PREVIEW, ((ReaderActivityHandler) activity.getHandler()).state);
        Result before = activity.lastResult;
        camera.invokePreviewCallback(frame);
        long end = System.currentTimeMillis() + 20000;
        while (activity.lastResult == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotSame(before, activity.lastResult);
    }

    static Camera cameraOf() throws Exception {
        java.lang.reflect.Field f = com.eldelor.wizsign.others.qrcode.camera.CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(com.eldelor.wizsign.others.qrcode.camera.CameraManager.get());
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().destroy();
        }
    }

    @Test
    public void scannedSmartChannelCodeReturnsOperationAndData_otherCodesScanOn() throws Exception {
        controller = startScanner();
        CaptureActivity activity = controller.get();

        // a code that is no SMARTCHANNEL text: the scanner asks the camera for the next frame
        showFrame(activity, previewFrame("hello world"));
        assertFalse(activity.isFinishing());
        assertEquals(ReaderActivityHandler.State.PREVIEW, ((ReaderActivityHandler) activity.getHandler()).state);

        String code = "SMARTCHANNEL:Operation:CERTLOGIN:SessionId:S-1";
        showFrame(activity, previewFrame(code));
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("CERTLOGIN", result.getStringExtra("Operation"));
        assertEquals(code, result.getStringExtra("data"));
    }
}
