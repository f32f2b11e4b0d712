package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

 /**
  * Wraps one bridge.lookupObject call with a single String. Nothing here checks promiseId for null.
  */
 public final class ResolveRunnable implements Runnable {
     public final AndroidBridge bridge;
     public final String promiseId;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920: {
                bridge.lookupObject(77745, promiseId);
                return null;
            }
            default:
                return null;
        }
    }

     public ResolveRunnable(AndroidBridge androidBridge, String promiseId) {
         this.bridge = androidBridge;
         this.promiseId = promiseId;
     }

     /**
      * Passes any selector straight to invoke. This class ignores args.
      */
     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    @Override
    public final void run() {
        invoke(192144);
    }
}
