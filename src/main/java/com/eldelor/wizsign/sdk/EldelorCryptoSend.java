package com.eldelor.wizsign.sdk;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Background POST of EldelorCryptoService.SecureDataSend: execute(url, jsonData) sends the
 * data as application/json and gives the reply body, or null when the call fails or the
 * status is not 200.
 */
public class EldelorCryptoSend extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(params[0]);
			// an https URL gives an HttpsURLConnection with the platform trust store
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(30000);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setInstanceFollowRedirects(false);

			OutputStream out = conn.getOutputStream();
			out.write(params[1].getBytes(StandardCharsets.UTF_8));
			out.flush();
			out.close();

			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bo.write(buf, 0, n);
			}
			in.close();
			return new String(bo.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
