/*
 * Rejects a certificate-list promise on the page without a payload, then shows an alert on the
 * main activity. run() forwards to dispatch, whose selector is reduced modulo a value from
 * OffsetSource.baseOffset() to reach the case that does the work.
 */
package com.qualenex.onedaycar.webkit;

import com.qualenex.onedaycar.controllers.MainActivity;
import com.qualenex.onedaycar.utils.Activities;

import app.integrity.Counter2;
import integrity.OffsetSource;
import app.integrity.ZipSignatureUtils;

public class CertListFailedRunnable implements Runnable {

    public final AndroidBridge owner;
    public final String promiseId;

    public CertListFailedRunnable(AndroidBridge androidBridge, String promiseId) {
        this.owner = androidBridge;
        this.promiseId = promiseId;
    }

    public Object dispatch(int i, Object... args) {
        switch (i % (0x5404c6a6 ^ OffsetSource.baseOffset())) {
            case 2920:
                // The rejection is sent before the alert, and the page gets no error object, only
                // the rejected promise.
                this.owner.webView.loadScript(Script.reject(this.promiseId));
                Activities.alert((MainActivity) this.owner.lookupObject(314261), ZipSignatureUtils.decodeString("", (short) (Counter2.nextCount() ^ 0x24d1)));
                return null;
            default:
                return null;
        }
    }

    @Override
    public void run() {
        dispatch(134701);
    }
}
