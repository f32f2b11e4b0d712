package com.qualenex.onedaycar.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qualenex.onedaycar.conf.Prefer;
import com.qualenex.onedaycar.entities.ResE2E;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import integrity.OffsetSource;

/**
 * Client of the app's E2E API: asks for the member behind a web-service key and hands the answer
 * (ResE2E) to the callback on the UI thread. It posts the form wsKey=... to the address in Prefer
 * (KEY_E2E_URL) and reads the JSON answer.
 */
public class E2E {

    public interface Callback {
        Object dispatch(int op, Object... args);

        void onResponse(ResE2E resE2E);
    }

    public final Context context;
    private volatile String cookies = "";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean closed;

    public E2E(Context context) {
        this.context = context;
    }

    public void request(final String wsKey, final Callback callback) {
        final String url = Prefer.from(context).getE2EUrl();
        new Thread(() -> {
            ResE2E res = new ResE2E();
            try {
                byte[] body = post(url, "wsKey=" + URLEncoder.encode(wsKey, "UTF-8"));
                if (body == null) {
                    throw new IllegalStateException("no answer from " + url);
                }
                JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
                res.setSuccess(json.optBoolean("success"));
                res.setMessage(json.optString("message", null));
                res.setWsKey(json.optString("wsKey", null));
                res.setSsn(json.optString("ssn", null));
                res.setName(json.optString("name", null));
                res.setCellPhone(json.optString("cellPhone", null));
            } catch (Exception e) {
                res.setSuccess(false);
                res.setMessage(e.toString());
            }
            handler.post(() -> {
                if (!closed) {
                    callback.onResponse(res);
                }
            });
        }, "E2E").start();
    }

    /** Form POST keeping the session cookie; the answer's body, or null unless HTTP 200. */
    private byte[] post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(30000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Cookie", cookies);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        String setCookie = connection.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            cookies = setCookie;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public Object dispatch(int op, Object... args) {
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 1:
                // close: no further answers, session cookies dropped
                closed = true;
                cookies = "";
                return null;
        }
        return null;
    }
}
