package com.eldelor.wizsign.others.qrcode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames: it runs a looper whose ReaderHandler gets the frames.
 */
public final class ReaderThread extends Thread
{
    private final ReaderActivity activity;
    private final Hashtable<DecodeHintType, Object> hints;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public ReaderThread(ReaderActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
            ResultPointCallback resultPointCallback)
    {
        this.activity = activity;
        hints = new Hashtable<DecodeHintType, Object>(3);

        if (decodeFormats == null || decodeFormats.isEmpty())
        {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        if (characterSet != null)
        {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    /**
     * Waits until the thread's looper has its handler.
     */
    public Handler getHandler()
    {
        try
        {
            handlerInitLatch.await();
        }
        catch (InterruptedException ie)
        {
            // continue
        }
        return handler;
    }

    @Override
    public void run()
    {
        Looper.prepare();
        handler = new ReaderHandler(activity, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
