package com.qualenex.onedaycar.webkit;

import android.app.Application;
import android.webkit.CookieManager;

import integrity.OffsetSource;

/** The web app's session: one per process, started at app launch; it owns the cookie store. */
public class MainSession {
    private static MainSession instance;

    public final Application application;
    public boolean started;

    private MainSession(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        instance = new MainSession(application);
    }

    public static Object staticDispatch(int op, Object... args) {
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 12:
                return instance;
        }
        return null;
    }

    public Object dispatch(int op, Object... args) {
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 1: {
                // start: cookies on, the last run's session cookies dropped
                CookieManager cookies = CookieManager.getInstance();
                cookies.setAcceptCookie(true);
                cookies.removeSessionCookies(null);
                started = true;
                return null;
            }
            case 3:
                return CookieManager.getInstance();
        }
        return null;
    }
}
