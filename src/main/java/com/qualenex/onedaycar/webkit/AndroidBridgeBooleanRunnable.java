/*
 * Captures a bridge, a promise id and a boolean so that a later run hands all three to
 * bridge.lookupObject behind one fixed leading int. invoke makes that call only for a selector
 * that leaves a remainder of 2920.
 */
package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

 public final class AndroidBridgeBooleanRunnable implements Runnable {
     public final AndroidBridge bridge;
     public final String promiseId;
     public final boolean available;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920: {
                bridge.lookupObject(202757, promiseId, available);
                return null;
            }
            default:
                return null;
        }
    }

     public AndroidBridgeBooleanRunnable(AndroidBridge androidBridge, String promiseId, boolean available) {
         this.bridge = androidBridge;
         this.promiseId = promiseId;
         this.available = available;
     }

     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    @Override
    public final void run() {
        invoke(97532);
    }
}
