package com.qualenex.onedaycar.controllers;

import android.view.View;

import kr.co.dorvanix.coremis.IPResultCode;

import integrity.OffsetSource;

/**
 * The password field's tap: shows the secure keyboard; its state comes back through the
 * keyboard callback (KeypadStateListener) as dispatch(code ≡ 1, requestCode,
 * resultCode, resultMsg). IC02T00 means the keypad is up; any other code ends the screen with
 * the message.
 */
public class ShowKeypadListener implements View.OnClickListener {
    public final CertPasswordActivity activity;

    public ShowKeypadListener(CertPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.coreMis.show(CertPasswordActivity.REQUEST_KEYPAD, CertPasswordActivity.INPUT_ID,
                    new KeypadStateListener(this));
        } catch (ClassNotFoundException e) {
            activity.finishCanceled(e.toString());
        }
    }

    public Object dispatch(int op, Object... args) {
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 1: {
                String resultCode = (String) args[1];
                String resultMsg = (String) args[2];
                if (!IPResultCode.IC02T00.equals(resultCode)) {
                    activity.runOnUiThread(() -> activity.finishCanceled(resultMsg));
                }
                return null;
            }
        }
        return null;
    }
}
