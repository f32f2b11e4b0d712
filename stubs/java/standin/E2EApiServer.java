package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the web app's E2E API server, on loopback: POST {base} with the form field wsKey
 * answers the member registered under that key as JSON {success, message, wsKey, ssn, name,
 * cellPhone}, or {success:false, message} for an unknown key. Members are added with addMember.
 * Started by the start command and the tests (port 0 = any free port).
 */
public final class E2EApiServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String[]> members = new ConcurrentHashMap<>();

    public E2EApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/e2e", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/e2e";
    }

    public void addMember(String wsKey, String ssn, String name, String cellPhone) {
        members.put(wsKey, new String[]{ssn, name, cellPhone});
    }

    private void handle(HttpExchange exchange) throws IOException {
        String wsKey = null;
        for (String pair : PushServer.read(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("wsKey")) {
                wsKey = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        org.json.JSONObject json = new org.json.JSONObject();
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
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
