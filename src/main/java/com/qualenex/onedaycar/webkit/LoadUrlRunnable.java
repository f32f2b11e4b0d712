/*
 * Holds a bridge and a url so that one bridge.lookupObject call carrying the url runs when run is
 * invoked. invoke acts only on a selector that leaves 2920 and returns null either way.
 */
package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

 public final class LoadUrlRunnable implements Runnable {
     public final AndroidBridge bridge;
     public final String url;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920: {
                bridge.lookupObject(138566, url);
                return null;
            }
            default:
                return null;
        }
    }

     public LoadUrlRunnable(AndroidBridge androidBridge, String url) {
         this.bridge = androidBridge;
         this.url = url;
     }

     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    @Override
    public final void run() {
        // This is the same selector that FlushCookiesRunnable.run passes.
        invoke(236071);
    }
}
