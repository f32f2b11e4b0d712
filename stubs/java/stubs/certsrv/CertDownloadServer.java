package stubs.certsrv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the certificate download server of the envelope job (SignManager.doEnvelopeData
 * fetches the recipient certificate with Connection.downloadCert, a POST to the cert URL).
 * Serves the DER files of one folder: GET or POST /cert/NAME gives the bytes of NAME, 404 when
 * there is no such file. Listens on loopback (system property eldelor.certsrv.host, default
 * 127.0.0.1) on the port eldelor.certsrv.port (default 0: an ephemeral port).
 */
public class CertDownloadServer {

	private final File folder;
	private HttpServer server;

	public CertDownloadServer(File folder) {
		this.folder = folder;
	}

	public void start() throws IOException {
		String host = System.getProperty("eldelor.certsrv.host", "127.0.0.1");
		int port = Integer.parseInt(System.getProperty("eldelor.certsrv.port", "0"));
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/cert/", this::serve);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The URL of the certificate file name in the served folder. */
	public String url(String name) {
		InetSocketAddress a = server.getAddress();
		return "http://" + a.getHostString() + ":" + a.getPort() + "/cert/" + name;
	}

	private void serve(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		while (in.read() != -1) {
			// the POST body (if any) carries nothing the answer depends on
		}
		String name = ex.getRequestURI().getPath().substring("/cert/".length());
		File f = new File(folder, name);
		byte[] body;
		int status;
		if (name.isEmpty() || name.contains("/") || name.contains("..") || !f.isFile()) {
			status = 404;
			body = ("no certificate " + name).getBytes("UTF-8");
		} else {
			status = 200;
			body = Files.readAllBytes(f.toPath());
			ex.getResponseHeaders().set("Content-Type", "application/pkix-cert");
		}
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Serves a folder from the command line: java stubs.certsrv.CertDownloadServer FOLDER */
	public static void main(String[] args) throws Exception {
		CertDownloadServer s = new CertDownloadServer(new File(args.length > 0 ? args[0] : "."));
		s.start();
		System.out.println("cert download server: " + s.url(""));
	}
}
