/*
 * Full-screen camera activity that opens the camera once its preview surface exists and hands
 * frame decoding to a ReaderActivityHandler. The handler is held in a static field that getHandler
 * exposes and reports each decoded Result back through handleDecode. Pausing stops the handler,
 * closes the camera and finishes the activity, so a paused scan is never resumed.
 */
package com.eldelor.wizsign.others.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.Window;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.eldelor.wizsign.others.qrcode.camera.CameraManager;

import java.io.IOException;
import java.util.Vector;

public class ReaderActivity extends Activity implements SurfaceHolder.Callback
{
    public enum Source
    {
        NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
    }

    public static final int ACTIVITY_REQUEST_CODE_CAPTURE = 1;

    public static final String TAG = "ReaderActivity";

    /**
     * Static, so it is shared across instances; onCreate and onPause reset it to null.
     */
    public static ReaderActivityHandler handler;

    public Result lastResult;

    public boolean hasSurface;

    public Vector<BarcodeFormat> decodeFormats;

    public String characterSet;

    public Source source;

    public Handler getHandler()
    {
        return handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must run before any CameraManager.get call in initCamera or onPause.
        CameraManager.init(getApplication());

        handler = null;
        lastResult = null;
        hasSurface = false;
        source = Source.NONE;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Reset on each resume; a handler created afterwards receives null for both values.
        decodeFormats = null;
        characterSet = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (handler != null)
        {
            // Waits for the decode thread to end and drops pending decode messages before the
            // camera closes beneath it.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();

        finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                return true;
        }
        // Other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Keeps a repeated surface callback from opening the camera twice.
        if (hasSurface == false)
        {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        hasSurface = false;
    }

    public void initCamera(SurfaceHolder surfaceHolder)
    {
        try
        {
            // Failures here are swallowed, so the handler stays null and no scanning takes place.
            CameraManager.get().openDriver(surfaceHolder);
            // Creating the handler starts the preview, which can also throw a RuntimeException.
            if (handler == null)
            {
                // Only created when absent, so a recreated surface keeps the existing handler.
                handler = new ReaderActivityHandler(this, decodeFormats, characterSet);
            }
        }
        catch (IOException ioe)
        {
        }
        catch (RuntimeException e)
        {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    public void drawViewfinder()
    {

    }

    public ViewfinderView getViewfinderView()
    {
        // ReaderActivityHandler passes this value into its ViewfinderResultPointCallback.
        return null;
    }

    /**
     * Stores the result of a successful barcode decode and passes it on.
     *
     * @param result The contents of the barcode
     * @param barcode A greyscale bitmap of the camera data which was decoded
     */
    public void handleDecode(Result result, Bitmap barcode)
    {
        lastResult = result;
        // Keeps the result in lastResult before handing it on.
        handleDecodeInternally(result);
    }

    /**
     * Called when a valid barcode has been found.
     *
     * @param rawResult The contents of the barcode
     */
    public void handleDecodeInternally(Result rawResult)
    {
        String resultString = rawResult.getText();

        new AlertDialog.Builder(this);
    }
}
