package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

 /**
  * Forwards the three Strings in constructor order as first, second, third. Swapping constructor
  * arguments changes the call.
  */
 public final class SetWebAppDataRunnable implements Runnable {
     public final AndroidBridge bridge;
     public final String first;
     public final String second;
     public final String third;

    /**
     * Always returns null, so dispatch callers never get a result.
     */
    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920: {
                bridge.lookupObject(196003, first, second, third);
                return null;
            }
            default:
                return null;
        }
    }

     public SetWebAppDataRunnable(AndroidBridge androidBridge, String str, String str2, String str3) {
         this.bridge = androidBridge;
         this.first = str;
         this.second = str2;
         this.third = str3;
     }

     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    @Override
    public final void run() {
        invoke(263103);
    }
}
