package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

 /**
  * Same form as ResolveRunnable, but it passes a different first argument to
  * lookupObject, so the two are not interchangeable.
  */
 public final class RejectRunnable implements Runnable {
     public final AndroidBridge bridge;
     public final String text;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920: {
                bridge.lookupObject(60848, text);
                return null;
            }
            default:
                return null;
        }
    }

     public RejectRunnable(AndroidBridge androidBridge, String str) {
         this.bridge = androidBridge;
         this.text = str;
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
