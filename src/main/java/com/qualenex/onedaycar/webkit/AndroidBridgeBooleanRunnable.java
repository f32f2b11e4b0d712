package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

 /**
  * Defers bridge.lookupObject with a String and a boolean fixed at construction.
  */
 public final class AndroidBridgeBooleanRunnable implements Runnable {
     public final AndroidBridge bridge;
     public final String text;
     public final boolean flag;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            // Each run makes this call at most once. Any other remainder returns null.
            case 2920: {
                bridge.lookupObject(202757, text, flag);
                return null;
            }
            default:
                return null;
        }
    }

     public AndroidBridgeBooleanRunnable(AndroidBridge androidBridge, String str, boolean flag) {
         this.bridge = androidBridge;
         this.text = str;
         this.flag = flag;
     }

     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    @Override
    public final void run() {
        invoke(97532);
    }
}
