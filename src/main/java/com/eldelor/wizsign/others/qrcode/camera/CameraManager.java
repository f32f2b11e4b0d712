package com.eldelor.wizsign.others.qrcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.eldelor.wizsign.others.qrcode.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Owns the camera for the scanner: opens it on the preview surface, hands single preview frames
 * to a decoding handler and runs auto focus. The camera is the device's (android.hardware.Camera).
 */
public final class CameraManager
{
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private Camera camera;
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;

    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback()
    {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera)
        {
            Handler handler = previewHandler;
            if (handler != null)
            {
                // one frame per request
                previewHandler = null;
                Message message = handler.obtainMessage(previewMessage, previewWidth, previewHeight, data);
                message.sendToTarget();
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback()
    {
        @Override
        public void onAutoFocus(boolean success, Camera camera)
        {
            Handler handler = autoFocusHandler;
            if (handler != null)
            {
                autoFocusHandler = null;
                Message message = handler.obtainMessage(autoFocusMessage, success);
                handler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
            }
        }
    };

    public static void init(Context context)
    {
        if (cameraManager == null)
        {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get()
    {
        return cameraManager;
    }

    private CameraManager()
    {
    }

    /**
     * Opens the camera and shows its preview on the given surface.
     */
    public void openDriver(SurfaceHolder holder) throws IOException
    {
        if (camera == null)
        {
            camera = Camera.open();
            if (camera == null)
            {
                throw new IOException("No camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
        }
    }

    public void closeDriver()
    {
        if (camera != null)
        {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview()
    {
        if (camera != null && !previewing)
        {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview()
    {
        if (camera != null && previewing)
        {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as message {@code message}: obj is the frame
     * (NV21), arg1 its width and arg2 its height.
     */
    public void requestPreviewFrame(Handler handler, int message)
    {
        if (camera != null && previewing)
        {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * When the focus pass ends, the handler gets message {@code message} (after a pause, so that
     * passes repeat).
     */
    public void requestAutoFocus(Handler handler, int message)
    {
        if (camera != null && previewing)
        {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * The luminance of the largest centred square of the frame, where the viewfinder points.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height)
    {
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new PlanarYUVLuminanceSource(data, width, height, left, top, side, side);
    }
}
