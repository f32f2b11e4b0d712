package com.dalleria.mvaccine.crypto;

import android.util.Log;

/**
 * Debug log of the HSM client (android.util.Log, tag "KSHsm"); dump logs a byte array's length and
 * its first bytes in hex.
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
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length && i < 32; i++)
            sb.append(String.format("%02x", data[i] & 0xff));
        Log.d(TAG, label + " [" + data.length + "] " + sb + (data.length > 32 ? "..." : ""));
    }
}
