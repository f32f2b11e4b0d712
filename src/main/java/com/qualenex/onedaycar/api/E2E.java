package com.qualenex.onedaycar.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eldelor.wizsign.others.E2E_Connection;
import com.qualenex.onedaycar.conf.Prefer;
import com.qualenex.onedaycar.entities.ResE2E;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import integrity.OffsetSource;

/**
 * Client of the app's E2E API: asks for the member behind a web-service key and hands the answer
 * (ResE2E) to the callback on the UI thread. It posts the form wsKey=... over the certificate SDK's
 * E2E connection (form POST keeping the session cookie) to the address in Prefer (KEY_E2E_URL)
 * and reads the JSON answer.
 */
public class E2E {

    public interface Callback {
        Object dispatch(int op, Object... args);

        void onResponse(ResE2E resE2E);
    }

    public final Context context;
    private final E2E_Connection connection = new E2E_Connection();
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
                byte[] body = connection.request(url, "wsKey=" + URLEncoder.encode(wsKey, "UTF-8"), connection.cookies);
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

    public Object dispatch(int op, Object... args) {
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 1:
                // close: no further answers, session cookies dropped
                closed = true;
                connection.cookies = "";
                return null;
        }
        return null;
    }
}
