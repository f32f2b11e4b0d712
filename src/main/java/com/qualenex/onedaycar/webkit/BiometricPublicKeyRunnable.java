/*
 * Runnable that asks BiometricHelper for a public key on behalf of the page and routes the answer
 * back to the promise named by promiseId. run() only forwards into dispatch, whose selector is
 * reduced modulo a value from OffsetSource.baseOffset(). The working case passes a
 * BiometricPublicKeyCallback that holds this runnable, which is how the callback later reaches
 * owner and promiseId.
 */
package com.qualenex.onedaycar.webkit;

import com.qualenex.onedaycar.biometrics.BiometricHelper;
import com.qualenex.onedaycar.controllers.MainActivity;

import integrity.OffsetSource;

public class BiometricPublicKeyRunnable implements Runnable {

    public final AndroidBridge owner;
    public final String promiseId;

    public BiometricPublicKeyRunnable(AndroidBridge androidBridge, String promiseId) {
        this.owner = androidBridge;
        this.promiseId = promiseId;
    }

    public Object dispatch(int i, Object... args) {
        switch (i % (0x5404c6a6 ^ OffsetSource.baseOffset())) {
            // Both the helper instance and the activity are fetched by numeric selectors, from
            // BiometricHelper.staticDispatch and from owner.lookupObject respectively, and cast
            // without checks.
            case 2920:
                ((BiometricHelper) BiometricHelper.staticDispatch(10168)).requestPublicKey((MainActivity) this.owner.lookupObject(128416), new BiometricPublicKeyCallback(this));
                return null;
            default:
                return null;
        }
    }

    @Override
    public void run() {
        dispatch(205660);
    }
}
