/*
 * Receives the installed-app list from the native scanner callback, replaces the stored app-list
 * table with it, and passes the rows read back from the database to ApkScanner.upload with the
 * context, source and listener given at construction. Each entry is a string split by a looked-up
 * separator into package name, version name, version code and label, in that order.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.util.Log;

import com.solrelia.smartmedic.core.SmartMedicJni;
import com.strings.decode.table.StringCatalog;

import java.util.ArrayList;
import java.util.List;

public final class AppListCallback implements SmartMedicJni.ApkInfoCallback {
    public final Context context;
    public final String source;
    public final AppListListener listener;

    @Override
    public void onApkInfoReceived(List appList) {
        String dbName = DebugLog.xorDecode("");
        // Opens the database at version 1 with no cursor factory.
        DBManager db = DBManager.getInstance(this.context, dbName, null, 1);
        db.createAppListTable();
        // Clearing first makes the table hold only this callback's list; duplicate entries in the
        // input are inserted as they come.
        db.deleteAppList();
        for (int i = 0; i < appList.size(); i++) {
            String appInfo = (String) appList.get(i);
            String separator = StringCatalog.lookup("");
            String[] tokens = appInfo.split(separator);
            String prefix = DebugLog.xorDecode("");
            String middle = StringCatalog.lookup("");
            StringBuilder sb = new StringBuilder(prefix);
            sb.append(i);
            sb.append(middle);
            sb.append(tokens);
            String message = sb.toString();
            Log.d(ApkScanner.TAG, message);
            // An entry with fewer than four tokens throws ArrayIndexOutOfBoundsException, which
            // leaves the callback with only the earlier entries inserted.
            String packageName = tokens[0];
            String versionName = tokens[1];
            String versionCode = tokens[2];
            String label = tokens[3];
            // The arguments go in the order version name, label, version code, which differs from
            // the token order.
            db.insertAppList(packageName, versionName, label, versionCode);
        }
        ArrayList appListFromDb = db.getAppList();
        String prefix2 = DebugLog.xorDecode("");
        StringBuilder sb2 = new StringBuilder(prefix2);
        sb2.append(appListFromDb);
        String appListStr = sb2.toString();
        Log.d(ApkScanner.TAG, appListStr);
        // Uploads the list read back from the database, not the raw input list.
        ApkScanner.upload(this.context, this.source, this.listener, appListFromDb);
    }

    public AppListCallback(Context context, String source, AppListListener listener) {
        this.context = context;
        this.source = source;
        this.listener = listener;
    }
}
