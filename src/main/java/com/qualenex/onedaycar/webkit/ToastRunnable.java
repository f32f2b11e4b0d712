/*
 * Stores a bridge and a text and, on run, passes the text to bridge.lookupObject behind a fixed
 * leading int that differs from the one AlertRunnable uses.
 */
package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

 public final class ToastRunnable implements Runnable {
     public final AndroidBridge bridge;
     public final String text;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920: {
                bridge.lookupObject(64223, text);
                return null;
            }
            default:
                return null;
        }
    }

     public ToastRunnable(AndroidBridge androidBridge, String text) {
         this.bridge = androidBridge;
         this.text = text;
     }

     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    @Override
    public final void run() {
        invoke(107669);
    }
}
