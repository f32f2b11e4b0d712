/*
 * Runs the same three secure-channel steps as the AsyncTask variant, but the command bytes are
 * held in a field and the work runs as a callable. ScJobreturn runs the ScCall callable on the
 * RxJava io scheduler and blocks for its result. The bytes "AC" fetch the server certificate.
 * "start" performs hello, the key exchange through NewmakeKeyExchange with the stored Context, and
 * verification. Any other bytes are encrypted, sent and decrypted. Results come back in a map with
 * "Data" and "Error" entries, which is also kept in the result field.
 */
package com.eldelor.wizsign.others.task;

import android.content.Context;

import com.eldelor.wizsign.others.CookieManager;
import com.eldelor.wizsign.others.E2E_Connection;
import com.eldelor.wizsign.others.smartchannel.client.WSTCPClient;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class SecureChannelTaskRx
{
	public String param = null;

	public String initURL = null;
	public WSTCPClient m_wstcpclient;
	/**
	 * This field is static, so all SecureChannelTaskRx instances share it; only the second
	 * constructor sets it.
	 */
	public static String scAddr;
	public boolean IsCertVerify = false;
	public String DN = null;
	public String errMsg = null;
	public HashMap<String, String> result = null;
	public Context context = null;

	/**
	 * When true, the payload is encrypted but not sent, and Data is the empty string.
	 */
	public boolean flag = false;
	public byte[] data = null;

	public SecureChannelTaskRx(byte[] data, WSTCPClient wstcpclient, String url, boolean sample)
	{
		this.data = data;
		this.m_wstcpclient = wstcpclient;
		this.initURL = url;
		this.flag = sample;
	}

	/**
	 * Constructor for the "start" step. The context is needed by NewmakeKeyExchange.
	 */
	public SecureChannelTaskRx(byte[] data, boolean cert, WSTCPClient wstcpclient, String url, String scAdr, String dn, Context _context)
	{
		this.data = data;
		this.IsCertVerify = cert;
		this.m_wstcpclient = wstcpclient;
		this.initURL = url;
		SecureChannelTaskRx.scAddr = scAdr;
		this.DN = dn;
		this.context = _context;
	}

	/**
	 * Without a client, only the "AC" step can succeed unless setWSTCP is called first.
	 */
	public SecureChannelTaskRx(byte[] data, String url)
	{
		this.data = data;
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

	/**
	 * Blocks the caller until ScCall finishes on an io thread. It returns null only if the
	 * Observable fails, because ScCall catches its own errors.
	 */
	public HashMap<String, String> ScJobreturn()
	{
		HashMap<String, String> retrn = null;
		try
		{
			retrn = Observable.fromCallable(ScCall)
					.subscribeOn(Schedulers.io())
					.blockingFirst();
		}
		catch(Exception e)
		{

		}
		return retrn;
	}

	public Callable<HashMap<String, String>> ScCall = new Callable<HashMap<String, String>>() {
		@Override
		public HashMap<String, String> call() throws Exception {
			result = new HashMap<String, String>();

			E2E_Connection conn = new E2E_Connection();
			String rtnString = "";
			byte[] rtnData = null;
			// only a branch that finishes without error reports its data
			boolean completed = false;

			try
			{
				// The command bytes are decoded with the platform charset before being compared
				// with the step names.
				if(new String(data).equals("AC"))
				{
					param = "serverCertRequest";

					try {
						rtnData = conn.request(initURL, param, "");

						// The cookie is read here but discarded.
						CookieManager.getInstance().getCookie();
					} catch (Exception e) {
						throw new Exception(e.toString() + "\n" + e.getMessage());
					}

					if (rtnData == null || rtnData.length < 1)
					{
						throw new Exception("_ERR_AC_GET_SERVERCERT_FAIL");
					}

					rtnString = new String(rtnData);
				}
				else if(new String(data).equals("start"))
				{
					try {
						param = "data=" + URLEncoder.encode(m_wstcpclient.hello(IsCertVerify, DN), "UTF-8");
						// Spaces that URLEncoder wrote as '+' become %20, while a literal '+'
						// stays %2B.
						param = param.replaceAll("\\+", "%20");
					} catch (Exception e) {
						e.printStackTrace();
						throw new Exception("_ERR_openSession_GET_SERVERCERT_FAIL");
					}
					String cookie = "";
					try {

						rtnData = conn.request(initURL, param, "");
						// The cookie from the hello response is reused for the key-exchange
						// request.
						cookie = CookieManager.getInstance().getCookie();
					} catch (Exception e) {
						throw new Exception(e.toString() + "\n" + e.getMessage());
					}

					if (rtnData == null || rtnData.length < 1)
					{
						throw new Exception("_ERR_openSession_CONNECTION_ERROR");
					}

					try {
						// Unlike the AsyncTask variant, the key exchange is built with the stored
						// Context.
						param = "data=" + URLEncoder.encode(m_wstcpclient.NewmakeKeyExchange(context,new String(rtnData)), "UTF-8");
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
						// "true" marks a handshake that verifyKeyExchange accepted.
						rtnString = "true";
					} catch (Exception e) {
						throw new Exception(e.toString() + "\n_ERR_openSession_KEY_VERIFY_FAIL");
					}
				}
				else
				{
					try {
						param = "data=" + URLEncoder.encode( m_wstcpclient.doEncrypt(data), "UTF-8");
						param = param.replaceAll("\\+", "%20");

						// When flag is set, no request is made, and the decrypt block below is
						// skipped too.
						if(!flag) {
							String cookie = CookieManager.getInstance().getCookie();
							rtnData = conn.request(initURL, param, cookie);
						}
					} catch (Exception e) {
						// Network failures in this block are also reported as ENCRYPTION_FAIL.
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
				// Failed steps report null Data. Error holds errMsg, which is never reset within
				// the callable.
				result.put("Data", completed ? rtnString : null);
				result.put("Error", errMsg);
			}

			return result;
		}
	};
}
