package com.qualenex.onedaycar.webkit;

import java.util.Map;

import integrity.OffsetSource;

 /**
  * Defers owner.dispatch with the captured promise id and error Map. The map is kept by reference, not
  * copied.
  */
 public final class BiometricSignRejectRunnable implements Runnable {
     public final BiometricSignCallback owner;
     public final String promiseId;
     public final Map error;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920: {
                owner.dispatch(81097, promiseId, error);
                return null;
            }
            default:
                return null;
        }
    }

     public BiometricSignRejectRunnable(BiometricSignCallback owner, String promiseId, Map error) {
         this.owner = owner;
         this.promiseId = promiseId;
         this.error = error;
     }

     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    /**
     * run has an effect only if its fixed selector reduces to 2920. Otherwise it does nothing.
     */
    @Override
    public final void run() {
        invoke(80637);
    }
}
