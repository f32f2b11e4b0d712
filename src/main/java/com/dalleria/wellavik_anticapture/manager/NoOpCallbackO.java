package com.dalleria.wellavik_anticapture.manager;

/**
 * Callback whose onCompleted discards every result; the manager passed in is just stored.
 */
public class NoOpCallbackO implements ICallbackListener {
    public final AntiCaptureManager manager;
    public NoOpCallbackO(AntiCaptureManager acm) {
        this.manager = acm;
    }


    @Override
    public void onCompleted(int serviceCode, String message) {
    }
}
