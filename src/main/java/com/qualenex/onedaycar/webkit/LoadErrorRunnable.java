package com.qualenex.onedaycar.webkit;

import android.content.Context;
import android.webkit.WebView;

import integrity.OffsetSource;

 /**
  * Same as FlushCookiesRunnable, but with a different first argument to client.dispatch and a
  * different run selector.
  */
 public final class LoadErrorRunnable implements Runnable {
     public final BaseWebViewClient client;
     public final WebView webView;
     public final Context context;

    /**
     * A zero divisor from the XOR throws ArithmeticException. Every remainder other than 2920
     * returns null.
     */
    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920: {
                client.dispatch(226396, webView, context);
                return null;
            }
            default:
                return null;
        }
    }

     public LoadErrorRunnable(BaseWebViewClient baseWebViewClient, WebView webView, Context context) {
         this.client = baseWebViewClient;
         this.webView = webView;
         this.context = context;
     }

     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    @Override
    public final void run() {
        invoke(283377);
    }
}
