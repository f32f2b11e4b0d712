/*
 * Runs on the UI thread and drives a decode loop with a ReaderThread. It asks the camera for a
 * preview frame delivered to the thread's handler, and the thread answers with decode_succeeded or
 * decode_failed. A failure triggers the next frame request, while a success is passed to the
 * activity. Message ids are resource ids looked up by name, and state gates restarts and repeated
 * autofocus. quitSynchronously stops the preview, tells the thread to quit and waits for it.
 */
package com.eldelor.wizsign.others.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.eldelor.wizsign.others.qrcode.camera.CameraManager;

import java.util.Vector;

public final class ReaderActivityHandler extends Handler
{

    public static final String TAG = "ReaderActivityHandler";

    public ReaderActivity activity;

    public ReaderThread readerThread;

    public State state;

    public enum State
    {
        PREVIEW, SUCCESS, DONE
    }

    public ReaderActivityHandler(ReaderActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet)
    {
        this.activity = activity;
        readerThread = new ReaderThread(activity, decodeFormats, characterSet, new ViewfinderResultPointCallback(
                activity.getViewfinderView()));
        readerThread.start();
        // SUCCESS lets the restartPreviewAndDecode call at the end of this constructor pass its
        // guard and switch to PREVIEW.
        state = State.SUCCESS;

        // message ids are looked up by name from the app's resources
        Resources res = this.activity.getResources();
        // The "= 0" field initializers below run before this constructor body, so these values are
        // kept. A missing name yields 0, and ids that are equal match the first branch in
        // handleMessage.
        this.auto_focus = res.getIdentifier("auto_focus", "id", this.activity.getPackageName());
        this.restart_preview = res.getIdentifier("restart_preview", "id", this.activity.getPackageName());
        this.decode_succeeded = res.getIdentifier("decode_succeeded", "id", this.activity.getPackageName());
        this.decode_failed = res.getIdentifier("decode_failed", "id", this.activity.getPackageName());
        this.return_scan_result = res.getIdentifier("return_scan_result", "id", this.activity.getPackageName());
        this.decode = res.getIdentifier("decode", "id", this.activity.getPackageName());
        this.quit = res.getIdentifier("quit", "id", this.activity.getPackageName());

        // Start ourselves capturing previews and decoding.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    public int auto_focus = 0;
    public int restart_preview = 0;
    public int decode_succeeded = 0;
    public int decode_failed = 0;
    public int return_scan_result = 0;
    public int decode = 0;
    public int quit = 0;

    @Override
    public void handleMessage(Message message)
    {
        int id = message.what;
        // An if-chain is used because the ids are runtime values and cannot be case labels.
        if (id == this.auto_focus)
        {
            // When one auto focus pass finishes, start another. This is the closest thing to
            // continuous AF.
            if (state == State.PREVIEW)
            {
                // Only re-armed while previewing, so autofocus repeats stop after a success or
                // after quitting.
                CameraManager.get().requestAutoFocus(this, auto_focus);
            }
        }
        else if (id == this.restart_preview)
        {
            restartPreviewAndDecode();
        }
        else if (id == this.decode_succeeded)
        {
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            // The bundle key must match the one ReaderHandler writes.
            Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
            activity.handleDecode((Result) message.obj, barcode);
        }
        else if (id == this.decode_failed)
        {
            // We're decoding as fast as possible, so when one decode fails, start another.
            state = State.PREVIEW;
            // Asks for the next frame, which goes to the decode thread's handler as a decode
            // message.
            CameraManager.get().requestPreviewFrame(readerThread.getHandler(), this.decode);

        }
        else if (id == this.return_scan_result)
        {
            // The result Intent travels in the message's obj.
            activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
            activity.finish();
        }
    }

    public void quitSynchronously()
    {
        // Set to DONE first, so autofocus or restart messages that arrive later no longer act.
        state = State.DONE;
        CameraManager.get().stopPreview();
        // The decode thread's handler quits its own looper on this message, which lets join
        // return; an interruption is ignored.
        Message quit = Message.obtain(readerThread.getHandler(), this.quit);
        quit.sendToTarget();
        try
        {
            readerThread.join();
        }
        catch (InterruptedException e)
        {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(this.decode_succeeded);
        removeMessages(this.decode_failed);
    }

    /**
     * Send a decode request for realtime barcode recognition, and requests the preview bitmap.
     */
    private void restartPreviewAndDecode()
    {
        // Skips the request when already previewing, so two frame requests are never outstanding
        // at once.
        if (state == State.SUCCESS)
        {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(readerThread.getHandler(), this.decode);
            CameraManager.get().requestAutoFocus(this, auto_focus);
            activity.drawViewfinder();
        }
    }

}
