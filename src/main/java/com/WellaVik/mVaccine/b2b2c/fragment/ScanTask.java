package com.WellaVik.mVaccine.b2b2c.fragment;

import android.content.Context;
import android.os.AsyncTask;

import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.solrelia.smartmedic.SmartMedic;

import java.util.ArrayList;
import java.util.Map;

/** The fragment scan: runs the engine on a ScanThread, ScanCallback counts and stores what it finds. */
public final class ScanTask extends AsyncTask<Void, Integer, Void> {
    public final UiScanFragment owner;
    public final Context context;
    public final DBManager dbManager;
    public final SmartMedic scanner;
    public final Runnable finishAction;
    public volatile boolean running;
    public int totalCount;
    public int scannedCount;
    public int matchCount;
    public int replaceCount;
    public String currentName;
    public ArrayList items;
    public Map selections;

    public ScanTask(UiScanFragment owner) {
        this.owner = owner;
        this.context = owner.getActivity().getApplicationContext();
        this.dbManager = DBManager.getInstance(context, DBManager.DB_NAME, null, 1);
        this.scanner = new SmartMedic(context, new ScanCallback(this));
        this.finishAction = () -> createSwitchAction(this, 9003, 0, new int[] {scannedCount, 0, 0}).run();
    }

    @Override
    protected Void doInBackground(Void... params) {
        SmartMedic.init(context);
        ScanThread thread = new ScanThread(this);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            scanner.stop();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        owner.setProgress(values[0]);
    }

    public static void reportProgress(ScanTask task, Integer[] values) {
        task.publishProgress(values);
    }

    public static Runnable createUiAction(ScanTask task, int code, String name) {
        return () -> task.owner.showItem(code, name);
    }

    public static Runnable createSwitchAction(ScanTask task, int fragmentId, int mode, int[] args) {
        return new FragmentSwitchTask(task, fragmentId, mode, args);
    }
}
