/*
 * Sends a form-encoded POST over plain HTTP or HTTPS and returns the response body as bytes, or
 * null when the status is not 200 or the body is empty. Both branches set up the connection the
 * same way: 30-second timeouts, no redirect following, and the caller's Cookie header. The HTTPS
 * branch also calls Connection.setDefaultHttpsURLConnection before it opens the connection.
 * Set-Cookie values from a successful response are appended to the instance's cookies field and
 * handed to CookieManager, so the field keeps growing across calls on one object. The body is read
 * to the declared Content-Length by readLength, and to the end of the stream otherwise.
 */
package com.eldelor.wizsign.others;

import com.eldelor.wizsign.sdk.EldelorCmpTask.HttpsClient2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class E2E_Connection {

	/**
	 * Accumulates every Set-Cookie value received by this instance, each followed by a comma, for
	 * example "a=1,b=2,", and is never reset here.
	 */
	public String cookies = "";
	
	/**
	 * The cookies argument is only sent as the request header; received cookies go to the field of
	 * the same name instead.
	 */
	public byte[] request(String strURL, String param, String cookies) throws Exception {

		byte[] buf = null;
		URL url = null;
		int cl = 0;
		DataOutputStream dos = null;
		DataInputStream dis = null;
		HttpURLConnection conn = null;

		try {
			url = new URL(strURL);
			
			boolean isHttps = HttpsClient2.isHttps(url);
			LogM.d("[E2E_Connection]","request>>>https : "+isHttps);
			if (!isHttps) {
								
				HttpURLConnection uc = null;

				uc = (HttpURLConnection) url.openConnection();
				conn = uc;
				uc.setRequestMethod("POST");
				uc.setDoOutput(true);
				uc.setConnectTimeout(30000);
				uc.setReadTimeout(30000);
				uc.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				// writeBytes sends one byte per char, so this declared length matches the body for
				// ASCII text such as the output of MapUtil.mapToString.
				uc.setRequestProperty("Content-Length", "" + Integer.toString(param.getBytes().length));
				// With redirects off, a 3xx reply fails the HTTP_OK check below and yields null.
				uc.setInstanceFollowRedirects(false);

				uc.setRequestProperty("Cookie", cookies);
				
				uc.connect();
				
				dos = new DataOutputStream(uc.getOutputStream());
				dos.writeBytes(param);
								
				LogM.d("[E2E_Connection]","request>>>http>>>uc.getResponseCode() : "+uc.getResponseCode());
				// Returning here still runs the finally block, which closes the output stream and
				// disconnects.
				if(uc.getResponseCode() != HttpsURLConnection.HTTP_OK){
					return null;
				}
				
				//get cookies
				Map<String, List<String>> headers = uc.getHeaderFields();
			
				if (headers.containsKey("Set-Cookie"))
				{
					for (String c:headers.get("Set-Cookie"))
						this.cookies += (c + ",");
				
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setCookie(this.cookies);

				}
								
				// getHeaderFieldInt gives 0 when the header is absent or not a number, which sends
				// the read down the end-of-stream path.
				cl = uc.getHeaderFieldInt("Content-Length", 0);

				dis = new DataInputStream(uc.getInputStream());
								
				//서버에서 content-length를 보내지 않을경우
				if(cl < 1 ){					
					// The body is read until the stream ends; zero bytes returns null.
					byte[] b = Connection.readAll(dis);
					int len = b.length;
					if(len < 1){
						dis.close();
						return null;
					}else{
						buf = new byte[len];
						System.arraycopy(b, 0, buf, 0, len);
					}
				}else{
					buf = readLength(dis, cl);
				}
				dis.close();
								
			}else{
				
				// Runs before url.openConnection() so that whatever it sets up applies to this
				// connection.
				new Connection().setDefaultHttpsURLConnection();
				
				HttpsURLConnection uc = null;

				uc = (HttpsURLConnection) url.openConnection();
				conn = uc;
				uc.setRequestMethod("POST");
				uc.setDoOutput(true);
				uc.setConnectTimeout(30000);
				uc.setReadTimeout(30000);
				uc.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				uc.setRequestProperty("Content-Length", "" + Integer.toString(param.getBytes().length));
				uc.setInstanceFollowRedirects(false);

				uc.setRequestProperty("Cookie", cookies);
				
				uc.connect();
				
				dos = new DataOutputStream(uc.getOutputStream());
				dos.writeBytes(param);
								
				LogM.d("[E2E_Connection]","request>>>https>>>uc.getResponseCode() : "+uc.getResponseCode());
				if(uc.getResponseCode() != HttpsURLConnection.HTTP_OK){
					return null;
				}
				
				//get cookies
				Map<String, List<String>> headers = uc.getHeaderFields();
			
				if (headers.containsKey("Set-Cookie"))
				{
					for (String c:headers.get("Set-Cookie"))
						this.cookies += (c + ",");
				
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setCookie(this.cookies);

				}
				
				cl = uc.getHeaderFieldInt("Content-Length", 0);
				dis = new DataInputStream(uc.getInputStream());
				
				//서버에서 content-length를 보내지 않을경우
				if(cl < 1 ){					
					byte[] b = Connection.readAll(dis);
					int len = b.length;
					if(len < 1){
						dis.close();
						return null;
					}else{
						buf = new byte[len];
						System.arraycopy(b, 0, buf, 0, len);
					}
				}else{
					buf = readLength(dis, cl);
				}
								
				dis.close();
				
			}

		} catch (IOException e1) {
			// An I/O failure is only printed, so the caller gets the current value of buf, usually
			// null, rather than an exception.
			e1.printStackTrace();
		} catch (Exception e) {
			e.getStackTrace();
			// Any other exception is rethrown with its message plus the _ERR_REQUEST_E2ECONNECT
			// suffix, so callers can tell it came from this request.
			throw new Exception(e.getMessage()+", _ERR_REQUEST_E2ECONNECT");
		} finally {
			// Close errors are ignored here, and dis may already be closed by the branch above.
			if (dos != null) try { dos.close(); } catch (IOException e) {}
			if (dis != null) try { dis.close(); } catch (IOException e) {}
			if (conn != null) conn.disconnect();
		}		
		return buf;
	}
	
	/**
	 * Reads exactly length bytes in chunks of up to 8192, throwing EOFException if the stream ends
	 * first; for 20000 bytes the reads ask for 8192, 8192 and then 3616.
	 */
	private byte[] readLength(DataInputStream dis, int length) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[8192];
		int remaining = length;
		while(remaining > 0){
			int read = dis.read(chunk, 0, Math.min(chunk.length, remaining));
			if(read < 0) throw new EOFException();
			out.write(chunk, 0, read);
			remaining = remaining - read;
		}
		return out.toByteArray();
	}
}
