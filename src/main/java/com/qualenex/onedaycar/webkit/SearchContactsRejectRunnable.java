package com.qualenex.onedaycar.webkit;

import java.util.Map;

import integrity.OffsetSource;

public class SearchContactsRejectRunnable implements Runnable {

    public final AndroidBridge owner;
    public final Map val$map;
    public final String promiseId;

    public SearchContactsRejectRunnable(AndroidBridge androidBridge, String promiseId, Map map) {
        this.owner = androidBridge;
        this.promiseId = promiseId;
        this.val$map = map;
    }

    public Object dispatch(int i, Object... args) {
        switch (i % (0x5404c6a6 ^ OffsetSource.baseOffset())) {
            case 2920:
                this.owner.webView.loadScript(Script.reject(this.promiseId).jsonArgs(this.val$map));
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
