/*
 * Holds a bridge and a text so that one bridge.lookupObject call can run later as a Runnable. Both
 * run and dispatch go through invoke, which acts only on selectors that reduce to 2920.
 */
package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

 public final class AlertRunnable implements Runnable {
     public final AndroidBridge bridge;
     public final String text;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920: {
                bridge.lookupObject(135185, text);
                return null;
            }
            default:
                return null;
        }
    }

     public AlertRunnable(AndroidBridge androidBridge, String text) {
         this.bridge = androidBridge;
         this.text = text;
     }

     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    @Override
    public final void run() {
        // This fixed selector reaches the call only if it leaves a remainder of 2920 under the
        // runtime modulus.
        invoke(219176);
    }
}
