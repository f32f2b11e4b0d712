package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

 /**
  * Forwards three Strings in order. A different lookupObject first argument separates it from
  * SetWebAppDataRunnable.
  */
 public final class SetWsCacheRunnable implements Runnable {
     public final AndroidBridge bridge;
     public final String promiseId;
     public final String key;
     public final String value;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            // Argument order matches constructor order: promiseId, key, value.
            case 2920: {
                bridge.lookupObject(104773, promiseId, key, value);
                return null;
            }
            default:
                return null;
        }
    }

     public SetWsCacheRunnable(AndroidBridge androidBridge, String promiseId, String key, String value) {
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
        invoke(232692);
    }
}
