package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.StringResources;
import com.qualenex.onedaycar.R;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.ServiceContext;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Full-screen malware scan. It scans the installed apps with the engine on a worker thread and
 * drives {@link ScanHandler} with messages: 12/11 engine start, 10 + progress bundles, 0 summary,
 * then 5 (clean), 96 (apps found: close or remove), 99 (apps still found after removal),
 * 97 (report and check what is left), 16 (stopped), 92 (no scan data), 200 (remote control).
 * Its result codes are Constants.EMPTY_VIRUS ... CK_REMOTE.
 */
public class ScanActivity extends Activity {
    public static final int REQUEST_CURE = 1;

    public boolean isStopped;
    public boolean slowWarningEnabled;
    public boolean slowWarningShown;
    public boolean cancelled;
    public boolean popupClosed;
    public String version = "";
    public String date = "";
    public String prefix = "";
    public Dialog dialog;
    public Handler timerHandler;
    public int retryCount;

    private ScanHandler handler;
    private ProgressDialog progressDialog;
    private Button scanButton;
    private Button cancelButton;
    private TextView resultView;
    private TextView countView;
    private TextView versionView;
    private TextView statusView;
    private TextView countdownView;
    private SmartMedic engine;
    private DBManager vListManager;
    private ArrayList renewedVList;
    private String summary = "";
    private long startTime;
    private boolean rescanning;
    private Thread scanThread;
    private volatile String scanResult;
    private volatile int scannedCount;
    private volatile int totalCount;
    private volatile int foundCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mvaccine_scan);
        resultView = (TextView) findViewById(R.id.mvaccine_scan_result);
        countView = (TextView) findViewById(R.id.mvaccine_scan_count);
        versionView = (TextView) findViewById(R.id.mvaccine_scan_version);
        statusView = (TextView) findViewById(R.id.mvaccine_scan_status);
        scanButton = (Button) findViewById(R.id.mvaccine_scan_button);
        handler = new ScanHandler(this);
        timerHandler = handler;
        vListManager = DBManager.getInstance(getApplicationContext(), DBManager.DB_NAME, null, 1);
        engine = new SmartMedic(getApplicationContext(), new ScanListener());
        scanButton.setOnClickListener(v -> handler.sendEmptyMessage(4));
        startScanning(null);
    }

    /** Scans every installed app (list null) or again the V-list rows given. */
    public void startScanning(ArrayList list) {
        isStopped = false;
        cancelled = false;
        slowWarningShown = false;
        retryCount = 0;
        scanResult = null;
        scannedCount = 0;
        totalCount = 0;
        foundCount = 0;
        rescanning = list != null;
        startTime = System.currentTimeMillis();
        scanButton.setEnabled(false);
        final List<String> targets = list == null ? null : packagesOf(list);
        handler.sendEmptyMessage(12);
        scanThread = new Thread(() -> runScan(targets));
        scanThread.start();
    }

    private static List<String> packagesOf(ArrayList list) {
        List<String> packages = new ArrayList<String>();
        for (Object o : list) {
            packages.add((String) ((Map) o).get(DBManager.COL_PACKAGE));
        }
        return packages;
    }

    private void runScan(List<String> targets) {
        Context context = getApplicationContext();
        boolean ready = SmartMedic.init(context);
        handler.sendEmptyMessage(11);
        if (!ready) {
            handler.sendEmptyMessage(92);
            return;
        }
        if (!ManagerController.CheckRmControl(new ServiceContext(context, Context.DISPLAY_SERVICE)).isEmpty()) {
            handler.sendEmptyMessage(200);
            return;
        }
        handler.sendEmptyMessage(10);
        engine.setTargets(targets);
        engine.start();
        handler.sendEmptyMessage(11);
        handler.sendEmptyMessage(0);
        if (isStopped) {
            handler.sendEmptyMessage(16);
        } else if (foundCount == 0) {
            handler.sendEmptyMessage(rescanning ? 97 : 5);
        } else {
            handler.sendEmptyMessage(rescanning ? 99 : 96);
        }
    }

    /** The engine's events: counts, progress, and each found app into the V-list. */
    private final class ScanListener implements OnScanListener {
        @Override
        public void onScanStateChanged(boolean running) {
        }

        @Override
        public void onScanStart(String scanPath, int count) {
            totalCount = count;
        }

        @Override
        public void onScanItem(String path, String detection) {
            scannedCount++;
            Bundle data = new Bundle();
            // ScanHandler reads the progress under a hidden key: it is put under the key computed the same way
            data.putInt(StringResources.getText(""), totalCount == 0 ? 100 : scannedCount * 100 / totalCount);
            Message msg = handler.obtainMessage();
            msg.obj = data;
            handler.sendMessage(msg);
            if (detection != null && detection.length() > 0) {
                foundCount++;
                scanResult = scanResult == null ? path : scanResult + ", " + path;
                if (!vListManager.checkVList(path)) {
                    vListManager.insertVList("", path, detection, engine.getVersion());
                }
            } else if (rescanning) {
                vListManager.deleteVList(path);
            }
        }

        @Override
        public void onScanRate(String scanPath, float rate) {
        }

        @Override
        public void onScanFinish(String scanPath) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CURE) {
            handler.sendEmptyMessage(97);
        }
    }

    @Override
    public void onBackPressed() {
        if (scanThread != null && scanThread.isAlive()) {
            isStopped = true;
            engine.stop();
        } else if (foundCount > 0) {
            handler.sendEmptyMessage(99);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        engine.stop();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /** Rescan: everything (full) or the apps still in the V-list. */
    public static void rescan(ScanActivity activity, boolean full) {
        activity.startScanning(full ? null : activity.getPendingVList());
    }

    /** After a found-apps answer: mode 1 opens the result log to remove them, mode 2 leaves. */
    public static void handleResult(ScanActivity activity, int mode) {
        VLog.log(activity.getLogTag(), "result mode " + mode);
        if (mode == 1) {
            activity.startActivityForResult(new Intent(activity, ResultLogActivity.class), REQUEST_CURE);
        }
    }

    /** A named resource of this app; the SDK's names are hidden (empty) and get a blank string. */
    public int getResourceId(String name, String type) {
        int id = getResources().getIdentifier(name, type, getPackageName());
        return id != 0 ? id : R.string.mvaccine_blank;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public Button getScanButton() {
        return scanButton;
    }

    public void progressMaxTerm() {
        if (progressDialog != null) {
            progressDialog.setProgress(progressDialog.getMax());
        }
    }

    public String getScanResult() {
        return scanResult;
    }

    public TextView getScanResultView() {
        return resultView;
    }

    public TextView getScannedCountView() {
        return countView;
    }

    public int getScannedCount() {
        return scannedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getFoundCount() {
        return foundCount;
    }

    public TextView getVersionView() {
        return versionView;
    }

    public TextView getStatusView() {
        return statusView;
    }

    /** The number of malicious apps found. */
    public String getStatusText() {
        return String.valueOf(foundCount);
    }

    public boolean hasExtraInfo() {
        return getExtraInfo().length() > 0;
    }

    /** The date of the engine's scan data. */
    public String getExtraInfo() {
        return engine.getDate();
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getStartTime() {
        return startTime;
    }

    public SmartMedic getEngine() {
        return engine;
    }

    public boolean useCustomDialog() {
        return false;
    }

    public void setCountdownView(TextView view) {
        countdownView = view;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public void setCancelButton(Button button) {
        cancelButton = button;
    }

    public ArrayList getRenewedVList() {
        return renewedVList;
    }

    public void setRenewedVList(ArrayList list) {
        renewedVList = list;
    }

    /** The apps to scan again: the renewed V-list. */
    public ArrayList getPendingVList() {
        return renewedVList;
    }

    public DBManager getVListManager() {
        return vListManager;
    }

    public boolean isPrefixed() {
        return prefix != null && prefix.length() > 0;
    }

    public boolean isReportEnabled() {
        return getReportUrl() != null;
    }

    /** The scan server's report address (setting: system property mvaccine.server). */
    public String getReportUrl() {
        String server = Global.serverUrl();
        return server == null ? null : server + "/report";
    }

    public String getLogTag() {
        return Constants.LOG_TAG;
    }
}
