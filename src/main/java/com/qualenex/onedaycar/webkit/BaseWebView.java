/*
 * Abstract WebView base that sets up JavaScript, storage, zoom, popups, mixed content, cookies,
 * the user agent and downloads when it is built, then hands off to a subclass hook. Every
 * constructor runs init, and init ends by calling onInit, so subclasses always start from a
 * configured view. Public operations such as loadScript, onResume and onPause don't act directly.
 * They pass an integer code to dispatch, which forwards to performAction, where the code, reduced
 * modulo a divisor worked out at run time, picks a case. The download listener is also obtained
 * through dispatch.
 */
package com.qualenex.onedaycar.webkit;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.qualenex.onedaycar.BuildConfig;
import com.qualenex.onedaycar.utils.Contexts;

import app.integrity.DeviceProbe;
import app.integrity.Entropy;
import integrity.OffsetSource;
import app.integrity.ProcessInfo;
import app.integrity.StringCursor;
import app.integrity.Transform;
import app.integrity.Utils;

public abstract class BaseWebView extends WebView {
    public BaseWebView(Context context) {
        super(context);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        init(context);
    }

    /**
     * Subclass hook, called as the last step of init once settings, cookies and the download
     * listener are in place. It runs again whenever performAction's re-initialise case runs init
     * again.
     */
    public abstract void onInit(final Context context);

    private void init(final Context context) {
        final WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Fixes page text at 100 percent, so the system font scale does not resize web content.
        settings.setTextZoom(100);
        settings.setSaveFormData(false);

        settings.setSupportMultipleWindows(true);                           // 窗口多開
        settings.setJavaScriptCanOpenWindowsAutomatically(true);            // 開啟 window.open / window.close 功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks HTTP subresources on HTTPS pages. The call exists only from Lollipop, hence
            // the version guard.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        this.clearCache(true);          // 清除 cache
        this.clearHistory();            // 清除 history
        settings.setAppCacheEnabled(false);

        // text appended to the default user agent, decoded at run time
        final String userAgentTag;
        {
            // Builds the user agent tag character by character. Each character's Transform value
            // is shifted by a position-dependent amount made from two run-time seeds, then mapped
            // back to a character.
            short base = (short) (Entropy.seed() ^ 0xffffe9d2);
            short offset = (short) (Entropy.seed() ^ 0xfffffcc9);
            int[] codes = new int["".length()];
            StringCursor cursor = new StringCursor("");
            int pos = 0;
            while (cursor.hasNext()) {
                int ch = cursor.next();
                Transform transform = Transform.forChar(ch);
                codes[pos] = transform.fromValue(transform.toValue(ch) - (base + pos) + offset);
                pos++;
            }
            userAgentTag = new String(codes, 0, pos);
        }
        // The final user agent is the WebView default, then the decoded tag, two more decoded
        // parts and the app version name, in that order.
        settings.setUserAgentString(settings.getUserAgentString() + userAgentTag
                + DeviceProbe.decode("", (short) (ProcessInfo.seed() ^ 0x3786))
                + Utils.decode("", (short) (ProcessInfo.seed() ^ 0x568f), (short) (ProcessInfo.seed() ^ 0x7ae2))
                + Contexts.getVersionName(context));
        // Only debug builds send DISPATCH_DEBUG through dispatch.
        if (BuildConfig.DEBUG) {
            this.dispatch(DISPATCH_DEBUG);
        }
        // 禁止長按動作
        this.setLongClickable(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are accepted for this view only on Lollipop and later. The
            // CookieManager is fetched through MainSession's dispatchers, not
            // CookieManager.getInstance().
            CookieManager cookieMgr = (CookieManager) ((MainSession) MainSession.staticDispatch(229784)).dispatch(74341);
            cookieMgr.setAcceptThirdPartyCookies(this, true);
        }

        // The listener is whatever dispatch returns for DISPATCH_DOWNLOAD. In performAction only
        // case 11 returns an object, a new DownloadHandler bound to this view; every other case
        // returns null.
        this.setDownloadListener( (DownloadListener)this.dispatch(DISPATCH_DOWNLOAD) );

        this.onInit(context);
    }

    @Override
    public void onResume() {
        this.dispatch(DISPATCH_ON_RESUME);
    }

    @Override
    public void onPause() {
        this.dispatch(DISPATCH_ON_PAUSE);
    }

    public void loadScript(String scriptText) {
        this.dispatch(DISPATCH_LOAD_SCRIPT, scriptText);
    }

    public void loadScript(Script script) {
        this.dispatch(DISPATCH_LOAD_SCRIPT2, script);
    }

    private Object performAction(int op, Object... args) {
        // Only the remainder matters, so each public code must reduce to one of the case labels
        // below. A remainder with no case does nothing and returns null.
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
            // Case 1 loads a Script's string form through loadUrl; case 2 loads a raw string.
            case 1: this.loadUrl(((Script)args[0]).toString()); break;
            case 2: this.loadUrl((String)args[0]); break;
            case 11: return new DownloadHandler(this);
            // Case 12 runs the whole init again with the given Context, including cache clearing
            // and the onInit hook.
            case 12:
                this.init(
                    (Context)args[0]
                );
                break;
            case 13:
                WebView.setWebContentsDebuggingEnabled(true);
                break;
            // Cases 14 and 15 drive CookieSyncManager only below Lollipop; on newer versions they
            // do nothing.
            case 14: if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { CookieSyncManager.getInstance().startSync(); } break;
            case 15: if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { CookieSyncManager.getInstance().stopSync(); } break;
            // Cases 16 and 17 re-enter dispatch with the session stop and start codes rather than
            // acting here.
            case 16: this.dispatch(DISPATCH_STOP_SESSION); break;
            case 17: this.dispatch(DISPATCH_START_SESSION); break;
        }
        return null;
    }

    /**
     * Single public entry point. The return value is non-null only for the case that creates a
     * DownloadHandler.
     */
    public Object dispatch(int op, Object... args) {
        return this.performAction(op, args);
    }

    /**
     * Codes passed to dispatch; each is mapped to a case by the modulo in performAction, not by
     * its literal value.
     */
    static final int DISPATCH_LOAD_SCRIPT = 219637;
    static final int DISPATCH_LOAD_SCRIPT2 = 94613;
    static final int DISPATCH_DOWNLOAD = 16906;
    private static final int DISPATCH_DEBUG = 141931;
    private static final int DISPATCH_START_SESSION = 168964;
    private static final int DISPATCH_STOP_SESSION = 317641;
    private static final int DISPATCH_ON_RESUME = 98008;
    private static final int DISPATCH_ON_PAUSE = 219651;
}
