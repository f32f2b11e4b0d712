package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

 /**
  * Forwards the three Strings in constructor order as promiseId, key, value. Swapping constructor
  * arguments changes the call.
  */
 public final class SetWebAppDataRunnable implements Runnable {
     public final AndroidBridge bridge;
     public final String promiseId;
     public final String key;
     public final String value;

    /**
     * Always returns null, so dispatch callers never get a result.
     */
    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920: {
                bridge.lookupObject(196003, promiseId, key, value);
                return null;
            }
            default:
                return null;
        }
    }

     public SetWebAppDataRunnable(AndroidBridge androidBridge, String promiseId, String key, String value) {
         this.bridge = androidBridge;
         this.promiseId = promiseId;
         this.key = key;
         this.value = value;
     }

     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    @Override
    public final void run() {
        invoke(263103);
    }
}
