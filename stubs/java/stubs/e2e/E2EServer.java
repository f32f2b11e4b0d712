package stubs.e2e;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import com.eldelor.wizsign.others.smartchannel.packet.WSSecPacket;
import com.eldelor.wizsign.others.smartchannel.packet.WSSecPacketDocument;

/**
 * Stand-in for the E2E secure-channel server (not outside code), on loopback, over HTTP (form
 * posts "data=&lt;SSPD&gt;", as SecChannelWeb / E2E_Connection send them, any path) and over TCP
 * (4-byte big-endian length + SSPD, as WSTCPClient sends them).
 * Phases: hello -> hello with the server certificate; keyexchange -> RSA-decrypts the key material
 * with its private key, checks its SHA-1, answers finish with the SEED-encrypted hash; data ->
 * SEED-decrypts the request and answers, SEED-encrypted, {"seq":n,"received":"&lt;request&gt;"}, or what
 * the api set on it answers to the request.
 * Over HTTP the session is the cookie E2ESID set on hello;
 * "serverCertRequest" returns the Base64 certificate, and "encKey=..&amp;encData=.." (secureSendAC)
 * is answered Base64(SEED(answer)) under the sender's key.
 * Ports from the settings e2e.http.port and e2e.tcp.port (0 = any free port).
 */
public class E2EServer {
	public static final String PROP_HTTP_PORT = "e2e.http.port";
	public static final String PROP_TCP_PORT = "e2e.tcp.port";
	private static final String COOKIE = "E2ESID";

	private final X509Certificate cert;
	private final PrivateKey key;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final SecureRandom random = new SecureRandom();
	private ServerSocket http;
	private ServerSocket tcp;
	/** The service behind the channel: decrypted request in, answer out (null: the echo above). */
	public volatile java.util.function.Function<String, String> api;

	static class Session {
		byte[] key, iv;
		int seq;
	}

	public E2EServer(X509Certificate cert, PrivateKey key) {
		this.cert = cert;
		this.key = key;
	}

