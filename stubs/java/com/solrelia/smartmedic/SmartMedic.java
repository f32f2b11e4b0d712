package com.solrelia.smartmedic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solrelia.smartmedic.core.SmartMedicJni;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the SmartMedic scan engine (native outside code). {@link #init} reads the
 * signature data and lays down the engine DB files (files/smartmedic.db, smartmedic1.db,
 * smartmedic2.db) as empty SQLite databases, their plainest form. An instance scans the installed
 * packages (or a given subset) and reports each one to an {@link OnScanListener}; the scan of the
 * installed packages has no path, so its scan path is "".
 */
public final class SmartMedic {
    public static final String[] DB_FILES = {"smartmedic.db", "smartmedic1.db", "smartmedic2.db"};

    public final Context context;
    public final OnScanListener listener;
    public List<String> targets;
    public volatile boolean stopped;
    private SmartMedicJni jni;

    public SmartMedic(Context context, OnScanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Reads the signature data and prepares the engine DB files; false when no data was found. */
    public static boolean init(Context context) {
        new SmartMedicJni(context, null);
        for (String name : DB_FILES) {
            File file = new File(context.getFilesDir(), name);
            if (!file.exists()) {
                SQLiteDatabase.openOrCreateDatabase(file, null).close();
            }
        }
        return SmartMedicJni.loaded;
    }

    private SmartMedicJni jni() {
        if (jni == null) {
            jni = new SmartMedicJni(context, null);
        }
        return jni;
    }

    /** Limits the next scan to these package names (null: every installed package). */
    public void setTargets(List<String> packages) {
        targets = packages;
    }

    /** Scans on the calling thread until done or stopped. */
    public void start() {
        stopped = false;
        SmartMedicJni engine = jni();
        List<String> packages = targets != null ? targets : engine.installedPackages();
        listener.onScanStateChanged(true);
        listener.onScanStart("", packages.size());
        int done = 0;
        for (String pkg : packages) {
            if (stopped) {
                break;
            }
            listener.onScanItem(pkg, engine.detect(pkg));
            done++;
            listener.onScanRate("", packages.isEmpty() ? 1f : (float) done / packages.size());
        }
        listener.onScanFinish("");
        listener.onScanStateChanged(false);
    }

    public void stop() {
        stopped = true;
    }

    public String getVersion() {
        return jni().version;
    }

    public String getDate() {
        return jni().date;
    }

    public String getSummary() {
        return jni().malware.size() + "/" + jni().remote.size();
    }
}
