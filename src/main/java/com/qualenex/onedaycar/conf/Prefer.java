package com.qualenex.onedaycar.conf;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualenex.onedaycar.R;

import integrity.OffsetSource;

/**
 * The app's settings, kept in its SharedPreferences: the stored update version, the web app's
 * start address, the permissions the user refused, and the values the page saves.
 */
public class Prefer {
    public static final String FILE = "prefer";
    public static final String KEY_APP_UPDATE_VERSION = "app_update_version";
    public static final String KEY_WEB_URL = "web_url";
    public static final String KEY_E2E_URL = "e2e_url";
    public static final String KEY_E2E_SERVER_DN = "e2e_server_dn";
    public static final String KEY_REFUSED_PREFIX = "refused:";

    private final Context context;
    private final SharedPreferences prefs;

    private Prefer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static Prefer from(Context context) {
        return new Prefer(context);
    }

    public Object dispatch(int op, Object... args) {
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 3:
                return prefs.getInt(KEY_APP_UPDATE_VERSION, 0);
        }
        return null;
    }

    public void setAppUpdateVersion(int version) {
        prefs.edit().putInt(KEY_APP_UPDATE_VERSION, version).apply();
    }

    /** The web app's start address: the saved setting, else the app's resource value. */
    public String getWebUrl() {
        return prefs.getString(KEY_WEB_URL, context.getString(R.string.web_url));
    }

    /** The app's E2E API address: the saved setting, else the app's resource value. */
    public String getE2EUrl() {
        return prefs.getString(KEY_E2E_URL, context.getString(R.string.e2e_url));
    }

    /** The DN of the E2E server's certificate that the secure channel checks. */
    public String getE2EServerDn() {
        return prefs.getString(KEY_E2E_SERVER_DN, context.getString(R.string.e2e_server_dn));
    }

    public boolean isRefused(String permission) {
        return prefs.getBoolean(KEY_REFUSED_PREFIX + permission, false);
    }

    public void setRefused(String permission, boolean refused) {
        prefs.edit().putBoolean(KEY_REFUSED_PREFIX + permission, refused).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /** Runs the given edit on one editor and saves it. */
    public void edit(PreferEdit edit) {
        SharedPreferences.Editor editor = prefs.edit();
        edit.run(editor);
        editor.apply();
    }
}
