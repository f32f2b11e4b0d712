/*
 * Subclass of AndroidBridge that only passes its web view to the parent.
 */
package com.qualenex.onedaycar.webkit;

/**
 * 擴充 AndroidBridge
 */

public class AndroidBridgeEx extends AndroidBridge {
    public AndroidBridgeEx(MainWebView webview) {
        super(webview);
    }
}
