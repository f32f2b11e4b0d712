package com.soltato.dstoolkit.jni;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the certificate authorities' CRL servers that the toolkit's full path check asks.
 * An HTTP server on loopback only, on the port of the system property {@code crl.port} (0 or unset =
 * any free port). A CA publishes its CRL or ARL (DER) under a path; url(path) is what the CA writes
 * into its certificates' CRL distribution points. Unknown paths answer 404.
 */
public class CrlServer implements Closeable {
    private final HttpServer server;
    private final Map<String, byte[]> lists = new ConcurrentHashMap<>();

    public CrlServer() throws java.io.IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("crl.port", 0)), 0);
        server.createContext("/", exchange -> {
            byte[] body = lists.get(exchange.getRequestURI().getPath());
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/pkix-crl");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public void publish(String path, byte[] crlDer) {
        lists.put(path, crlDer);
    }

    public String url(String path) {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
