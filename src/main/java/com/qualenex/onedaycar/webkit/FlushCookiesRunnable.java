/*
 * Captures a BaseWebViewClient, a WebView and a Context so that run can later hand the view and
 * the context to client.dispatch behind a fixed leading int. invoke makes the call only on a
 * remainder of 2920 and returns null on both paths.
 */
package com.qualenex.onedaycar.webkit;

import android.content.Context;
import android.webkit.WebView;

import integrity.OffsetSource;

 public final class FlushCookiesRunnable implements Runnable {
     public final BaseWebViewClient client;
     public final WebView webView;
     public final Context context;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2920: {
                client.dispatch(300733, webView, context);
                return null;
            }
            default:
                return null;
        }
    }

     public FlushCookiesRunnable(BaseWebViewClient baseWebViewClient, WebView webView, Context context) {
         this.client = baseWebViewClient;
         this.webView = webView;
         this.context = context;
     }

     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    @Override
    public final void run() {
        // This selector must leave a remainder of 2920 under the runtime modulus for the client
        // call to happen.
        invoke(236071);
    }
}
