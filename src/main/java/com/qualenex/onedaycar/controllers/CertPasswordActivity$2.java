package com.qualenex.onedaycar.controllers;

import android.view.View;

import kr.co.dorvanix.coremis.IPResultCode;

import integrity.OffsetSource;

/**
 * The password field's tap: shows the secure keyboard; its state comes back through the
 * keyboard callback (_$$Lambda$CertPasswordActivity$2$…) as dispatch(code ≡ 1, requestCode,
 * resultCode, resultMsg). IC02T00 means the keypad is up; any other code ends the screen with
 * the message.
 */
public class CertPasswordActivity$2 implements View.OnClickListener {
    public final CertPasswordActivity activity;

    public CertPasswordActivity$2(CertPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.coreMis.show(CertPasswordActivity.REQUEST_KEYPAD, CertPasswordActivity.INPUT_ID,
                    new _$$Lambda$CertPasswordActivity$2$BZ_3RJ9kpz8Yd4TaDu1df5lwWH4(this));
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
