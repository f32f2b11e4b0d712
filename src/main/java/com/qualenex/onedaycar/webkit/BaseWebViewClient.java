package com.qualenex.onedaycar.webkit;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualenex.onedaycar.R;
import com.qualenex.onedaycar.utils.Contexts;

import integrity.OffsetSource;

/** The web views' client: keeps the session cookies once a page has loaded and reports load errors. */
public class BaseWebViewClient extends WebViewClient {
    public final Context context;

    public BaseWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.post(new FlushCookiesRunnable(this, view, context));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request == null || request.isForMainFrame()) {
            view.post(new LoadErrorRunnable(this, view, context));
        }
    }

    public Object dispatch(int op, Object... args) {
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2:
                // page loaded: keep its cookies
                CookieManager.getInstance().flush();
                return null;
            case 3: {
                // main page failed to load
                Context ctx = (Context) args[1];
                Contexts.toast(ctx, ctx.getString(R.string.page_load_error));
                return null;
            }
        }
        return null;
    }
}