	public void start() throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = new ServerSocket(Integer.getInteger(PROP_HTTP_PORT, 0), 50, lo);
		Thread h = new Thread(this::acceptHttp, "e2e-http");
		h.setDaemon(true);
		h.start();
		tcp = new ServerSocket(Integer.getInteger(PROP_TCP_PORT, 0), 50, lo);
		Thread t = new Thread(this::acceptTcp, "e2e-tcp");
		t.setDaemon(true);
		t.start();
	}

	public void stop() throws IOException {
		if (http != null)
			http.close();
		if (tcp != null)
			tcp.close();
	}

	public String host() {
		return InetAddress.getLoopbackAddress().getHostAddress();
	}

	public int httpPort() {
		return http.getLocalPort();
	}

	public int tcpPort() {
		return tcp.getLocalPort();
	}

	/** http://127.0.0.1:port + path */
	public String url(String path) {
		return "http://" + host() + ":" + httpPort() + path;
	}

	// ---- HTTP ----
	// A small HTTP/1.1 server of its own (one request per connection): com.sun.net.httpserver
	// rewrites header names ("Set-cookie"), and the client looks for "Set-Cookie" as written.

	private void acceptHttp() {
		while (!http.isClosed()) {
			try {
				final Socket so = http.accept();
				Thread t = new Thread(() -> serveHttp(so), "e2e-http-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serveHttp(Socket so) {
		try (Socket c = so) {
			InputStream in = c.getInputStream();
			String line = readLine(in);
			String cookieHeader = null;
			int length = 0;
			while ((line = readLine(in)) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon < 0)
					continue;
				String name = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
				if (name.equalsIgnoreCase("Content-Length"))
					length = Integer.parseInt(value);
				else if (name.equalsIgnoreCase("Cookie"))
					cookieHeader = value;
			}
			byte[] body = new byte[length];
			new DataInputStream(in).readFully(body);

			int status = 200;
			String setCookie = null;
			byte[] out;
			try {
				String text = new String(body, StandardCharsets.ISO_8859_1);
				if (text.equals("serverCertRequest")) {
					out = Base64.encode(cert.getEncoded());
				} else if (text.startsWith("encKey=")) {
					out = answerAC(text);
				} else if (text.startsWith("data=")) {
					byte[] sspd = URLDecoder.decode(text.substring(5), "UTF-8").getBytes(StandardCharsets.UTF_8);
					WSSecPacket packet = new WSSecPacketDocument().fromSspd(sspd);
					String sid = cookie(cookieHeader);
					if (packet.phase.equalsIgnoreCase("hello")) {
						sid = new String(Hex.encode(nextBytes(16)), StandardCharsets.US_ASCII);
						sessions.put(sid, new Session());
						setCookie = COOKIE + "=" + sid;
					}
					Session s = sid == null ? null : sessions.get(sid);
					if (s == null)
						throw new Exception("no session");
					out = handle(s, packet);
				} else {
					throw new Exception("unknown request");
				}
			} catch (Exception e) {
				status = 400;
				out = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
			}
			StringBuilder head = new StringBuilder();
			head.append("HTTP/1.1 ").append(status).append(status == 200 ? " OK" : " Bad Request").append("\r\n");
			head.append("Content-Type: text/plain; charset=utf-8\r\n");
			head.append("Content-Length: ").append(out.length).append("\r\n");
			if (setCookie != null)
				head.append("Set-Cookie: ").append(setCookie).append("\r\n");
			head.append("Connection: close\r\n\r\n");
			OutputStream os = c.getOutputStream();
			os.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			os.write(out);
			os.flush();
		} catch (Exception e) {
			// a broken request: drop the connection
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int b;
		while ((b = in.read()) >= 0 && b != '\n')
			if (b != '\r')
				sb.append((char) b);
		return b < 0 && sb.length() == 0 ? null : sb.toString();
	}

	private static String cookie(String header) {
		if (header == null)
			return null;
		int i = header.indexOf(COOKIE + "=");
		if (i < 0)
			return null;
		int start = i + COOKIE.length() + 1, end = start;
		while (end < header.length() && ";, ".indexOf(header.charAt(end)) < 0)
			end++;
		return header.substring(start, end);
	}

	private byte[] answerAC(String body) throws Exception {
		String encKey = null, encData = null;
		for (String kv : body.split("&")) {
			int eq = kv.indexOf('=');
			String v = URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
			if (kv.startsWith("encKey="))
				encKey = v;
			else if (kv.startsWith("encData="))
				encData = v;
		}
		byte[] keyIv = rsaDecrypt(Base64.decode(encKey));
		byte[] k = copy(keyIv, 0), iv = copy(keyIv, 16);
		String request = new String(seed(false, Base64.decode(encData), k, iv), StandardCharsets.UTF_8);
		Session s = new Session();
		return Base64.encode(seed(true, answer(s, request).getBytes(StandardCharsets.UTF_8), k, iv));
	}

	// ---- TCP ----

	private void acceptTcp() {
		while (!tcp.isClosed()) {
			try {
				final Socket so = tcp.accept();
				Thread t = new Thread(() -> serveTcp(so), "e2e-tcp-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serveTcp(Socket so) {
		Session s = new Session();
		try (Socket c = so) {
			DataInputStream in = new DataInputStream(c.getInputStream());
			DataOutputStream out = new DataOutputStream(c.getOutputStream());
			while (true) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				byte[] reply = handle(s, new WSSecPacketDocument().fromSspd(frame));
				out.writeInt(reply.length);
				out.write(reply);
				out.flush();
			}
		} catch (Exception e) {
			// connection closed by the client or a bad frame: end this connection
		}
	}

	// ---- protocol ----

	private byte[] handle(Session s, WSSecPacket in) throws Exception {
		WSSecPacket out = new WSSecPacket();
		if (in.phase.equalsIgnoreCase("hello")) {
			out.phase = "hello";
			out.cert = new String(Base64.encode(cert.getEncoded()), StandardCharsets.US_ASCII);
		} else if (in.phase.equalsIgnoreCase("keyexchange")) {
			String[] parts = new String(rsaDecrypt(Base64.decode(in.key)), StandardCharsets.UTF_8).split(";");
			String hash = sha1Hex(parts[0]);
			if (!hash.equalsIgnoreCase(parts[1]))
				throw new Exception("key material hash mismatch");
			byte[] material = Base64.decode(parts[0]);
			s.key = copy(material, 0);
			s.iv = copy(material, 16);
			out.phase = "finish";
			out.key = new String(Base64.encode(seed(true, hash.getBytes(StandardCharsets.UTF_8), s.key, s.iv)), StandardCharsets.US_ASCII);
		} else if (in.phase.equalsIgnoreCase("data")) {
			if (s.key == null)
				throw new Exception("no key exchanged");
			String request = new String(seed(false, Base64.decode(in.spd), s.key, s.iv), StandardCharsets.UTF_8);
			out.phase = "data";
			out.spd = new String(Base64.encode(seed(true, answer(s, request).getBytes(StandardCharsets.UTF_8), s.key, s.iv)), StandardCharsets.US_ASCII);
		} else {
			throw new Exception("unknown phase " + in.phase);
		}
		return new WSSecPacketDocument().toSspd(out);
	}

	/** The answer to one decrypted request: its sequence number in the session and the request. */
	private String answer(Session s, String request) {
		if (api != null)
			return api.apply(request);
		s.seq++;
		return "{\"seq\":" + s.seq + ",\"received\":\"" + request.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
	}

	private byte[] rsaDecrypt(byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, key);
		return c.doFinal(data);
	}

	private static byte[] seed(boolean encrypt, byte[] in, byte[] key, byte[] iv) throws Exception {
		BufferedBlockCipher c = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()));
		c.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
		byte[] out = new byte[c.getOutputSize(in.length)];
		int n = c.processBytes(in, 0, in.length, out, 0);
		n += c.doFinal(out, n);
		return copyOf(out, n);
	}

	private static String sha1Hex(String s) throws Exception {
		return new String(Hex.encode(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.US_ASCII);
	}

	private byte[] nextBytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	private static byte[] copy(byte[] src, int from) {
		byte[] b = new byte[16];
		System.arraycopy(src, from, b, 0, 16);
		return b;
	}

	private static byte[] copyOf(byte[] src, int n) {
		byte[] b = new byte[n];
		System.arraycopy(src, 0, b, 0, n);
		return b;
	}
}
