/*
 * Resolves the certificate-list promise with the list serialized as JSON arguments. run() reaches
 * this only through dispatch, whose selector is reduced modulo a value from
 * OffsetSource.baseOffset().
 */
package com.qualenex.onedaycar.webkit;

import java.util.List;

import integrity.OffsetSource;

public class CertListResolveRunnable implements Runnable {

    public final AndroidBridge owner;
    public final String promiseId;
    public final List list;

    public CertListResolveRunnable(AndroidBridge androidBridge, String promiseId, List list) {
        this.owner = androidBridge;
        this.promiseId = promiseId;
        this.list = list;
    }

    public Object dispatch(int i, Object... args) {
        switch (i % (0x5404c6a6 ^ OffsetSource.baseOffset())) {
            case 2920:
                // The list is held by reference from construction, so its contents at run time are
                // what the page receives.
                this.owner.webView.loadScript(Script.resolve(this.promiseId).jsonArgs(this.list));
                return null;
            default:
                return null;
        }
    }

    @Override
    public void run() {
        dispatch(13057);
    }
}
