package com.soltato.magicxsign;

import android.util.Log;

/**
 * Error of MagicXSign with its error code, plus the module's trace and log output.
 * configure(flag, level) turns tracing on (flag != 0); errors and reports are always logged.
 * Phase 1 = enter, 2 = inside, 3 = exit; level 1xx = trace, 2xx = warning, 3xx = error.
 */
public class MagicXSign_Exception extends Exception {
    private static final String TAG = "MagicXSign";
    private static boolean traceOn = false;

    private final int errorCode;

    public MagicXSign_Exception(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static void configure(int flag, int level) {
        traceOn = flag != 0;
    }

    public static void trace(String module, String message, int phase, int level) {
        if (traceOn || level >= 300)
            Log.println(level >= 300 ? Log.ERROR : Log.DEBUG, TAG, "[" + module + "][" + phase + "] " + message);
    }

    public static void traceError(String module, int code, String message, int phase, int level) {
        trace(module, "(" + code + ") " + message, phase, Math.max(level, 300));
    }

    public static void report(String module, Exception e) {
        String code = e instanceof MagicXSign_Exception ? "(" + ((MagicXSign_Exception) e).errorCode + ") " : "";
        Log.e(TAG, "[" + module + "] " + code + e.getClass().getSimpleName() + ": " + e.getMessage());
    }

    public static void log(String module, String message, int phase, int level) {
        trace(module, message, phase, level);
    }

    public static void logError(String module, int code, String message, int phase, int level) {
        traceError(module, code, message, phase, level);
    }

    public static void logException(String module, Exception e, int code) {
        Log.e(TAG, "[" + module + "] (" + code + ") " + e);
    }
}
