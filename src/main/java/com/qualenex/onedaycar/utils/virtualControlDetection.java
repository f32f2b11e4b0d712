/*
 * Shows a blocking alert on the main activity when an integrity check fails. Each method routes
 * through an integer dispatcher that takes the given id modulo a divisor computed from
 * OffsetSource.seed(), so which case runs depends on that runtime seed. The reachable path goes
 * from the static entry point, through the activity lookup and a Runnable posted to the UI thread,
 * to an AlertDialog whose button handler calls the activity's finish handler. Every dispatcher
 * returns null.
 */
package com.qualenex.onedaycar.utils;

import com.qualenex.onedaycar.controllers.MainActivity;

public class virtualControlDetection {
    /**
     * Entry point with no arguments; it only forwards a fixed id into the dispatcher below.
     */
    public static void virtualControlDetectionTamperAction() {
        showTamperDialog(java.lang.Integer.parseInt("216258"));
    }
    // The method id picks the branch; the modulus is derived at runtime.
    public static java.lang.Object showTamperDialog(int methodId, java.lang.Object... args) {
        // The divisor is recomputed from the seed on each call. An id whose remainder matches no
        // case falls out of the switch and returns null without doing anything.
        switch (methodId % (0x5404c6a6 ^ integrity.OffsetSource.seed())) {
            case 2:
                {
                    // The activity comes from Appl.staticDispatch. If that yields null, no dialog
                    // is built and the method still returns null.
                    MainActivity activity = (MainActivity) com.qualenex.onedaycar.Appl.staticDispatch(java.lang.Integer.parseInt("121651"));
                    if (activity != null) {
                        // The dialog is created inside a Runnable because Android requires views
                        // and dialogs to be built on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            private java.lang.Object buildTamperAlert(int methodId, java.lang.Object... args) {
                                switch (methodId % (0x5404c6a6 ^ integrity.OffsetSource.seed())) {
                                    case 2920:
                                        {
                                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, com.qualenex.onedaycar.R.style.MyDialogTheme);
                                            // The short key is fixed for the whole message. The
                                            // loop below also adds the character's position, so
                                            // the shift grows along the string: with count 2 the
                                            // offset is reduced by key + key + 2.
                                            short key = (short) (integrity.OffsetSource.seed() ^ 0xffffe9e2);
                                            // The array is sized to the input length because each
                                            // input character produces exactly one output
                                            // character.
                                            int[] chars = new int["".length()];
                                            app.integrity.StringCursor cursor = new app.integrity.StringCursor("");
                                            int count = 0;
                                            // Decode the message text one character at a time.
                                            while (cursor.hasMore()) {
                                                int ch = cursor.nextChar();
                                                app.integrity.Transform transform = app.integrity.Transform.forCode(ch);
                                                chars[count] = transform.decode(transform.offset(ch) - (key + key + count));
                                                count++;
                                            }
                                            // With setCancelable(false), back presses and outside
                                            // touches do not close the alert, so the negative
                                            // button is the only way out. Its label is decoded by
                                            // DeviceProbe.decodeText with two seed-derived keys.
                                            builder.setMessage(new java.lang.String(chars, 0, count)).setCancelable(false).setNegativeButton(app.integrity.DeviceProbe.decodeText("", (short) (integrity.OffsetSource.seed() ^ 0xffffa3d7), (short) (integrity.OffsetSource.seed() ^ 0xffffc46c)), new android.content.DialogInterface.OnClickListener() {
                                                private java.lang.Object handleDialogOk(int methodId, java.lang.Object... args) {
                                                    switch (methodId % (0x5404c6a6 ^ integrity.OffsetSource.seed())) {
                                                        case 2300:
                                                            {
                                                                android.content.DialogInterface d = (android.content.DialogInterface) args[0];
                                                                ((java.lang.Integer) args[1]).intValue();
                                                                // The click hands a fixed id to the dispatcher of
                                                                // the object returned by getFinishApp(), leaving the
                                                                // follow-up action to that object.
                                                                activity.getFinishApp().dispatch(java.lang.Integer.parseInt("293974"));
                                                        }
                                                        // After case 2300 runs, control falls through into
                                                        // default, so the click handler always returns null.
                                                        default:
                                                            return null;
                                                    }
                                                }
                                                // Public wrapper that passes any id and arguments to
                                                // the private click handler unchanged.
                                                public java.lang.Object dispatchDialogClick(int methodId, java.lang.Object... args) {
                                                    return handleDialogOk(methodId, args);
                                                }
                                                @java.lang.Override
                                                public void onClick(android.content.DialogInterface dialog, int which) {
                                                    // onClick packs the dialog and button index into
                                                    // args so that the case body can read them as
                                                    // args[0] and args[1].
                                                    handleDialogOk(java.lang.Integer.parseInt("198282"), dialog, which);
                                                }
                                            }).show();
                                        }
                                    // When case 2920 finishes showing the alert, execution falls
                                    // through into default and returns null.
                                    default:
                                        return null;
                                }
                            }
                            public java.lang.Object dispatchRun(int methodId, java.lang.Object... args) {
                                return buildTamperAlert(methodId, args);
                            }
                            @java.lang.Override
                            public void run() {
                                // run() uses a fixed id, so whether the alert appears depends only
                                // on the seed-derived divisor.
                                buildTamperAlert(java.lang.Integer.parseInt("296893"));
                            }
                        });
                    }
                    return null;
                }
        }
        return null;
    }
}
