package com.qualenex.onedaycar.webkit;

import android.content.Context;
import android.view.ViewGroup;

import integrity.OffsetSource;

/** A window the page opens (window.open); it closes itself, e.g. once it has handed off a download. */
public class PopupWebView extends BaseWebView {

    public PopupWebView(Context context) {
        super(context);
    }

    @Override
    public void onInit(Context context) {
        addJavascriptInterface(new PopupBridge(), PopupBridge.NAME);
        setWebViewClient(new BaseWebViewClient(context));
    }

    public Object dispatch(int op, Object... args) {
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 4:
                // close
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                destroy();
                return null;
        }
        return super.dispatch(op, args);
    }
}
