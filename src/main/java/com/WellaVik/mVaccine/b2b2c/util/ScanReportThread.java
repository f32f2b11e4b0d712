package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.os.Build;

import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/**
 * Posts the scan report as JSON to the report URL: the host app, the device model and the
 * apps of the V-list that are still installed (package and detection name).
 */
public final class ScanReportThread extends Thread {
    public final Context context;
    public final String url;
    public final ArrayList list;
    public int responseCode;

    public ScanReportThread(Context context, String url, ArrayList list) {
        this.context = context;
        this.url = url;
        this.list = list;
    }

    public String body() throws Exception {
        JSONArray apps = new JSONArray();
        for (Object o : list) {
            JSONObject app = new JSONObject();
            if (o instanceof Map) {
                Map row = (Map) o;
                app.put("package", row.get(DBManager.COL_PACKAGE));
                app.put("detection", row.get(DBManager.COL_DETECTION));
            } else {
                app.put("package", String.valueOf(o));
            }
            apps.put(app);
        }
        JSONObject report = new JSONObject();
        report.put("app", context.getPackageName());
        report.put("model", Build.MODEL);
        report.put("detected", apps);
        return report.toString();
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            byte[] data = body().getBytes(StandardCharsets.UTF_8);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(7000);
            conn.setReadTimeout(7000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
            responseCode = conn.getResponseCode();
            VLog.info(Constants.LOG_TAG, "report " + responseCode);
        } catch (Exception e) {
            VLog.info(Constants.LOG_TAG, "report failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
