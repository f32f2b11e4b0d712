/*
 * Activity subclass that also serves as a lazily created single instance holding auth, DN, key and
 * certificate values. It passes an intent's data URI to a URIHandler and then takes the
 * string_to_sign query value. When security_option is "on", that value is replaced by the result
 * of callAPI_app.decodeSecureChannel. The constructor initialises the JCE provider through JCEUtil
 * and only prints any failure.
 */
package com.eldelor.wizsign.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eldelor.wizsign.app.callAPI_app;
import com.eldelor.wizsign.app.uri.URIHandler;

import java.security.cert.X509Certificate;

import eldelor.jce.util.JCEUtil;

public class callAPI extends Activity{
	
	public static callAPI instance = null;

	public String auth;
	public String dn;
	public byte[] enc_newPw;
	public byte[] k;
	public X509Certificate X509cert;
	
	public Context m_context;
	public String m_path;
	
	public final static int PASSWORD_RESULT_CODE = 100;
	
	public callAPI(){
		try {
			JCEUtil.initProvider();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static callAPI getInstance() {

		if (instance == null)
			instance = new callAPI();
		
		return instance;
	}

	/**
	 * Returns null without touching the intent if URIHandler.getInstance() gives null.
	 */
	public URIHandler parsingData(Intent intent, Activity act)
	{
		URIHandler uri_handler = URIHandler.getInstance();

		if (null != uri_handler)
		{
			uri_handler.handle(intent.getData());
		}
		
		return uri_handler;
	}

	public String processData(URIHandler uri_handler, Context cont)
	{
		String data = uri_handler.getQueryValue("string_to_sign");
		
		if (true == isSecurityOptionOn(uri_handler))
		{
			callAPI_app ca = new callAPI_app();
			data = ca.decodeSecureChannel(cont, uri_handler);
		}
		
		return data;
	}

	/**
	 * The comparison ignores case, so "ON" also enables the option, and any exception during the
	 * lookup counts as off.
	 */
	public boolean isSecurityOptionOn(URIHandler uri_handler)
	{
		boolean isOn = false;
		
		try
		{
			String option = uri_handler.getQueryValue("security_option");
					
			if ("on".equalsIgnoreCase(option))
			{
				isOn = true;
			}	
			else
			{
				isOn = false;
			}
		}
		catch (Exception e)
		{
			isOn = false;
		}		
		
		return isOn;
	}
	
	
	public void setDN(String dn){
		this.dn = dn;
	}
	
	public String getDN(){
		return this.dn;
	}
	
	public void setAuth(String auth){
		this.auth = auth;
	}
	
	public String getAuth(){
		return this.auth;
	}
	
	public void setK(byte[] key){
		this.k = key;
	}
	
	public byte[] getK(){
		return this.k;
	}
	
}
