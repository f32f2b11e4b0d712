package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

 /**
  * Same as PreferenceScriptRunnable except for the lookupObject first argument and the run
  * selector.
  */
 public final class WsCacheScriptRunnable implements Runnable {
     public final AndroidBridge bridge;
     public final Script script;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920: {
                bridge.lookupObject(270338, script);
                return null;
            }
            default:
                return null;
        }
    }

     public WsCacheScriptRunnable(AndroidBridge androidBridge, Script script) {
         this.bridge = androidBridge;
         this.script = script;
     }

     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    /**
     * run discards invoke's return value, which is always null.
     */
    @Override
    public final void run() {
        invoke(205660);
    }
}
