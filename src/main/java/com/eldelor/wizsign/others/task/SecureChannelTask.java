/*
 * Runs one step of a secure-channel exchange as an AsyncTask, using E2E_Connection for HTTP and a
 * WSTCPClient for the protocol messages. The first byte[] argument selects the step. "AC" fetches
 * the server certificate, and "start" sends hello, then a key exchange, then verifies the server's
 * answer. Any other bytes are encrypted, posted with the current CookieManager cookie, and the
 * reply is decrypted. The cookie read after the first "start" request goes with the key-exchange
 * request. Each step reports through a map with "Data" and "Error" entries.
 */
package com.eldelor.wizsign.others.task;

import android.os.AsyncTask;

import com.eldelor.wizsign.others.CookieManager;
import com.eldelor.wizsign.others.E2E_Connection;
import com.eldelor.wizsign.others.smartchannel.client.WSTCPClient;

import java.net.URLEncoder;
import java.util.HashMap;

public class SecureChannelTask extends AsyncTask<byte[], HashMap<String, String>, HashMap<String, String>>
{
	public String param = null;
	
	public String initURL = null;
	public WSTCPClient m_wstcpclient;
	/**
	 * This field is static, so every SecureChannelTask shares it. The second constructor sets it
	 * and onCancelled clears it.
	 */
	public static String scAddr;
	public boolean IsCertVerify = false;
	public String DN = null;
	public String errMsg = null;
	public HashMap<String, String> result = null;
	
	/**
	 * When true, the data branch encrypts the payload but sends nothing, so Data comes back as the
	 * empty string.
	 */
	public boolean flag = false;

	public SecureChannelTask(WSTCPClient wstcpclient, String url, boolean sample)
	{
		this.m_wstcpclient = wstcpclient;
		this.initURL = url;
		this.flag = sample;
	}
	
	/**
	 * Constructor for the "start" step; cert and dn are passed to hello.
	 */
	public SecureChannelTask(boolean cert, WSTCPClient wstcpclient, String url, String scAdr, String dn)
	{
		this.IsCertVerify = cert;
		this.m_wstcpclient = wstcpclient;
		this.initURL = url;
		SecureChannelTask.scAddr = scAdr;
		this.DN = dn;
	}
	
	/**
	 * Leaves m_wstcpclient null, so only the "AC" step can run unless setWSTCP is called first.
	 */
	public SecureChannelTask(String url)
	{
		this.initURL = url;
	}
	
	public void setWSTCP(WSTCPClient m_wstcpclient)
	{
		this.m_wstcpclient = m_wstcpclient;
	}
	
	public WSTCPClient getWSTCP()
	{
		return this.m_wstcpclient;
	}

	@Override
	public HashMap<String, String> doInBackground(byte[]... data)
	{
		result = new HashMap<String, String>();
		
		E2E_Connection conn = new E2E_Connection();
        String rtnString = "";
		byte[] rtnData = null;
		// only a branch that finishes without error reports its data
		boolean completed = false;

        try
		{
		    if(new String(data[0]).equals("AC"))
		    {
		    	param = "serverCertRequest";
		    	
	        	try {
		    		rtnData = conn.request(initURL, param, "");
		    		// The cookie is read here but not kept.
		    		CookieManager.getInstance().getCookie();
	            } catch (Exception e) {
	 	        	// The error text joins the exception's toString and its message with a
	 	        	// newline.
	 	        	throw new Exception(e.toString() + "\n" + e.getMessage());
	            }

	        	if (rtnData == null || rtnData.length < 1)
	        	{
	        		throw new Exception("_ERR_AC_GET_SERVERCERT_FAIL");
	        	}
	    		
				rtnString = new String(rtnData);
		    }
		    else if(new String(data[0]).equals("start"))
		    {
		    	try {
		            param = "data=" + URLEncoder.encode(m_wstcpclient.hello(IsCertVerify, DN), "UTF-8");
		            // URLEncoder turns spaces into '+' and a literal '+' into %2B, so this swaps
		            // only the spaces. For example, "a b+c" becomes "a+b%2Bc" and then
		            // "a%20b%2Bc".
		            param = param.replaceAll("\\+", "%20");
	            } catch (Exception e) {
	            	e.printStackTrace();
	 	        	throw new Exception("_ERR_openSession_GET_SERVERCERT_FAIL");
	            }
		    	String cookie = "";
	        	try {
		    		rtnData = conn.request(initURL, param, "");
		    		// This cookie from the hello response is held for the key-exchange request
		    		// below.
		    		cookie = CookieManager.getInstance().getCookie();
	            } catch (Exception e) {
	 	        	throw new Exception(e.toString() + "\n" + e.getMessage());
	            }

	        	if (rtnData == null || rtnData.length < 1)
	        	{
	        		throw new Exception("_ERR_openSession_CONNECTION_ERROR");
	        	}

	        	try {
		            // The server's hello reply feeds makeKeyExchange, and its output becomes the
		            // next data field.
		            param = "data=" + URLEncoder.encode(m_wstcpclient.makeKeyExchange(new String(rtnData)), "UTF-8");
		            param = param.replaceAll("\\+", "%20");
	            } catch (Exception e) {
	 	        	throw new Exception(e.toString() + "\n_ERR_openSession_KEY_EXCHANGE_FAIL");
	            }

	    		rtnData = conn.request(initURL, param, cookie);
	    		
	    		if (rtnData == null || rtnData.length < 1)
	        	{
	        		throw new Exception("_ERR_openSession_CONNECTION_ERROR");
	        	}
		    	
	        	try {
					m_wstcpclient.verifyKeyExchange(new String(rtnData));
					// "true" is reported only after verifyKeyExchange returns without throwing.
					rtnString = "true";
	            } catch (Exception e) {
	 	        	throw new Exception(e.toString() + "\n_ERR_openSession_KEY_VERIFY_FAIL");
	            }
		    }
		    else 
		    {
		    	try {
		            param = "data=" + URLEncoder.encode(m_wstcpclient.doEncrypt(data[0]),"UTF-8");
		            param = param.replaceAll("\\+", "%20");

		    		// With flag set, rtnData stays null and the decryption step below is skipped
		    		// as well.
		    		if(!flag) {
				    	String cookie = CookieManager.getInstance().getCookie();
					    rtnData = conn.request(initURL, param, cookie);
		    		}
	            } catch (Exception e) {
	 	        	// A failed network request in this block is also reported as ENCRYPTION_FAIL.
	 	        	throw new Exception("_ERR_secureSend_ENCRYPTION_FAIL");
	 	        }
		    	
		    	try {
			    	if(!flag) {
				    	rtnString = new String(rtnData);
						rtnString = m_wstcpclient.doDecrypt(rtnString);
			    	}
	            } catch (Exception e) {
	 	        	throw new Exception("_ERR_secureSend_DECRYPTION_FAIL");
	            }
		    }
		    completed = true;
        } catch (Exception e) {
        	errMsg = e.getMessage();
        } finally {
    		// On any failure Data is null, even if rtnString was partly filled.
    		result.put("Data", completed ? rtnString : null);
    		result.put("Error", errMsg);
        }
		
		return result;
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		
		param = null;
		// Clearing the static field affects every instance.
		scAddr = null;
	}

	@Override
	public void onPostExecute(HashMap<String, String> result) {
		super.onPostExecute(result);
		// onPostExecute runs on the main thread after the result is delivered, and the client
		// reference is dropped there.
		m_wstcpclient = null;
	}
}
