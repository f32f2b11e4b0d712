package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

 /**
  * Carries one Script to bridge.lookupObject. The Script reference is shared with whoever created
  * this runnable.
  */
 public final class PreferenceScriptRunnable implements Runnable {
     public final AndroidBridge bridge;
     public final Script script;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920: {
                bridge.lookupObject(91252, script);
                return null;
            }
            default:
                return null;
        }
    }

     public PreferenceScriptRunnable(AndroidBridge androidBridge, Script script) {
         this.bridge = androidBridge;
         this.script = script;
     }

     /**
      * Public entry to invoke with any selector. args are unused here.
      */
     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    @Override
    public final void run() {
        invoke(229313);
    }
}
