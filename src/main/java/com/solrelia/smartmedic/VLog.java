package com.solrelia.smartmedic;

import android.util.Log;

/** The scan SDK's log: a thin wrapper around android.util.Log. */
public final class VLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
