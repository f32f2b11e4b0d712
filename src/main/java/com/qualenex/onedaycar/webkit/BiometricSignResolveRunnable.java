package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

 /**
  * Defers one owner.dispatch call with the promise id and signed data captured at construction.
  */
 public final class BiometricSignResolveRunnable implements Runnable {
     public final BiometricSignCallback owner;
     public final String promiseId;
     public final Object signData;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            // Only a selector whose remainder is 2920 does work. Every other selector returns null
            // without side effects.
            case 2920: {
                owner.dispatch(3381, promiseId, signData);
                return null;
            }
            default:
                return null;
        }
    }

     public BiometricSignResolveRunnable(BiometricSignCallback owner, String promiseId, Object signData) {
         this.owner = owner;
         this.promiseId = promiseId;
         this.signData = signData;
     }

     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    @Override
    public final void run() {
        invoke(182007);
    }
}
