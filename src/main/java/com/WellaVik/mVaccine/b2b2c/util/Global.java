package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.widget.Toast;

/** Toasts of the scan screens, and where the scan server is. */
public final class Global {
    /** System property with the scan report/update server's base URL (e.g. http://127.0.0.1:8080). */
    public static final String SERVER_PROPERTY = "mvaccine.server";

    /** Shows the string resource mvaccine_toast_<code>; codes without one show nothing. */
    public static void ToastMessage(Context context, int code) {
        int id = context.getResources().getIdentifier("mvaccine_toast_" + code, "string", context.getPackageName());
        if (id != 0) {
            Toast.makeText(context, context.getString(id), Toast.LENGTH_SHORT).show();
        }
    }

    /** The scan server's base URL, or null when none is set. */
    public static String serverUrl() {
        String url = System.getProperty(SERVER_PROPERTY);
        return url == null || url.length() == 0 ? null : url;
    }
}
