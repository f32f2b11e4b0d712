package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.WellaVik.mVaccine.b2b2c.util.ApkScanner;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.qualenex.onedaycar.R;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.ServiceContext;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.core.Constants;

import java.util.ArrayList;
import java.util.Set;

/**
 * Background check started by the host app: after the user agrees (or after a signature update
 * when the engine has no data) a worker thread looks for root (Magisk), a remote control and
 * malicious apps; the outcome goes to {@link BackgroundScan}, which tells the user and broadcasts it.
 * Extra {@link #EXTRA_SOURCE}: the source name sent with a signature update.
 */
public class BackgroundScanActivity extends Activity {
    public static final String EXTRA_SOURCE = "source";

    public static int resultState;
    public boolean resultSet;
    private Dialog dialog;
    private Scanner scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultState = 0;
        scanner = new Scanner(this);
        CommonUtil.bindIsolService(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false);
        if (SmartMedic.init(getApplicationContext())) {
            builder.setMessage(R.string.mvaccine_bg_start)
                    .setPositiveButton(R.string.mvaccine_ok, new BackgroundScanStartThreadListener(this));
        } else {
            builder.setMessage(R.string.mvaccine_bg_update)
                    .setPositiveButton(R.string.mvaccine_update, new BackgroundScanUpdateListener(this));
        }
        builder.setNegativeButton(R.string.mvaccine_cancel, new BackgroundScanStateListener(this));
        dialog = builder.create();
        dialog.show();
    }

    public static Dialog getDialog(BackgroundScanActivity activity) {
        return activity.dialog;
    }

    public static Scanner getScanner(BackgroundScanActivity activity) {
        return activity.scanner;
    }

    /** The user called the check off: result SCAN_STOP. */
    public static void setScanState(BackgroundScanActivity activity, boolean stopped) {
        if (stopped) {
            activity.setResult(Constants.SCAN_STOP);
            activity.resultSet = true;
            activity.finish();
        }
    }

    /**
     * Updates the signature data from the scan server, then runs the check; still no data: ends
     * with V_DB_FAIL, as ScanActivity does.
     */
    public static void startUpdate(final BackgroundScanActivity activity) {
        activity.dialog.dismiss();
        final String source = activity.getIntent().getStringExtra(EXTRA_SOURCE);
        new Thread(() -> {
            ApkScanner.update(activity.getApplicationContext(), source);
            if (!SmartMedic.init(activity.getApplicationContext())) {
                activity.runOnUiThread(() -> { activity.setResult(Constants.V_DB_FAIL); activity.finish(); });
                return;
            }
            activity.scanner.process();
        }).start();
    }

    @Override
    public void onBackPressed() {
        if (!resultSet) {
            setResult(Constants.SCAN_STOP);
        }
        super.onBackPressed();
    }

    void onCheckDone(int code, ArrayList<String> found) {
        startActivity(new Intent(this, BackgroundScan.class)
                .putExtra(BackgroundScan.EXTRA_CODE, code)
                .putStringArrayListExtra(BackgroundScan.EXTRA_PACKAGES, found));
        setResult(code);
        resultSet = true;
        finish();
    }

    /** The check run on BackgroundScanWorkerThread; found apps also go into the V-list. */
    public static final class Scanner implements OnScanListener {
        public final BackgroundScanActivity activity;
        public final ArrayList<String> found = new ArrayList<String>();
        private DBManager dbManager;

        Scanner(BackgroundScanActivity activity) {
            this.activity = activity;
        }

        public void process() {
            Context context = activity.getApplicationContext();
            dbManager = DBManager.getInstance(context, DBManager.DB_NAME, null, 1);
            found.clear();
            int code;
            Set remote = ManagerController.CheckRmControl(new ServiceContext(context, Context.DISPLAY_SERVICE));
            if (CommonUtil.isMagiskPresent()) {
                code = Constants.RT_YES_OR_NO;
            } else if (!remote.isEmpty()) {
                found.addAll(remote);
                code = Constants.CK_REMOTE;
            } else {
                new SmartMedic(context, this).start();
                code = found.isEmpty() ? Constants.EMPTY_VIRUS : Constants.EXIST_VIRUS_CASE2;
            }
            final int result = code;
            activity.runOnUiThread(() -> activity.onCheckDone(result, found));
        }

        @Override
        public void onScanStateChanged(boolean running) {
        }

        @Override
        public void onScanStart(String scanPath, int count) {
        }

        @Override
        public void onScanItem(String path, String detection) {
            if (detection != null && detection.length() > 0) {
                found.add(path);
                if (!dbManager.checkVList(path)) {
                    dbManager.insertVList("", path, detection, "");
                }
            }
        }

        @Override
        public void onScanRate(String scanPath, float rate) {
        }

        @Override
        public void onScanFinish(String scanPath) {
        }
    }
}
