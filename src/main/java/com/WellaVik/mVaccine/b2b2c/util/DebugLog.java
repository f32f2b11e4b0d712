/*
 * Holds the log helpers for this package. Only getCallerLogMessage and xorDecode do any work;
 * every other method has an empty body, so calling it has no effect. xorDecode turns the encoded
 * string literals used across the package into text.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

public final class DebugLog {
    public static final String TAG = "DebugLog";

    /**
     * Takes the stack frame at index 4 of the current thread's trace; a shallower stack throws
     * ArrayIndexOutOfBoundsException. The message is a prefix, the frame's file name with one
     * decoded substring removed, a separator, the method name, another separator, and str. A frame
     * without a file name makes replace throw NullPointerException.
     */
    public static String getCallerLogMessage(String str) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement sTraceElement = stackTrace[4];
        String prefix = StringTriple.decodeXor("");
        String fileName = sTraceElement.getFileName();
        String removedPart = DebugLog.xorDecode("");
        String replacedFileName = fileName.replace(removedPart, "");
        String separator = StringTriple.decodeXor("");
        String methodName = sTraceElement.getMethodName();
        String methodSeparator = xorDecode("");
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(replacedFileName).append(separator).append(methodName).append(methodSeparator).append(str);
        return sb.toString();
    }

    public static void resetLog() {
    }

    public static void startLog() {
    }

    public static void stopLog() {
    }

    public static void clearLog() {
    }

    public static void logContext(Context context, String msg) {
    }

    public static void logInfo(String str) {
    }

    public static void logError(String str) {
    }

    public static void logDebug(String opMsg) {
    }

    public static void logMessage(String str) {
    }

    public static void warnLog(String str) {
    }

    public static void clearDebugState() {
    }

    /**
     * Walks from the last char to the first, applying XOR to the chars alternately with '6' and
     * ':', with the last index always getting '6'. For length 4, indexes 3 and 1 use '6' and
     * indexes 2 and 0 use ':'; for length 3, indexes 2 and 0 use '6'. The key a position gets
     * therefore depends on its distance from the end of the string.
     */
    public static String xorDecode(String encoded) {
        char[] decoded = new char[encoded.length()];
        int i2 = decoded.length - 1;
        while (i2 >= 0) {
            int charIdx = i2 - 1;
            char c = encoded.charAt(i2);
            decoded[i2] = (char) (c ^ '6');
            if (charIdx < 0) {
                break;
            }
            char nextC = encoded.charAt(charIdx);
            decoded[charIdx] = (char) (nextC ^ ':');
            i2 = charIdx - 1;
        }
        String result = new String(decoded);
        return result;
    }
}
