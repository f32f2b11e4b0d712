package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

 /**
  * Same form as ResolveRunnable, but it passes a different first argument to
  * lookupObject, so the two are not interchangeable.
  */
 public final class RejectRunnable implements Runnable {
     public final AndroidBridge bridge;
     public final String promiseId;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920: {
                bridge.lookupObject(60848, promiseId);
                return null;
            }
            default:
                return null;
        }
    }

     public RejectRunnable(AndroidBridge androidBridge, String promiseId) {
         this.bridge = androidBridge;
         this.promiseId = promiseId;
     }

     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    @Override
    public final void run() {
        // This fixed selector must reduce to 2920, or run does nothing.
        invoke(246208);
    }
}
