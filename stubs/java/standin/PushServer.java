package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the push SDK's server, on loopback: POST {base}/register with a JSON body keeps the
 * registration (app id, push token, user) and answers {"result":"ok"}; a body that is not JSON
 * with a token and a user gets 400. Started by the start command and the tests (port 0 = any free port).
 */
public final class PushServer implements AutoCloseable {
    private final HttpServer server;
    private final List<String> registrations = new CopyOnWriteArrayList<>();

    public PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/push/register", this::register);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/push";
    }

    /** The registrations received so far, as the JSON bodies sent. */
    public List<String> registrations() {
        return registrations;
    }

    /** Waits until at least count registrations arrived or the time is up. */
    public boolean await(int count, long timeout, TimeUnit unit) throws InterruptedException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (registrations.size() < count && System.nanoTime() < end) {
            Thread.sleep(20);
        }
        return registrations.size() >= count;
    }

    private void register(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        int status;
        String answer;
        try {
            org.json.JSONObject json = new org.json.JSONObject(body);
            if (!"POST".equals(exchange.getRequestMethod()) || !json.has("token") || json.optJSONObject("user") == null) {
                throw new IllegalArgumentException("token and user needed");
            }
            registrations.add(body);
            status = 200;
            answer = "{\"result\":\"ok\"}";
        } catch (Exception e) {
            status = 400;
            answer = "{\"result\":\"error\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
