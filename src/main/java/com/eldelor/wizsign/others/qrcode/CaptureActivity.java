package com.eldelor.wizsign.others.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.eldelor.wizsign.others.qrcode.result.ResultHandler;
import com.eldelor.wizsign.others.qrcode.result.ResultHandlerFactory;
import com.google.zxing.Result;

/**
 * The scanner screen: the camera preview with the viewfinder over it. A decoded SMARTCHANNEL code
 * goes to SmartChannelHandler, which returns the operation and the code to the caller
 * (WizSignQRCode.doQRView starts this activity; the caller gives the result to WizSignQRCode).
 */
public class CaptureActivity extends ReaderActivity
{
    public SurfaceView surfaceView;

    public ViewfinderView viewfinderView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FrameLayout layout = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        viewfinderView = new ViewfinderView(this);
        layout.addView(surfaceView);
        layout.addView(viewfinderView);
        setContentView(layout);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface)
        {
            initCamera(surfaceHolder);
        }
        else
        {
            // surfaceCreated opens the camera once the surface exists
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public ViewfinderView getViewfinderView()
    {
        return viewfinderView;
    }

    @Override
    public void drawViewfinder()
    {
        viewfinderView.drawViewfinder();
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode)
    {
        lastResult = result;
        ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, result);
        if (resultHandler instanceof SmartChannelHandler)
        {
            if (!((SmartChannelHandler) resultHandler).canLaunchSmartChannelActivity())
            {
                // not an operation this SDK knows: scan on
                getHandler().sendEmptyMessage(getResources().getIdentifier("restart_preview", "id", getPackageName()));
            }
        }
        else
        {
            getHandler().sendEmptyMessage(getResources().getIdentifier("restart_preview", "id", getPackageName()));
        }
    }
}
