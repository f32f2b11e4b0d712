package com.qualenex.onedaycar.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eldelor.wizsign.others.CookieManager;
import com.eldelor.wizsign.others.E2E_Connection;
import com.eldelor.wizsign.sdk.SecChannelWeb;
import com.qualenex.onedaycar.conf.Prefer;
import com.qualenex.onedaycar.entities.ResE2E;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import integrity.OffsetSource;

/**
 * Client of the app's E2E API: asks for the member behind a web-service key and hands the answer
 * (ResE2E) to the callback on the UI thread. It opens the certificate SDK's secure channel with
 * the server at the address in Prefer (KEY_E2E_URL; its certificate checked against the DN in
 * KEY_E2E_SERVER_DN), posts the form wsKey=... encrypted over the SDK's E2E connection (form POST
 * keeping the session cookie) and reads the decrypted JSON answer.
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
        final Prefer prefer = Prefer.from(context);
        final String url = prefer.getE2EUrl();
        new Thread(() -> {
            ResE2E res = new ResE2E();
            SecChannelWeb channel = new SecChannelWeb();
            try {
                channel.openSession(context, url, url, true, prefer.getE2EServerDn());
                String data = channel.doEncrypt("wsKey=" + URLEncoder.encode(wsKey, "UTF-8"));
                byte[] body = connection.request(url, "data=" + URLEncoder.encode(data, "UTF-8"), CookieManager.getInstance().getCookie());
                if (body == null) {
                    throw new IllegalStateException("no answer from " + url);
                }
                JSONObject json = new JSONObject(channel.doDecrypt(new String(body, StandardCharsets.UTF_8)));
                channel.closeSession();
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
