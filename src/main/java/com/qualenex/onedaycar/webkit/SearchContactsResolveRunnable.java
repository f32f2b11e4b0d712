/*
 * Resolves a contact-search promise with the result map as JSON, and logs the script at debug
 * level first. run() reaches this only through dispatch and its modulus taken from
 * OffsetSource.baseOffset().
 */
package com.qualenex.onedaycar.webkit;

import java.util.Map;

import integrity.OffsetSource;
import app.integrity.SignatureUtils;

public class SearchContactsResolveRunnable implements Runnable {

    public final AndroidBridge owner;
    public final String promiseId;
    public final Map result;

    public SearchContactsResolveRunnable(AndroidBridge androidBridge, String promiseId, Map map) {
        this.owner = androidBridge;
        this.promiseId = promiseId;
        this.result = map;
    }

    public Object dispatch(int i, Object... args) {
        switch (i % (0x5404c6a6 ^ OffsetSource.baseOffset())) {
            case 2920:
                // This script object is used only for the debug log, whose text key is derived
                // from OffsetSource.baseOffset().
                Script script = Script.resolve(this.promiseId).jsonArgs(this.result);
                AndroidBridge.LOG.debug(SignatureUtils.decodeText("", (short) (OffsetSource.baseOffset() ^ 0xffffd2e1)), script);
                // The loaded script is rebuilt from the same promise id and map, so it matches the
                // one that was logged.
                this.owner.webView.loadScript(Script.resolve(this.promiseId).jsonArgs(this.result));
                return null;
            default:
                return null;
        }
    }

    @Override
    public void run() {
        dispatch(269861);
    }
}
