package com.WellaVik.mVaccine.b2b2c.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The scan SDK's own database: the V-list (apps found by a scan) and the installed-app list.
 * One instance per process, reached through {@link #getInstance}. V-list rows are maps keyed by
 * the column names below.
 */
public final class DBManager extends SQLiteOpenHelper {
    public static final String DB_NAME = "mvaccine.db";
    public static final String VLIST = "vlist";
    public static final String APPLIST = "applist";
    public static final String COL_PATH = "path";
    public static final String COL_PACKAGE = "pkg";
    public static final String COL_DETECTION = "detection";
    public static final String COL_STATUS = "status";
    public static final String COL_VERSION_NAME = "version_name";
    public static final String COL_VERSION_CODE = "version_code";
    public static final String COL_LABEL = "label";

    private static DBManager instance;
    private final Context appContext;

    private DBManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        appContext = context;
    }

    /**
     * The application's one instance; the first caller's name is used (the SDK's own when that
     * is hidden/empty).
     */
    public static synchronized DBManager getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            String dbName = name == null || name.length() == 0 ? DB_NAME : name;
            instance = new DBManager(context.getApplicationContext(), dbName, factory, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + VLIST + " (" + COL_PATH + " TEXT, " + COL_PACKAGE + " TEXT PRIMARY KEY, "
                + COL_DETECTION + " TEXT, " + COL_STATUS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createAppListTable() {
        getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + APPLIST + " (" + COL_PACKAGE + " TEXT, "
                + COL_VERSION_NAME + " TEXT, " + COL_VERSION_CODE + " TEXT, " + COL_LABEL + " TEXT)");
    }

    public void deleteAppList() {
        getWritableDatabase().delete(APPLIST, null, null);
    }

    public void insertAppList(String packageName, String versionName, String label, String versionCode) {
        ContentValues values = new ContentValues();
        values.put(COL_PACKAGE, packageName);
        values.put(COL_VERSION_NAME, versionName);
        values.put(COL_VERSION_CODE, versionCode);
        values.put(COL_LABEL, label);
        getWritableDatabase().insert(APPLIST, null, values);
    }

    public ArrayList getAppList() {
        return rows(APPLIST);
    }

    public ArrayList getVList() {
        return rows(VLIST);
    }

    private ArrayList rows(String table) {
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try (Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(row);
            }
        }
        return list;
    }

    /** The V-list rows whose app is still installed; rows of removed apps are deleted. */
    public ArrayList renewalVList(PackageManager pm, ArrayList list) {
        ArrayList<Map> installed = new ArrayList<Map>();
        for (Object o : list) {
            Map row = (Map) o;
            String pkg = (String) row.get(COL_PACKAGE);
            if (ApkScanner.isInstalled(pm, pkg)) {
                installed.add(row);
            } else {
                deleteVList(pkg);
            }
        }
        return installed;
    }

    public void deleteVList(String packageName) {
        if (packageName != null) {
            getWritableDatabase().delete(VLIST, COL_PACKAGE + " = ?", new String[] {packageName});
        }
    }

    public boolean checkVList(String packageName) {
        try (Cursor cursor = getReadableDatabase().query(VLIST, new String[] {COL_PACKAGE}, COL_PACKAGE + " = ?",
                new String[] {packageName}, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    public void insertVList(String path, String packageName, String detection, String status) {
        ContentValues values = new ContentValues();
        values.put(COL_PATH, path);
        values.put(COL_PACKAGE, packageName);
        values.put(COL_DETECTION, detection);
        values.put(COL_STATUS, status);
        getWritableDatabase().insertWithOnConflict(VLIST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
