/*
 * Wraps one bridge.lookupObject call with a captured Intent so that it can run later as a
 * Runnable. The Intent is held by reference, so changes made to it before run are what the bridge
 * receives.
 */
package com.qualenex.onedaycar.webkit;

import android.content.Intent;

import integrity.OffsetSource;

 public final class AndroidBridgeIntentRunnable implements Runnable {
     public final AndroidBridge bridge;
     public final Intent intent;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920: {
                bridge.lookupObject(290617, intent);
                return null;
            }
            default:
                return null;
        }
    }

     public AndroidBridgeIntentRunnable(AndroidBridge androidBridge, Intent intent) {
         this.bridge = androidBridge;
         this.intent = intent;
     }

     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    @Override
    public final void run() {
        // The bridge call happens only when this selector leaves a remainder of 2920 under the
        // runtime modulus.
        invoke(286756);
    }
}
