/*
 * Sends form-encoded POST requests over HTTP or HTTPS and returns the server's reply as a parsed
 * X.509 certificate, raw bytes or text. Each request method first stores the result of
 * HttpsClient2.isHttps in the https field. For HTTPS it then installs a fresh process-wide SSL
 * socket factory before opening the connection. The connection is kept in httpsconnection or
 * httpconnection. downloadCert and communicateGeneralHttpPost return null on any failure and
 * responseData swallows its exceptions, while send and the two register methods throw
 * WizsignException.
 */
package com.eldelor.wizsign.others;

import com.eldelor.cmp.CMP;
import com.eldelor.wizsign.sdk.EldelorCmpTask.HttpsClient2;
import com.eldelor.wizsign.sdk.SecChannelWeb;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class Connection
{
    public static HttpClient httpclient = new DefaultHttpClient();
    /**
     * Holds the last plain-HTTP connection opened by this instance; every request method replaces
     * it, so one instance should not run two requests at once.
     */
    public HttpURLConnection httpconnection;
    /**
     * Overwritten by every request method with the scheme of the URL it was given, so it reflects
     * only the most recent call.
     */
    public boolean https = true;

    public HttpsURLConnection httpsconnection;
    public String connectURL;
    public String param;
    public String cookies;

    public static SecChannelWeb sess = null;
    
    /**
     * Replaces the default SSL socket factory for the whole process, so every HttpsURLConnection
     * opened afterwards, here or elsewhere, uses it; on failure the exception is only printed and
     * the previous default stays in place.
     */
    public void setDefaultHttpsURLConnection()	{
		try	{
			SSLContext sc = SSLContext.getInstance("SSL");
			// Null trust managers: server certificates are checked against the platform trust store
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (NoSuchAlgorithmException e)	{
			e.printStackTrace();
		} catch (KeyManagementException e)	{
			e.printStackTrace();
		}
	}
    
    /**
     * POSTs to the URL without writing a body, reads the whole reply and parses it as an X.509
     * certificate with the named security provider; any failure, including bytes that are not a
     * certificate, yields null, so callers must check the result.
     */
    public X509Certificate downloadCert(String downloadURL)	throws WizsignException
    {
    	X509Certificate cert = null;
    	LogM.d("[Connection]", "downloadCert>>>downloadURL : "+downloadURL);
    	
    	try {
    		URL url = new URL(downloadURL);
    		InputStream is;
    		BufferedInputStream bis;
    		byte[] cert_buffer;
    		int count=0;
    		// Retry (up to 10 times) while the downloaded buffer contains a run of zero bytes
    		if(https = HttpsClient2.isHttps(url))	{
    			do{
    				count = plusCount(count);
    				setDefaultHttpsURLConnection();
    				httpsconnection = (HttpsURLConnection) url.openConnection();
    				httpsconnection.setRequestMethod("POST");
    				httpsconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    				httpsconnection.setInstanceFollowRedirects(false);
    				httpsconnection.setDoOutput(true);
    				httpsconnection.setConnectTimeout(30000);
    				httpsconnection.setReadTimeout(100000);
    				httpsconnection.connect();

    				// Requesting the status here sends the request; the code is only logged, and a
    				// status of 400 or more makes the following getInputStream throw, ending in
    				// the catch and a null result.
    				LogM.d("[Connection]", "downloadCert>>>httpsconnection.getResponseCode() : "+httpsconnection.getResponseCode());

    				is = httpsconnection.getInputStream();
    				bis = new BufferedInputStream(is);
    				// With no Content-Length (-1), readAll drains the stream and the loop below
    				// then finds nothing more to read; otherwise the array is sized to the
    				// declared length, e.g. 1200 bytes, and the loop fills it from possibly
    				// several partial reads such as 512 then 688.
    				cert_buffer = httpsconnection.getContentLength() < 0 ? readAll(bis) : new byte[httpsconnection.getContentLength()];
    				int offset = 0;
    				int read;
    				// If the stream ends before the declared length, the rest of the array stays
    				// zero, which the retry test below can then match.
    				while (offset < cert_buffer.length
    						&& (read = bis.read(cert_buffer, offset, cert_buffer.length - offset)) != -1) {
    					offset += read;
    				}
    				bis.close();
    				LogM.d("[Connection]", "downloadCert>>>byteArrayToHex(cert_buffer) : "+CMP.byteArrayToHex(cert_buffer));
    			} while ((CMP.byteArrayToHex(cert_buffer).contains("00000000000000000000") 
    					|| CMP.byteArrayToHex(cert_buffer).contains("00 00 00 00 00 00 00 00 00 00")) && count < 10);

    		}
    		else	{
    			// Same steps as the HTTPS branch, without installing a socket factory.
    			do{
    				count = plusCount(count);
    				httpconnection = (HttpURLConnection) url.openConnection();
    				httpconnection.setRequestMethod("POST");
    				httpconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    				httpconnection.setInstanceFollowRedirects(false);
    				httpconnection.setDoOutput(true);
    				httpconnection.setConnectTimeout(30000);
    				httpconnection.setReadTimeout(100000);
    				httpconnection.connect();

    				LogM.d("[Connection]", "downloadCert>>>httpconnection.getResponseCode() : "+httpconnection.getResponseCode());

    				is = httpconnection.getInputStream();
    				bis = new BufferedInputStream(is);
    				cert_buffer = httpconnection.getContentLength() < 0 ? readAll(bis) : new byte[httpconnection.getContentLength()];
    				int offset = 0;
    				int read;
    				while (offset < cert_buffer.length
    						&& (read = bis.read(cert_buffer, offset, cert_buffer.length - offset)) != -1) {
    					offset += read;
    				}
    				bis.close();

    				LogM.d("[Connection]", "downloadCert>>>byteArrayToHex(cert_buffer) : "+CMP.byteArrayToHex(cert_buffer));
    			} while ((CMP.byteArrayToHex(cert_buffer).contains("00000000000000000000") 
    					|| CMP.byteArrayToHex(cert_buffer).contains("00 00 00 00 00 00 00 00 00 00")) && count < 10);
    		}
    		// If no provider with this name is installed, getInstance throws and the method
    		// returns null through the catch below.
    		CertificateFactory cf = CertificateFactory.getInstance( "X.509", "Eldelor" );
    		cert = (X509Certificate)cf.generateCertificate( new ByteArrayInputStream( cert_buffer ) );
    		
    	}catch (IOException e)	{
    		e.printStackTrace();
    		LogM.e("[Connection]", "downloadCert>>>e : "+e.getMessage());
    		LogM.e("[Connection]", "downloadCert>>>e : "+e.getStackTrace());
    	}
    	catch (Exception e)	{
    		e.printStackTrace();
    		LogM.e("[Connection]", "downloadCert>>>e : "+e.getMessage());
    		LogM.e("[Connection]", "downloadCert>>>e : "+e.getStackTrace());
    	}
    	return cert;

    }
    
    /**
     * POSTs param with the given cookie and returns the raw body bytes; a status other than 200
     * returns null, and every exception is swallowed, so the result is null unless the body buffer
     * was allocated before the failure.
     */
    public byte[] responseData(String urlString, String param, String cookie) throws WizsignException
    {
    	byte[] responseData = null;
    	
    	try {
    		URL url = new URL(urlString);
    		
    		if(https = HttpsClient2.isHttps(url))	{

    			setDefaultHttpsURLConnection();
    	    	httpsconnection = (HttpsURLConnection) url.openConnection();
    	    	httpsconnection.setRequestMethod("POST");
    	    	httpsconnection.setDoOutput(true);
    	    	httpsconnection.setConnectTimeout(30000);
    	    	httpsconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    	    	httpsconnection.setInstanceFollowRedirects(false);
    	    	httpsconnection.setRequestProperty("Cookie", cookie);
    	    	httpsconnection.connect();
    	    	// writeBytes keeps only the low 8 bits of each char, so param must already be
    	    	// URL-encoded ASCII.
    	    	DataOutputStream dos = new DataOutputStream(httpsconnection.getOutputStream());
    	    	dos.writeBytes(param);
    	    	
    	    	// Requesting the status completes the request; the body is read only for exactly
    	    	// 200.
    	    	if (httpsconnection.getResponseCode() != 200) {
    	    		return responseData;
    	    	}    
    	    	// getHeaderFieldInt returns the default 0 when the header is absent or not a
    	    	// number, which routes to the bounded read below.
    	    	int length = httpsconnection.getHeaderFieldInt("Content-Length", 0);
    	    	DataInputStream dis = new DataInputStream(httpsconnection.getInputStream());
    	    	
    	    	// No usable Content-Length: read up to 50000 bytes
    	    	if (length < 1) {
    	    		// A 70000-byte body without a length comes back as its first 50000 bytes; an
    	    		// empty body reads 0 bytes and throws, which the empty handler turns into a
    	    		// null return.
    	    		byte[] buf = new byte[50000];
    	    		int size = readData(dis, buf);
    	    		if (0 < size) {
    	    			responseData = new byte[size];
    	    			System.arraycopy(buf, 0, responseData, 0, size);
    	    		} else {
    	    			throw new Exception();
    	    		}
    	    		
    	    		dis.close();
    	    		
    	    		return responseData;
    	    	}
    	    	
    	    	// responseData is set before reading, so if readFully hits end of stream early the
    	    	// catch returns this array with only the bytes already read.
    	    	responseData = new byte[length];
    	    	dis.readFully(responseData, 0, length);
    	    	dis.close();
    		}else	{
    			// Plain-HTTP mirror of the branch above.
    			httpconnection = (HttpURLConnection) url.openConnection();
    			httpconnection.setRequestMethod("POST");
    			httpconnection.setDoOutput(true);
    			httpconnection.setConnectTimeout(30000);
    			httpconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    			httpconnection.setInstanceFollowRedirects(false);
    			httpconnection.setRequestProperty("Cookie", cookie);
    			httpconnection.connect();
    			DataOutputStream dos = new DataOutputStream(httpconnection.getOutputStream());
    			dos.writeBytes(param);

    			if (httpconnection.getResponseCode() != 200) {
    				return responseData;
    			}    
    			int length = httpconnection.getHeaderFieldInt("Content-Length", 0);
    			DataInputStream dis = new DataInputStream(httpconnection.getInputStream());

    			if (length < 1) {
    				byte[] buf = new byte[50000];
    				int size = readData(dis, buf);
    				if (0 < size) {
    					responseData = new byte[size];
    					System.arraycopy(buf, 0, responseData, 0, size);
    				} else {
    					throw new Exception();
    				}

    				dis.close();

    				return responseData;
    			}

    			responseData = new byte[length];
    			dis.readFully(responseData, 0, length);
    			dis.close();
    		}
			    	
    	} catch (Exception e) {
    	}
    	return responseData;
    }
    
    /**
     * POSTs param and returns the body as one string for a fixed set of statuses; any other status
     * leaves the result null, and the catch turns every exception into null, so the declared
     * throws is never used.
     */
    public String communicateGeneralHttpPost(String urlString, String param) throws Exception {
    	String retString=null;
		LogM.d("[Connection]", "communicateGeneralHttpPost>>>urlString : "+urlString);
		LogM.d("[Connection]", "communicateGeneralHttpPost>>>data : "+param);
		try {
			URL url = new URL(urlString);
			if(https = HttpsClient2.isHttps(url))	{
				setDefaultHttpsURLConnection();
				httpsconnection = (HttpsURLConnection) url.openConnection();
				httpsconnection.setRequestMethod("POST");
				httpsconnection.setDoOutput(true);
				httpsconnection.setConnectTimeout(30000);
				httpsconnection.setReadTimeout(100000);
				httpsconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				httpsconnection.setInstanceFollowRedirects(false);
				httpsconnection.connect();
				DataOutputStream dos = new DataOutputStream(httpsconnection.getOutputStream());
		    	// Text is written with writeBytes, keeping only the low byte of each char, so
		    	// param must already be ASCII form data.
		    	dos.writeBytes(param);
		    	LogM.d("[Connection]", "communicateGeneralHttpPost>>>httpsconnection.getResponseCode() : "+httpsconnection.getResponseCode());
		    	LogM.d("[Connection]", "communicateGeneralHttpPost>>>httpsconnection.getResponseMessage() : "+httpsconnection.getResponseMessage());
		    	// Redirects are not followed, so a 3xx reply, like any code not listed (e.g. 401
		    	// or 503), skips reading and returns null.
		    	switch(httpsconnection.getResponseCode()) {
			    	case HttpsURLConnection.HTTP_OK :
			    	case HttpsURLConnection.HTTP_BAD_REQUEST :
			        case HttpsURLConnection.HTTP_FORBIDDEN :
			        case HttpsURLConnection.HTTP_NOT_FOUND :
			        case HttpsURLConnection.HTTP_BAD_METHOD :
			        case HttpsURLConnection.HTTP_CLIENT_TIMEOUT :
			        case HttpsURLConnection.HTTP_INTERNAL_ERROR :
			        case HttpsURLConnection.HTTP_GATEWAY_TIMEOUT :
			        	//read value
			    		BufferedReader httpStreamReader = new BufferedReader(new InputStreamReader(httpsconnection.getResponseCode() >= 400 ? httpsconnection.getErrorStream() : httpsconnection.getInputStream()));
			    		StringBuilder builder = new StringBuilder();
			    		String tempStr = null;
			    		
			    		// readLine strips line terminators, so lines are joined with no separator:
			    		// "a\nb" becomes "ab".
			    		while((tempStr = httpStreamReader.readLine()) != null) {
			    			builder.append(tempStr);
			    		}
			    		retString = builder.toString();
			    		
			    		httpStreamReader.close();
			    		break;
		    	}
			}
			else	{
				httpconnection = (HttpURLConnection) url.openConnection();
				httpconnection.setRequestMethod("POST");
				httpconnection.setDoOutput(true);
				httpconnection.setConnectTimeout(30000);
				httpconnection.setReadTimeout(100000);
				httpconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				httpconnection.setInstanceFollowRedirects(false);
				httpconnection.connect();
				DataOutputStream dos = new DataOutputStream(httpconnection.getOutputStream());
				dos.writeBytes(param);
				LogM.d("[Connection]", "communicateGeneralHttpPost>>>httpconnection.getResponseCode() : "+httpconnection.getResponseCode());
		    	LogM.d("[Connection]", "communicateGeneralHttpPost>>>httpconnection.getResponseMessage() : "+httpconnection.getResponseMessage());
		    	switch(httpconnection.getResponseCode()) {
			    	case HttpURLConnection.HTTP_OK :
			    	case HttpURLConnection.HTTP_BAD_REQUEST :
			        case HttpURLConnection.HTTP_FORBIDDEN :
			        case HttpURLConnection.HTTP_NOT_FOUND :
			        case HttpURLConnection.HTTP_BAD_METHOD :
			        case HttpURLConnection.HTTP_CLIENT_TIMEOUT :
			        case HttpURLConnection.HTTP_INTERNAL_ERROR :
			        case HttpURLConnection.HTTP_GATEWAY_TIMEOUT :

			    		// Unlike the HTTPS branch, the body is always taken from getInputStream,
			    		// so the listed 4xx and 5xx codes throw here and end in a null return.
			    		BufferedReader httpStreamReader = new BufferedReader(new InputStreamReader(httpconnection.getInputStream()));
			    		StringBuilder builder = new StringBuilder();
			    		String tempStr = null;
			    		
			    		while((tempStr = httpStreamReader.readLine()) != null) {
			    			builder.append(tempStr);
			    		}
			    		retString = builder.toString();

			    		httpStreamReader.close();
			    		break;
		    	}

			}
			
		} catch (Exception e) {
			// Any failure results in a null return value
			retString = null;
		}
		// The whole response text is written to the debug log.
		LogM.d("[Connection]", "communicateGeneralHttpPost>>>retString : "+retString);
		return retString;
	}

	/**
	 * POSTs param with the cookie and waits for the status, discarding both status and body; any
	 * failure is rethrown as a WizsignException carrying only the original message.
	 */
	public void send(String urlString, String param, String cookie)	throws WizsignException
	{
       	try {
				URL url = new URL(urlString);
				
				if(https = HttpsClient2.isHttps(url))	{
					setDefaultHttpsURLConnection();
			    	httpsconnection = (HttpsURLConnection) url.openConnection();
			    	httpsconnection.setRequestMethod("POST");
			    	httpsconnection.setDoOutput(true);
			    	httpsconnection.setConnectTimeout(30000);
			    	httpsconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			    	httpsconnection.setInstanceFollowRedirects(false);
			    	httpsconnection.setRequestProperty("Cookie", cookie);
			    	httpsconnection.connect();
			    	DataOutputStream dos = new DataOutputStream(httpsconnection.getOutputStream());
			    	dos.writeBytes(param);
			    	// The status is requested only so that the request completes; the written form
			    	// data is not sent until a response is asked for.
			    	httpsconnection.getResponseCode();
				}
		    	else	{
		    		httpconnection = (HttpURLConnection) url.openConnection();
		    		httpconnection.setRequestMethod("POST");
		    		httpconnection.setDoOutput(true);
		    		httpconnection.setConnectTimeout(30000);
		    		httpconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		    		httpconnection.setInstanceFollowRedirects(false);
		    		httpconnection.setRequestProperty("Cookie", cookie);
		    		httpconnection.connect();
		    		DataOutputStream dos = new DataOutputStream(httpconnection.getOutputStream());
		    		dos.writeBytes(param);
		    		httpconnection.getResponseCode();
		    	}
				
			} catch (Exception e) {
	        	throw new WizsignException(e.getMessage());
			}
			
		}
    
    /**
     * Sends an "OI" sub-operation with the given operation and sid, adding deviceID only when
     * serialNumber is non-null, and returns the body text; the map keeps insertion order, so e.g.
     * operation "Register", sid "s1" and no serial give three entries in that order.
     */
    public String responseRegisterOI(String urlString, String sid, String operation, String serialNumber) throws WizsignException {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();		
	    params.put("operation", operation);
	    params.put("subOperation", "OI");
	    params.put("sid", sid);
	    if (serialNumber != null) {
	    	params.put("deviceID", serialNumber);
	    }
	    
	    String param = MapUtil.mapToString(params);
		
		try {
			// Every call pauses 2 seconds before connecting; an interrupt during the pause throws
			// and is reported as a WizsignException.
			Thread.sleep(2000);

			URL url = new URL(urlString);
			if(https = HttpsClient2.isHttps(url))	{
				setDefaultHttpsURLConnection();
		    	httpsconnection = (HttpsURLConnection) url.openConnection();
		    	httpsconnection.setRequestMethod("POST");
		    	httpsconnection.setDoOutput(true);
		    	httpsconnection.setConnectTimeout(30000);
		    	httpsconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		    	// No explicit connect: getOutputStream opens the connection; this method sets no
		    	// read timeout and leaves redirect handling at its default.
		    	DataOutputStream dos = new DataOutputStream(httpsconnection.getOutputStream());
		    	dos.writeBytes(param);
		    	// Any status other than 200 fails with the server's reason phrase as the message.
		    	if (httpsconnection.getResponseCode() != 200) {
		    		throw new WizsignException(httpsconnection.getResponseMessage());
		    	}
		    	else {
		    		BufferedReader httpStreamReader = new BufferedReader(new InputStreamReader(httpsconnection.getInputStream()));
		    		StringBuilder builder = new StringBuilder();
		    		String tempStr = null;
		    		
		    		// As in communicateGeneralHttpPost, line breaks are dropped when the lines are
		    		// joined.
		    		while((tempStr = httpStreamReader.readLine()) != null) {
		    			builder.append(tempStr);
		    		}
		    		
		    		httpStreamReader.close();
		    		String stringResult = builder.toString();
		    		
		    		return stringResult;
		    	}
			}
			else	{
    			// Plain-HTTP mirror of the branch above.
    			httpconnection = (HttpURLConnection) url.openConnection();
    			httpconnection.setRequestMethod("POST");
    			httpconnection.setDoOutput(true);
    			httpconnection.setConnectTimeout(30000);
    			httpconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    	    	DataOutputStream dos = new DataOutputStream(httpconnection.getOutputStream());
    	    	dos.writeBytes(param);
    	    	if (httpconnection.getResponseCode() != 200) {
    	    		throw new WizsignException(httpconnection.getResponseMessage());
    	    	}
    	    	else {
    	    		BufferedReader httpStreamReader = new BufferedReader(new InputStreamReader(httpconnection.getInputStream()));
    	    		StringBuilder builder = new StringBuilder();
    	    		String tempStr = null;
    	    		
    	    		while((tempStr = httpStreamReader.readLine()) != null) {
    	    			builder.append(tempStr);
    	    		}
    	    		
    	    		httpStreamReader.close();
    	    		String stringResult = builder.toString();
    	    		
    	    		return stringResult;
    	    	}
    		}
		} catch (Exception e) {
        	throw new WizsignException(e.getMessage());
		}
	}
    
    /**
     * Copies the caller's map so it is not changed, then forces operation "Register" and
     * subOperation "OP"; e.g. {sid=a, operation=X} becomes {sid=a, operation=Register,
     * subOperation=OP}, and a replaced key keeps its original position. A null map throws
     * NullPointerException here, outside the try, so it is not wrapped.
     */
    public String responseRegisterOP(String urlString, Map<String, String> params) throws WizsignException {
    	LinkedHashMap<String, String> _params = new LinkedHashMap<String, String>(params);
    	_params.put("operation", "Register");
    	_params.put("subOperation", "OP");
    	
    	String param = MapUtil.mapToString(_params);
		
		try {
			// Same 2-second pause as responseRegisterOI; the request then follows the same steps
			// and error handling.
			Thread.sleep(2000);

			URL url = new URL(urlString);
			if(https = HttpsClient2.isHttps(url))	{
				setDefaultHttpsURLConnection();
		    	httpsconnection = (HttpsURLConnection) url.openConnection();
		    	httpsconnection.setRequestMethod("POST");
		    	httpsconnection.setDoOutput(true);
		    	httpsconnection.setConnectTimeout(30000);
		    	httpsconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		    	DataOutputStream dos = new DataOutputStream(httpsconnection.getOutputStream());
		    	dos.writeBytes(param);
		    	if (httpsconnection.getResponseCode() != 200) {
		    		throw new WizsignException(httpsconnection.getResponseMessage());
		    	}
		    	else {
		    		BufferedReader httpStreamReader = new BufferedReader(new InputStreamReader(httpsconnection.getInputStream()));
		    		StringBuilder builder = new StringBuilder();
		    		String tempStr = null;
		    		
		    		while((tempStr = httpStreamReader.readLine()) != null) {
		    			builder.append(tempStr);
		    		}
		    		
		    		httpStreamReader.close();
		    		String stringResult = builder.toString();
		    		
		    		return stringResult;
		    	}
			}
			else	{
    			// Plain-HTTP mirror of the branch above.
    			httpconnection = (HttpURLConnection) url.openConnection();
    			httpconnection.setRequestMethod("POST");
    			httpconnection.setDoOutput(true);
    			httpconnection.setConnectTimeout(30000);
    			httpconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    	    	DataOutputStream dos = new DataOutputStream(httpconnection.getOutputStream());
    	    	dos.writeBytes(param);
    	    	if (httpconnection.getResponseCode() != 200) {
    	    		throw new WizsignException(httpconnection.getResponseMessage());
    	    	}
    	    	else {
    	    		BufferedReader httpStreamReader = new BufferedReader(new InputStreamReader(httpconnection.getInputStream()));
    	    		StringBuilder builder = new StringBuilder();
    	    		String tempStr = null;
    	    		
    	    		while((tempStr = httpStreamReader.readLine()) != null) {
    	    			builder.append(tempStr);
    	    		}
    	    		
    	    		httpStreamReader.close();
    	    		String stringResult = builder.toString();
    	    		
    	    		return stringResult;
    	    	}
    		}
		} catch (Exception e) {
        	throw new WizsignException(e.getMessage());
		}
	}

	// Reads until the buffer is full or the stream ends; returns the number of bytes read
	private int readData(DataInputStream dis, byte[] buf) throws Exception {
		int read = 0;
		int totalRead = 0;
		int remain = buf.length;
		try {
			while (remain > 0) {
				read = dis.read(buf, totalRead, remain);
				// A read of 0 or -1 stops the loop; e.g. with a 50000-byte buffer and a server
				// that sends 30000 bytes and closes, the result is 30000.
				if (read < 1) {
					break;
				}
				totalRead += read;
				remain -= read;
			}
		} catch (Exception e) {
			throw e;
		}
		return totalRead;
	}
   
    /**
     * Returns count plus one; downloadCert uses it to count attempts.
     */
    private int plusCount(int count){
    	count = count+1;
    	return count;

    }

    /**
     * Copies the stream in 4096-byte chunks until it ends and does not close it; an empty stream
     * gives a zero-length array, which downloadCert then fails to parse as a certificate.
     */
    public static byte[] readAll(InputStream in) throws IOException {
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	byte[] buf = new byte[4096];
    	int n;
    	while ((n = in.read(buf)) != -1) {
    		bos.write(buf, 0, n);
    	}
    	return bos.toByteArray();
    }

}
