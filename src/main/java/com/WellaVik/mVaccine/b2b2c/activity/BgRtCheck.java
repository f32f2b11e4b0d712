package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.qualenex.onedaycar.R;
import com.solrelia.smartmedic.core.Constants;

/**
 * Background root check: asks the isolated service whether Magisk is present. Rooted: the user
 * chooses to go on (1220), to decide later (1210) or to leave the app (1200); not rooted: 1000.
 * 1000 and 1220 are set and broadcast like BackgroundScan's; 1210 and 1200 are only set.
 */
public class BgRtCheck extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.whenBound(this, this::check);
    }

    private void check() {
        if (isFinishing()) {
            return;
        }
        if (!CommonUtil.isMagiskPresent()) {
            setResultAndBroadcasting(Constants.EMPTY_VIRUS);
            finish();
            return;
        }
        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(R.string.mvaccine_root_found)
                .setPositiveButton(R.string.mvaccine_ok, new BgRtCheckResult1220Listener(this))
                .setNeutralButton(R.string.mvaccine_cancel, new BgRtCheckResult1210Listener(this))
                .setNegativeButton(R.string.mvaccine_finish, new BgRtCheckResult1200Listener(this))
                .create().show();
    }

    public void setResultAndBroadcasting(int resultCode) {
        setResult(resultCode);
        sendBroadcast(new Intent(BackgroundScan.ACTION_RESULT).setPackage(getPackageName())
                .putExtra(BackgroundScan.EXTRA_CODE, resultCode));
    }
}
