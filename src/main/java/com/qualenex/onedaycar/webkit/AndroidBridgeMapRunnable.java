/*
 * Defers bridge.lookupObject with a promise id and a Map captured at construction. The raw Map is
 * stored by reference, not copied, so edits made to it before run reach the bridge. invoke returns
 * null on every path.
 */
package com.qualenex.onedaycar.webkit;

import java.util.Map;

import integrity.OffsetSource;

 public final class AndroidBridgeMapRunnable implements Runnable {
     public final AndroidBridge bridge;
     public final String promiseId;
     public final Map map;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920: {
                // Arguments follow constructor order: promiseId, then map.
                bridge.lookupObject(229792, promiseId, map);
                return null;
            }
            default:
                return null;
        }
    }

     public AndroidBridgeMapRunnable(AndroidBridge androidBridge, String promiseId, Map map) {
         this.bridge = androidBridge;
         this.promiseId = promiseId;
         this.map = map;
     }

     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    @Override
    public final void run() {
        invoke(212418);
    }
}
