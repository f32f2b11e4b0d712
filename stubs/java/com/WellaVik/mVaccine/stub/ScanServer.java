package com.WellaVik.mVaccine.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the scan SDK's server (report, engine check, signature update, app-list and APK
 * upload), on loopback only. The app finds it through the system property mvaccine.server
 * (its base URL). Every request is kept, in order, for whoever started it.
 *   POST /report   scan report (JSON)          GET|POST /check   answers {"result":{"version":..}}
 *   GET  /update   the signature data          POST /applist, /upload   stored as received
 * Run alone (after mvn -o -q compile): java -cp target/classes com.WellaVik.mVaccine.stub.ScanServer PORT [SIGNATURE_FILE]
 */
public final class ScanServer {
    /** One request as received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<Request>();
    private final byte[] signatures;

    /** Listens on 127.0.0.1:port (0: any free port); /update serves the given signature data. */
    public ScanServer(int port, byte[] signatures) throws IOException {
        this.signatures = signatures;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Request> requests() {
        return new ArrayList<Request>(requests);
    }

    /** Waits up to timeoutMillis for a request to the path; null when none came. */
    public synchronized Request await(String path, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (Request r : requests) {
                if (r.path.equals(path)) {
                    return r;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            requests.add(new Request(exchange.getRequestMethod(), path, body));
            notifyAll();
        }
        byte[] reply;
        String type = "application/json";
        if (path.equals("/update")) {
            reply = signatures;
            type = "text/plain; charset=utf-8";
        } else if (path.equals("/check")) {
            String version = "";
            for (String line : new String(signatures, StandardCharsets.UTF_8).split("\n")) {
                if (line.startsWith("version|")) {
                    version = line.substring(8).trim();
                }
            }
            reply = ("{\"result\":{\"version\":\"" + version + "\"}}").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/report") || path.equals("/applist") || path.equals("/upload")) {
            reply = "{\"result\":{\"code\":0}}".getBytes(StandardCharsets.UTF_8);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The signature data the engine stand-in ships with (class-path smartmedic/signatures.txt). */
    public static byte[] defaultSignatures() throws IOException {
        try (InputStream in = ScanServer.class.getResourceAsStream("/smartmedic/signatures.txt")) {
            return readAll(in);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        byte[] data = args.length > 1 ? Files.readAllBytes(Paths.get(args[1])) : defaultSignatures();
        ScanServer server = new ScanServer(port, data);
        System.out.println("scan server on " + server.baseUrl() + " (set -Dmvaccine.server=" + server.baseUrl() + ")");
        Thread.currentThread().join();
    }
}
