/*
 * Posts a form-encoded body to connectURL on a background thread and returns the response body as
 * bytes. The method ignores its varargs and takes the URL, body and Cookie header from the
 * constructor. It opens an HTTPS or a plain connection depending on HttpsClient2.isHttps, sets the
 * same headers on either, and writes param as the body. On HTTP 200 it saves the Set-Cookie values
 * to CookieManager and reads the body. Any other status, or any exception, returns null, and
 * exceptions are only printed.
 */
package com.eldelor.wizsign.others.task;

import android.os.AsyncTask;

import com.eldelor.wizsign.others.Connection;
import com.eldelor.wizsign.others.CookieManager;
import com.eldelor.wizsign.sdk.EldelorCmpTask.HttpsClient2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class E2E_Connection_Task extends AsyncTask<String, byte[], byte[]> {
	
	/**
	 * Every Set-Cookie value is appended here with a trailing comma, so headers "a=1" and "b=2"
	 * give "a=1,b=2,", and that whole string is passed to CookieManager.
	 */
	public String cookies = ""; 
	public String connectURL = null;
	public String param = null;
	public String cookie = null;
	public E2E_Connection_Task(String connectURL, String param, String cookie)
	{
		this.connectURL = connectURL;
		this.param = param;
		this.cookie = cookie;
	}
	@Override
	public void onPreExecute()
	{
		super.onPreExecute();
	}
	
	@Override
	public byte[] doInBackground(String... arg0) {
        byte returnVal[] = null;
        HttpURLConnection con = null;
        HttpsURLConnection con_ssl = null;
        
		try
		{
			// URL 접속
            URL url = new URL(connectURL);
            
            boolean isHttps = HttpsClient2.isHttps(url);
            if (isHttps) {
            	// This runs before openConnection, so whatever defaults it sets are already in
            	// place when the HTTPS connection is created.
            	new Connection().setDefaultHttpsURLConnection();
                con_ssl = (HttpsURLConnection)url.openConnection();
                
                con_ssl.setRequestMethod("POST");
                con_ssl.setDoOutput(true);
                con_ssl.setConnectTimeout(30000);
                con_ssl.setReadTimeout(30000);
                con_ssl.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The length counts param's bytes in the default charset, while writeBytes later
                // sends one byte per char, so the two match for ASCII text such as form-encoded
                // data; a null param throws here and the task returns null.
                con_ssl.setRequestProperty("Content-Length", "" + Integer.toString(param.getBytes().length));
                // Redirects are not followed, so a 3xx reply is not HTTP_OK and the task returns
                // null.
                con_ssl.setInstanceFollowRedirects(false);
                con_ssl.setRequestProperty("Cookie", cookie);
                con_ssl.connect();
            }
            else {
                con = (HttpURLConnection)url.openConnection();

            	con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setConnectTimeout(30000);
                con.setReadTimeout(30000);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setRequestProperty("Content-Length", "" + Integer.toString(param.getBytes().length));
                con.setInstanceFollowRedirects(false);
                con.setRequestProperty("Cookie", cookie);
                con.connect();
            }
            
			DataOutputStream dos = null;
			// The ternary picks whichever of the two connections was opened; the other one is
			// null.
			dos = new DataOutputStream((isHttps) ? con_ssl.getOutputStream() : con.getOutputStream());
			dos.writeBytes(param);
			dos.close();
            
            //1. 정상적 접속 되었다면 다음 코드를 실행
            if( ( (isHttps) ? con_ssl.getResponseCode() : con.getResponseCode() ) == HttpURLConnection.HTTP_OK){
                //2. 서버측에서 내보내는 쿠키 정보 수신하여 쿠키 매니저에 저장
            	Map<String, List<String>> headerFields = (isHttps) ? con_ssl.getHeaderFields() : con.getHeaderFields();

        		if(headerFields.containsKey("Set-Cookie"))
        		{
        			for (String str : headerFields.get("Set-Cookie"))
        				cookies += str + ",";
        			CookieManager.getInstance().setCookie(cookies);
        		}
        		
                //3. 서버측에서 수신한 데이터 확인
            	int len = (isHttps) ? con_ssl.getHeaderFieldInt("Content-Length", 0) : con.getHeaderFieldInt("Content-Length", 0);
            	
            	DataInputStream dis = new DataInputStream((isHttps) ? con_ssl.getInputStream() : con.getInputStream());
            	// A missing or zero Content-Length gives len 0, so the body is read to end of
            	// stream instead; an empty body then returns null.
            	if(len < 1)
            	{
            		returnVal = Connection.readAll(dis);
            		len = returnVal.length;
            		if(len < 1){
            			if(dis != null)
            				dis.close();
            			dis = null;
            			return null;
            		}
            	}
            	else
            	{
            		returnVal = new byte[len];
            		// With a known length, exactly that many bytes are read, e.g. Content-Length
            		// 512 allocates and fills 512 bytes.
            		dis.readFully(returnVal, 0, len);
            	}
            	if(dis != null)
            		dis.close();
            	
            }
            
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
        	e.printStackTrace();
        } finally {
        	// The finally block also runs on the early return of null, so the connection is
        	// disconnected on every path.
        	if (con != null)
        		con.disconnect();
        	if (con_ssl != null)
        		con_ssl.disconnect();
        }
        return returnVal;
	}
}
