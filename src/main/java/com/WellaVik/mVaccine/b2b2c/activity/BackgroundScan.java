package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.qualenex.onedaycar.R;
import com.solrelia.smartmedic.core.Constants;

import java.util.ArrayList;

/**
 * Result of a background check, told to the user and broadcast to the host app
 * ({@link #ACTION_RESULT}, extras {@link #EXTRA_CODE} and {@link #EXTRA_PACKAGES}).
 * Codes: 1000 clean (broadcast at once), 1100 malicious apps, 1250 remote control, 1210 rooted.
 */
public class BackgroundScan extends Activity {
    public static final String ACTION_RESULT = "com.WellaVik.mVaccine.b2b2c.SCAN_RESULT";
    public static final String EXTRA_CODE = "result";
    public static final String EXTRA_PACKAGES = "packages";

    public int code;
    public ArrayList<String> packages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = getIntent().getIntExtra(EXTRA_CODE, Constants.EMPTY_VIRUS);
        packages = getIntent().getStringArrayListExtra(EXTRA_PACKAGES);
        if (packages == null) {
            packages = new ArrayList<String>();
        }
        if (code == Constants.EMPTY_VIRUS) {
            setResultAndBroadcasting(code);
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false);
        if (code == Constants.EXIST_VIRUS_CASE2) {
            builder.setMessage(getString(R.string.mvaccine_bg_found) + "\n" + String.join("\n", packages))
                    .setPositiveButton(R.string.mvaccine_ok, new BackgroundScanResult1100Listener(this))
                    .setNegativeButton(R.string.mvaccine_cure, new BackgroundScanDialogListener(this));
        } else if (code == Constants.CK_REMOTE) {
            builder.setMessage(getString(R.string.mvaccine_bg_found) + "\n" + String.join("\n", packages))
                    .setPositiveButton(R.string.mvaccine_ok, new BackgroundScanResult1250Listener(this));
        } else {
            builder.setMessage(R.string.mvaccine_root_found)
                    .setPositiveButton(R.string.mvaccine_ok, new BackgroundScanResult1220Listener(this))
                    .setNegativeButton(R.string.mvaccine_finish, new BackgroundScanResult1210FinishListener(this));
        }
        builder.create().show();
    }

    /** Sets the activity result and broadcasts it, with the apps found, to the host app. */
    public void setResultAndBroadcasting(int resultCode) {
        setResult(resultCode);
        Intent intent = new Intent(ACTION_RESULT).setPackage(getPackageName())
                .putExtra(EXTRA_CODE, resultCode)
                .putStringArrayListExtra(EXTRA_PACKAGES, packages);
        sendBroadcast(intent);
    }

    /** "Remove": broadcasts the result and opens the result log to remove the apps. */
    public static void onDialogConfirm(BackgroundScan scan) {
        scan.setResultAndBroadcasting(scan.code);
        scan.startActivity(new Intent(scan, ResultLogActivity.class));
        scan.finish();
    }
}
