package m.client.push.library;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the commercial push SDK's client (not available): registerServiceAndUser posts the
 * app id, the device's push token (kept by FCMIntentService.onNewToken) and the user's JSON to the
 * push server, on a thread of its own. The server address is the SDK's setting
 * {@link #PREFS}/{@link #KEY_SERVER_URL}, else the system property push.server.url, else a
 * loopback default; standin.PushServer is a server for it.
 */
public class PushManager {
    public static final String PREFS = "m_client_push";
    public static final String KEY_SERVER_URL = "server_url";
    public static final String KEY_TOKEN = "token";

    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void registerServiceAndUser(Context context, JSONObject user) throws Exception {
        SharedPreferences prefs = prefs(context);
        String serverUrl = prefs.getString(KEY_SERVER_URL, System.getProperty("push.server.url", "http://127.0.0.1:8090/push"));
        JSONObject body = new JSONObject();
        body.put("appId", context.getPackageName());
        body.put("token", prefs.getString(KEY_TOKEN, ""));
        body.put("user", user);
        final byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        final URL url = new URL(serverUrl + "/register");
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("push server answered " + connection.getResponseCode());
                }
                connection.getInputStream().close();
            } catch (IOException e) {
                System.err.println("PushManager: registration failed: " + e);
            }
        }, "PushManager").start();
    }
}
