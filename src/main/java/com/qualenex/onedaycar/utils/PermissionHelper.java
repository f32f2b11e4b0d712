package com.qualenex.onedaycar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qualenex.onedaycar.conf.Prefer;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for runtime permissions and hands the answer to an OnGrantListener: dispatch(GRANTED) when
 * every permission was granted, dispatch(DENIED) otherwise. A refusal is remembered in Prefer so
 * that callers can answer at once the next time.
 */
public class PermissionHelper {

    public interface OnGrantListener {
        Object dispatch(int i, Object... args);
    }

    public static final int GRANTED = 2395;
    public static final int DENIED = 2345;

    private static final Map<Integer, OnGrantListener> pending = new HashMap<>();
    private static int nextRequestCode = 200;

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isRefused(Context context, String... permissions) {
        Prefer prefer = Prefer.from(context);
        for (String permission : permissions) {
            if (prefer.isRefused(permission)) {
                return true;
            }
        }
        return false;
    }

    public static void request(Activity activity, OnGrantListener listener, String... permissions) {
        int requestCode;
        synchronized (pending) {
            requestCode = nextRequestCode++;
            pending.put(requestCode, listener);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Called from the activity's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        OnGrantListener listener;
        synchronized (pending) {
            listener = pending.remove(requestCode);
        }
        if (listener == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        Prefer prefer = Prefer.from(context);
        for (int i = 0; i < grantResults.length; i++) {
            boolean ok = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            prefer.setRefused(permissions[i], !ok);
            granted &= ok;
        }
        listener.dispatch(granted ? GRANTED : DENIED);
    }
}
