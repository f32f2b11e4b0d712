/*
 * When run, resolves a Script by promise id, adds the device id as a string argument and loads the
 * result into the bridge's web view. dispatch offers the same run through an integer code.
 */
package com.qualenex.onedaycar.webkit;

import integrity.OffsetSource;

public class ScriptRunnable implements Runnable {
    public final AndroidBridge bridge;
    public final String promiseId;
    public final String deviceId;

    public ScriptRunnable(final AndroidBridge owner, final String promiseId, final String deviceId) {
        this.bridge = owner;
        this.promiseId = promiseId;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        bridge.webView.loadScript( Script.resolve(promiseId).stringArgs(deviceId) );
    }

    public Object dispatch(int op, Object... args) {
        // Only a code leaving remainder 2920 runs the script; any other code returns null without
        // acting.
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920:
                run();
                break;
        }
        return null;
    }

}
