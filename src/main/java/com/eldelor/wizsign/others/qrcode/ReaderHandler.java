/*
 * Handler on the decoding thread. Each decode message carries a preview frame, with its width in
 * arg1 and height in arg2. The frame is rotated 90 degrees and decoded with ZXing's
 * MultiFormatReader, and the outcome is posted to the activity's handler as decode_succeeded (with
 * the Result and a cropped greyscale bitmap) or decode_failed. A quit message stops processing and
 * ends the thread's looper. Ids are resolved by resource name, so they match
 * ReaderActivityHandler's.
 */
package com.eldelor.wizsign.others.qrcode;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.eldelor.wizsign.others.qrcode.camera.CameraManager;

import java.util.Hashtable;

public class ReaderHandler extends Handler
{
    public static final String TAG = "ReaderHandler";

    public final ReaderActivity activity;

    /**
     * Once false, every later message is ignored, including decode requests already queued.
     */
    public boolean running = true;
    public int decode_succeeded = 0;
    public int decode_failed = 0;
    public int decode = 0;
    public int quit = 0;

    /**
     * Reused for every frame and reset after each attempt.
     */
    public final MultiFormatReader multiFormatReader;

    public ReaderHandler(ReaderActivity activity, Hashtable<DecodeHintType, Object> hints)
    {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;

        Resources res = activity.getResources();
        this.decode_succeeded = res.getIdentifier("decode_succeeded", "id", activity.getPackageName());
        this.decode_failed = res.getIdentifier("decode_failed", "id", activity.getPackageName());
        this.decode = res.getIdentifier("decode", "id", activity.getPackageName());
        this.quit = res.getIdentifier("quit", "id", activity.getPackageName());
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (!running)
        {
            return;
        }
        if (msg.what == this.decode)
        {
            decode((byte[]) msg.obj, msg.arg1, msg.arg2);
        }
        else if (msg.what == this.quit)
        {
            running = false;
            // myLooper is the decode thread's own looper, because this handler runs on it.
            Looper.myLooper().quit();
        }
    }

    /**
     * Decode the data within the viewfinder rectangle. For efficiency, reuse the same reader objects from one decode to the next.
     *
     * @param data The YUV preview frame.
     * @param width The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decode(byte[] data, int width, int height)
    {
        long start = System.currentTimeMillis();
        Result rawResult = null;

        // Only the first width*height bytes (the luminance plane) are rotated. Pixel (x,y) moves
        // to row x, column height-1-y, a clockwise turn; with width 4 and height 2, (3,1) lands at
        // index 3*2+2-1-1 = 6, row 3, column 0.
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }

        int tmp = width; // the rotated frame has width and height swapped
        width = height;
        height = tmp;

        // Built from the rotated bytes with the swapped dimensions.
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, width, height);

        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try
        {
            // A ReaderException means no barcode was found in this frame, so rawResult stays null.
            rawResult = multiFormatReader.decodeWithState(bitmap);
        }
        catch (ReaderException re)
        {
            // continue
        }
        finally
        {
            multiFormatReader.reset();
        }

        if (rawResult != null)
        {
            long end = System.currentTimeMillis();
            // The Result rides in obj, and ReaderActivityHandler casts it back.
            Message message = Message.obtain(activity.getHandler(), this.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap());
            message.setData(bundle);
            message.sendToTarget();
        }
        else
        {
            // Reporting the failure makes ReaderActivityHandler request another frame.
            Message message = Message.obtain(activity.getHandler(), this.decode_failed);
            message.sendToTarget();
        }
    }

}
