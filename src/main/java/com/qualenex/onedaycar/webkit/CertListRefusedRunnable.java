/*
 * Rejects the certificate-list promise with no payload when run. run() reaches that work only
 * through dispatch and its modulus taken from OffsetSource.baseOffset().
 */
package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

public class CertListRefusedRunnable implements Runnable {

    public final AndroidBridge owner;
    public final String promiseId;

    public CertListRefusedRunnable(AndroidBridge androidBridge, String promiseId) {
        this.owner = androidBridge;
        this.promiseId = promiseId;
    }

    public Object dispatch(int i, Object... args) {
        switch (i % (0x5404c6a6 ^ OffsetSource.baseOffset())) {
            case 2920:
                // No error map is attached here, while the contacts reject runnables pass a map to
                // jsonArgs.
                this.owner.webView.loadScript(Script.reject(this.promiseId));
                return null;
            default:
                return null;
        }
    }

    @Override
    public void run() {
        dispatch(320546);
    }
}
