package com.dalleria.mvaccine.crypto;

import android.util.Log;

/**
 * Debug log of the HSM client (android.util.Log, tag "KSHsm"); dump logs a byte array's length, not
 * its bytes (certificates and keys pass through it).
 */
public final class Logger2 {
    private static final String TAG = "KSHsm";

    private Logger2() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(TAG, tag + " " + msg);
    }

    public static void dump(String label, byte[] data) {
        if (data == null) {
            Log.d(TAG, label + " null");
            return;
        }
        Log.d(TAG, label + " [" + data.length + "]");
    }
}
