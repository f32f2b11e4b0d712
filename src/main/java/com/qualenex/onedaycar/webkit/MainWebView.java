package com.qualenex.onedaycar.webkit;

import android.content.Context;
import android.util.AttributeSet;

/** The web view that shows the web app, with the JavaScript bridge registered. */
public class MainWebView extends BaseWebView {
    public AndroidBridge bridge;

    public MainWebView(Context context) {
        super(context);
    }

    public MainWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onInit(Context context) {
        bridge = new AndroidBridgeEx(this);
        addJavascriptInterface(bridge, AndroidBridge.NAME);
        setWebViewClient(new BaseWebViewClient(context));
    }
}
