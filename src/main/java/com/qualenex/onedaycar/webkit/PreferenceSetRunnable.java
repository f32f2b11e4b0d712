/*
 * Resolves a promise on the page with no value once run. The constructor also keeps a Prefer, but
 * the working case reads only owner and promiseId. Dispatch reduces the selector modulo a value
 * from OffsetSource.baseOffset().
 */
package com.qualenex.onedaycar.webkit;

import com.qualenex.onedaycar.conf.Prefer;

import integrity.OffsetSource;

public class PreferenceSetRunnable implements Runnable {

    public final AndroidBridge owner;
    public final Prefer prefer;
    public final String promiseId;

    public PreferenceSetRunnable(AndroidBridge androidBridge, Prefer prefer, String promiseId) {
        this.owner = androidBridge;
        this.prefer = prefer;
        this.promiseId = promiseId;
    }

    public Object dispatch(int i, Object... args) {
        switch (i % (0x5404c6a6 ^ OffsetSource.baseOffset())) {
            case 2920:
                // No payload is attached, so the page only learns that the step completed.
                this.owner.webView.loadScript(Script.resolve(this.promiseId));
                return null;
            default:
                return null;
        }
    }

    @Override
    public void run() {
        dispatch(330683);
    }
}
