/*
 * Implements PreferEdit by passing a captured key and value, plus the editor handed to run, to the
 * static AndroidBridge.putEditorString. Unlike the Runnable wrappers, invoke acts on a remainder
 * of 2921 and reads the editor from args[0].
 */
package com.qualenex.onedaycar.webkit;

import android.content.SharedPreferences;

import com.qualenex.onedaycar.conf.PreferEdit;

import integrity.OffsetSource;

 public final class AndroidBridgePutEditorLambda implements PreferEdit {
     public final String key;
     public final String value;

    private Object invoke(int code, Object... args) {

        // Dispatch on the selector reduced by a runtime modulus
        switch (code % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2921: {
                // When reached through dispatch, empty args throws ArrayIndexOutOfBoundsException
                // and a non-Editor first argument throws ClassCastException.
                AndroidBridge.putEditorString(199408, this.key, this.value, (SharedPreferences.Editor) args[0]);
                return null;
            }
            default:
                return null;
        }
    }

     public AndroidBridgePutEditorLambda(String key, String value) {
         this.key = key;
         this.value = value;
     }

    @Override
     public Object dispatch(int code, Object... args) {
         return invoke(code, args);
     }

    @Override
    public final void run(SharedPreferences.Editor editor) {
        invoke(232693, editor);
    }
}
