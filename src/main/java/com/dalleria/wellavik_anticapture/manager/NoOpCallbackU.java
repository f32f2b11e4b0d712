package com.dalleria.wellavik_anticapture.manager;

/**
 * Callback that ignores all results in onCompleted and only retains the manager given to it.
 */
public class NoOpCallbackU implements ICallbackListener {
    public final AntiCaptureManager manager;
    public NoOpCallbackU(AntiCaptureManager acm) {
        this.manager = acm;
    }


    @Override
    public void onCompleted(int serviceCode, String message) {
    }
}
