package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.e2e.E2EStubServers;

/**
 * Stand-in for the web app's E2E API server, on loopback, behind the certificate SDK's secure
 * channel (the stub E2E server, its CA and CRL directory: stubs.e2e.E2EStubServers). A request
 * with the form field wsKey, decrypted by the channel, is answered with the member registered
 * under that key as JSON {success, message, wsKey, ssn, name, cellPhone}, or {success:false,
 * message} for an unknown key. Members are added with addMember. Started by the start command and
 * the tests.
 */
public final class E2EApiServer implements AutoCloseable {
    private final E2EStubServers servers;
    private final Map<String, String[]> members = new ConcurrentHashMap<>();

    public E2EApiServer() throws Exception {
        servers = E2EStubServers.start();
        servers.e2e.api = this::answer;
    }

    public String url() {
        return servers.e2e.url("/e2e");
    }

    /** The DN of the server certificate that the client checks. */
    public String serverDn() {
        return System.getProperty(E2EStubServers.PROP_SERVER_DN, E2EStubServers.DEFAULT_SERVER_DN);
    }

    public void addMember(String wsKey, String ssn, String name, String cellPhone) {
        members.put(wsKey, new String[]{ssn, name, cellPhone});
    }

    private String answer(String form) {
        String wsKey = null;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("wsKey")) {
                try {
                    wsKey = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        JSONObject json = new JSONObject();
        try {
            String[] member = wsKey == null ? null : members.get(wsKey);
            json.put("success", member != null);
            if (member == null) {
                json.put("message", wsKey == null ? "wsKey missing" : "unknown wsKey");
            } else {
                json.put("message", "OK");
                json.put("wsKey", wsKey);
                json.put("ssn", member[0]);
                json.put("name", member[1]);
                json.put("cellPhone", member[2]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    @Override
    public void close() throws Exception {
        servers.stop();
    }
}
