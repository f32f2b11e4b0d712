package com.qualenex.onedaycar.utils;

import androidx.appcompat.app.AlertDialog;

import com.qualenex.onedaycar.R;
import com.qualenex.onedaycar.controllers.MainActivity;

public class Activities {

    /** Shows a message in a dialog on the given activity. */
    public static void alert(MainActivity activity, String message) {
        new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
