/*
 * Rejects a contact-search promise on the page, sending the stored error map as JSON arguments.
 * run() reaches this only through dispatch and its modulus taken from OffsetSource.baseOffset().
 */
package com.qualenex.onedaycar.webkit;

import java.util.Map;

import integrity.OffsetSource;

public class SearchContactsRejectRunnable implements Runnable {

    public final AndroidBridge owner;
    public final Map error;
    public final String promiseId;

    public SearchContactsRejectRunnable(AndroidBridge androidBridge, String promiseId, Map error) {
        this.owner = androidBridge;
        this.promiseId = promiseId;
        this.error = error;
    }

    public Object dispatch(int i, Object... args) {
        switch (i % (0x5404c6a6 ^ OffsetSource.baseOffset())) {
            case 2920:
                // The map is serialized when run executes, not at construction, so its contents at
                // that moment are what the page receives.
                this.owner.webView.loadScript(Script.reject(this.promiseId).jsonArgs(this.error));
                return null;
            default:
                return null;
        }
    }

    @Override
    public void run() {
        dispatch(60363);
    }
}
