package kr.co.dorvanix.coremis.corelib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POST over HttpURLConnection.
 */
public class CHttpUrl {
	public static final int TIME_OUT = 10000;
	public Context mContext;

	public CHttpUrl(Context context) {
		mContext = context;
	}

	/**
	 * True when there is an active network that is available or connected.
	 */
	public boolean isUseNetwork() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && (info.isAvailable() || info.isConnected());
	}

	/**
	 * Posts param (application/x-www-form-urlencoded) to url and returns the response body,
	 * trimmed. Throws on a connection failure or a non-2xx status.
	 */
	public String request(String url, String param) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(param.getBytes("UTF-8"));
			os.close();
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new Exception("HTTP " + status);
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			is.close();
			return body.toString("UTF-8").trim();
		} finally {
			conn.disconnect();
		}
	}
}
