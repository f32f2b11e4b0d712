package stubs.coremis;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the secure keyboard's site server, on loopback only. Form POSTs
 * ("req=" Base64 SEED-CBC/PKCS#7 JSON with the site key and IV; /if/s01 takes a plain "value="):
 * /if/a01 app authentication with the device policy set by setPolicy, /if/c01 breach report
 * (valid_policy gives IC01T01..T04), /if/c02 key pattern (key_seq and the 99 key values, each
 * the character of its key), /if/s01 value check. Answers are JSON, encrypted like the request
 * except for /if/s01. Every decrypted request is kept for inspection.
 */
public class SiteServer {
	/** The key values of /if/c02: digits, lower case, upper case, 36 specials, space. */
	public static final String KEY_VALUES = "1234567890" + "qwertyuiopasdfghjklzxcvbnm"
			+ "QWERTYUIOPASDFGHJKLZXCVBNM" + "!@#$%^&*()`~-_=+\\|[]{};:'\",.<>/?!@#$" + " ";

	private final byte[] key;
	private final byte[] iv;
	private final HttpServer server;
	private final List<String[]> requests = Collections.synchronizedList(new ArrayList<String[]>());
	private volatile JSONObject policy = new JSONObject();
	private int validSeq = 0;

	public SiteServer(byte[] key, byte[] iv) throws Exception {
		this.key = key;
		this.iv = iv;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/if/", this::handle);
	}

	/**
	 * Starts a server with a fresh key and IV and points the site settings (system properties
	 * coremis.site.address / .key / .iv, read by the test site DcscSite) at it.
	 */
	public static SiteServer startAndConfigure() throws Exception {
		SecureRandom random = new SecureRandom();
		byte[] key = new byte[16];
		byte[] iv = new byte[16];
		random.nextBytes(key);
		random.nextBytes(iv);
		SiteServer server = new SiteServer(key, iv);
		server.start();
		System.setProperty("coremis.site.address", server.getAddress());
		System.setProperty("coremis.site.key", new String(Hex.encode(key)));
		System.setProperty("coremis.site.iv", new String(Hex.encode(iv)));
		return server;
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * The A01 policy: flags "y"/"n" for policy_valid_device, policy_virtual_device,
	 * policy_blacklist_app, policy_blacklist_device, and optionally pattern_root, blacklist_app,
	 * blacklist_device objects.
	 */
	public void setPolicy(JSONObject policy) {
		this.policy = policy;
	}

	/** Each request seen: {path, decrypted parameter value}. */
	public List<String[]> getRequests() {
		synchronized (requests) {
			return new ArrayList<String[]>(requests);
		}
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			boolean plain = path.equals("/if/s01");
			String value = param(body, plain ? "value" : "req");
			if (value == null) {
				reply(ex, 400, "");
				return;
			}
			String request = plain ? value : decrypt(value);
			requests.add(new String[] {path, request});
			JSONObject answer;
			switch (path) {
			case "/if/a01":
				answer = appAuth();
				break;
			case "/if/c01":
				answer = breach(new JSONObject(request));
				break;
			case "/if/c02":
				answer = keyPattern();
				break;
			case "/if/s01":
				answer = new JSONObject().put("result_code", request.length() > 0 ? "IS01T00" : "IS01F03");
				break;
			default:
				reply(ex, 404, "");
				return;
			}
			reply(ex, 200, plain ? answer.toString() : encrypt(answer.toString()));
		} catch (Exception e) {
			try {
				reply(ex, 500, "");
			} catch (Exception ignored) {
			}
		}
	}

	private synchronized JSONObject appAuth() throws Exception {
		JSONObject answer = new JSONObject(policy.toString());
		for (String flag : new String[] {"policy_valid_device", "policy_virtual_device", "policy_blacklist_app",
				"policy_blacklist_device"}) {
			if (!answer.has(flag)) {
				answer.put(flag, "n");
			}
		}
		answer.put("valid_seq", ++validSeq);
		answer.put("result_code", "IA01T00");
		return answer;
	}

	private static JSONObject breach(JSONObject report) throws Exception {
		String policy = report.optString("valid_policy", "");
		String code;
		if (policy.equals("policy_valid_device")) {
			code = "IC01T01";
		} else if (policy.equals("policy_virtual_device")) {
			code = "IC01T02";
		} else if (policy.equals("policy_blacklist_app")) {
			code = "IC01T03";
		} else if (policy.equals("policy_blacklist_device")) {
			code = "IC01T04";
		} else {
			code = "IC01F03";
		}
		return new JSONObject().put("result_code", code);
	}

	private static JSONObject keyPattern() throws Exception {
		JSONArray values = new JSONArray();
		for (int i = 0; i < KEY_VALUES.length(); i++) {
			values.put(String.valueOf(KEY_VALUES.charAt(i)));
		}
		byte[] seq = new byte[8];
		new SecureRandom().nextBytes(seq);
		return new JSONObject().put("result_code", "IC02T00").put("key_seq", new String(Hex.encode(seq)))
				.put("key_value", values);
	}

	private String encrypt(String text) throws Exception {
		return Base64.getEncoder().encodeToString(run(true, text.getBytes(StandardCharsets.UTF_8)));
	}

	private String decrypt(String base64) throws Exception {
		return new String(run(false, Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	private byte[] run(boolean encrypt, byte[] in) throws Exception {
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()), new PKCS7Padding());
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int n = cipher.processBytes(in, 0, in.length, out, 0);
		n += cipher.doFinal(out, n);
		byte[] result = new byte[n];
		System.arraycopy(out, 0, result, 0, n);
		return result;
	}

	private static String param(String body, String name) throws Exception {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int status, String text) throws Exception {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		}
		ex.close();
	}

	/** Runs the server until killed, printing the settings that point the keyboard at it. */
	public static void main(String[] args) throws Exception {
		SiteServer server = startAndConfigure();
		System.out.println("-Dcoremis.site.address=" + System.getProperty("coremis.site.address")
				+ " -Dcoremis.site.key=" + System.getProperty("coremis.site.key")
				+ " -Dcoremis.site.iv=" + System.getProperty("coremis.site.iv"));
		Thread.currentThread().join();
	}
}
