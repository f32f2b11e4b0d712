package com.dalleria.wellavik_anticapture.manager;

/**
 * Callback that does nothing in onCompleted for any code, holding only the given manager.
 */
public class NoOpCallbackL implements ICallbackListener {
    public final AntiCaptureManager manager;
    public NoOpCallbackL(AntiCaptureManager acm) {
        this.manager = acm;
    }


    @Override
    public void onCompleted(int serviceCode, String message) {
    }
}
