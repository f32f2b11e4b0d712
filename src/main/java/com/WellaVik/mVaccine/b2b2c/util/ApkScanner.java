package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicJni;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

/**
 * Talks to the scan server (address: {@link Global#serverUrl()}): the engine check, the
 * signature update and the upload of the installed-app list and of the found apps' APKs.
 */
public final class ApkScanner {
    public static final String TAG = "ApkScanner";

    public static boolean isInstalled(PackageManager pm, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the file is a readable APK (a zip archive). */
    public static boolean scan(String apkPath) {
        try (InputStream in = new FileInputStream(apkPath)) {
            return in.read() == 'P' && in.read() == 'K';
        } catch (Exception e) {
            return false;
        }
    }

    /** Asks the server about this engine's data; true when it answered 200. */
    public static boolean check(Context context) {
        String server = Global.serverUrl();
        if (server == null) {
            return false;
        }
        SmartMedic engine = new SmartMedic(context, null);
        ApkUploadTask task = new ApkUploadTask(server + "/check?version=" + engine.getVersion(), engine.getVersion());
        task.run();
        return task.getResponseCode() == 200;
    }

    /**
     * Fetches the server's signature data into files/smartmedic_sig.txt (read by the engine
     * before its own), then has the engine report the installed apps for upload.
     */
    public static void update(Context context, String source) {
        String server = Global.serverUrl();
        if (server == null) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(server + "/update").openConnection();
            conn.setConnectTimeout(7000);
            conn.setReadTimeout(7000);
            if (conn.getResponseCode() == 200) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        data.write(buf, 0, n);
                    }
                }
                if (data.size() > 0) {
                    try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), SmartMedicJni.SIGNATURE_UPDATE_FILE))) {
                        data.writeTo(out);
                    }
                }
            }
        } catch (Exception e) {
            VLog.info(TAG, "update failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        new SmartMedicJni(context, new AppListCallback(context, source, null));
    }

    /** Sends the installed-app list, then the APK of each found app still installed. */
    public static void upload(Context context, String source, AppListListener listener, ArrayList list) {
        String server = Global.serverUrl();
        if (server == null) {
            return;
        }
        JSONArray apps = new JSONArray();
        for (Object o : list) {
            apps.put(new JSONObject((Map) o));
        }
        new ApkUploadTask(server + "/applist", apps.toString()).start();
        PackageManager pm = context.getPackageManager();
        DBManager db = DBManager.getInstance(context, DBManager.DB_NAME, null, 1);
        for (Object o : db.renewalVList(pm, db.getVList())) {
            String pkg = (String) ((Map) o).get(DBManager.COL_PACKAGE);
            new ApkUploadTask(server + "/upload", source, pkg, pm).start();
        }
    }
}
