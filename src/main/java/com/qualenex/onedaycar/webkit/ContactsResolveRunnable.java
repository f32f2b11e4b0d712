/*
 * Resolves a contacts promise with the result map serialized as JSON, and logs the script at debug
 * level first. run() reaches this only through dispatch and its modulus taken from
 * OffsetSource.baseOffset().
 */
package com.qualenex.onedaycar.webkit;

import java.util.Map;

import integrity.OffsetSource;
import integrity.RandomSource;
import app.integrity.Utils;

public class ContactsResolveRunnable implements Runnable {

    public final AndroidBridge owner;
    public final String promiseId;
    public final Map result;

    public ContactsResolveRunnable(AndroidBridge androidBridge, String promiseId, Map map) {
        this.owner = androidBridge;
        this.promiseId = promiseId;
        this.result = map;
    }

    public Object dispatch(int i, Object... args) {
        switch (i % (0x5404c6a6 ^ OffsetSource.baseOffset())) {
            case 2920:
                // This script object is built only for the log line.
                Script script = Script.resolve(this.promiseId).jsonArgs(this.result);
                AndroidBridge.LOG.debug(Utils.decodeString("", (short) (RandomSource.nextRandomInt() ^ 0xffffa847), (short) (RandomSource.nextRandomInt() ^ 0xffffb857)), script);
                // The script loaded here is built again from the same promise id and map instead
                // of reusing the logged object, so both carry the same content.
                this.owner.webView.loadScript(Script.resolve(this.promiseId).jsonArgs(this.result));
                return null;
            default:
                return null;
        }
    }

    @Override
    public void run() {
        dispatch(63742);
    }
}
