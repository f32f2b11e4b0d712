package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

 /**
  * Forwards three Strings in order. A different lookupObject first argument separates it from
  * SetWebAppDataRunnable.
  */
 public final class SetWsCacheRunnable implements Runnable {
     public final AndroidBridge bridge;
     public final String first;
     public final String second;
     public final String third;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            // Argument order matches constructor order: str, str2, str3.
            case 2920: {
                bridge.lookupObject(104773, first, second, third);
                return null;
            }
            default:
                return null;
        }
    }

     public SetWsCacheRunnable(AndroidBridge androidBridge, String str, String str2, String str3) {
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
        invoke(232692);
    }
}
