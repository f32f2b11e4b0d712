/*
 * Sends an enveloped payload to a server and decrypts the Base64 reply with SEED in CBC mode,
 * using the key and IV given to the constructor. QrImportJobreturn runs the QrcertimportCall
 * callable on the RxJava io scheduler and blocks until it emits a map with "Data" and "Error"
 * entries. The callable also writes the shared fields result, errMsg and resmsg_value. The
 * decrypted reply is read as '&'-separated fields in the order rescode, resmsg, payload.
 */
package com.eldelor.wizsign.others.task;

import com.eldelor.wizsign.others.Connection;
import com.eldelor.wizsign.sdk.SignManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import eldelor.jce.util.Base64;

public class QrCertimportTaskRx
{	
	public String errMsg = null;
	public byte[] m_key;
	public byte[] m_iv;
		public HashMap<String, String> result = null;
		public String resmsg_value = null;
	
	public String serCertUrl = null;
	public String serUrl = null;
	public String data = null;	

	public QrCertimportTaskRx (byte[] key, byte[] iv, String gerCertUrl2, String gerUrl2, String gerData)
	{
		this.m_key = key;
		this.m_iv = iv;
		this.serCertUrl = gerCertUrl2;
		this.serUrl = gerUrl2;
		this.data = gerData;
	}
	/**
	 * Blocks the calling thread until the callable has run on an io thread. It returns null only
	 * if the Observable itself fails, because the callable catches its own exceptions and returns
	 * the map.
	 */
	public HashMap<String, String> QrImportJobreturn() 
	{	
		HashMap<String, String> retrn = null;
    	try 
    	{
    		retrn = Observable.fromCallable(QrcertimportCall)
    				.subscribeOn(Schedulers.io())
    				.blockingFirst();
    	}
    	catch(Exception e)
    	{
    		
    	}	    
    	return retrn;
    }

	
	public Callable<HashMap<String, String>> QrcertimportCall = new Callable<HashMap<String, String>>() {
		@Override
		public HashMap<String, String> call() throws Exception {
			String sReturnData = null;

			try {
				result = new HashMap<String, String>();

				Connection qr_conn = new Connection();

				// with a missing argument nothing is requested and no error is reported
				if(serCertUrl != null && serUrl != null && data != null ) {
					String ret = null;
					try {
						// The data and serCertUrl go through SignManager.NewdoEnvelopeData, and
						// its output is posted as the encdata form field to serUrl.
						String param = "encdata=" + SignManager.NewdoEnvelopeData(serCertUrl, data, true);					
						ret = qr_conn.communicateGeneralHttpPost(serUrl, param);
					} catch (Exception e) {
						// A failure in either enveloping or posting yields the same connection
						// error code, and the original cause is dropped.
						throw new Exception("_ERR_getCertFromServer_CONNECTION_ERROR");
					}
					if (ret == null || ret.length() < 1) {
						throw new Exception("_ERR_getCertFromServer_CONNECTION_ERROR");
					}
					try {
						SecretKeySpec spec;
						byte[] key = m_key;
						byte[] iv = m_iv;
						spec = new SecretKeySpec(key, "SEED");
						Cipher cipher = null;
						cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "Eldelor");
						IvParameterSpec paramSpec = new IvParameterSpec(iv);
						// Mode 2 is Cipher.DECRYPT_MODE.
						cipher.init(2, spec, paramSpec);

						// The reply is Base64-decoded before decryption. A wrong key or IV usually
						// fails at padding removal, and that message reaches the outer catch.
						byte[] decData = cipher.doFinal(Base64.decode(ret));
						String dec_ret = new String(decData);

						// For example, "rescode=00&resmsg=ok&payload" gives result[2] = "payload",
						// which is returned as Data. This local array shadows the map field of the
						// same name, so the finally block still writes to the map.
						String[] result = dec_ret.split("&");
						// The limit of -1 keeps a trailing empty part, so "rescode=" gives
						// ["rescode", ""] and reaches the GET_CODE_ERROR check instead of an index
						// error.
						String[] result_code = result[0].split("=", -1);
						String[] result_mag= result[1].split("=");
						if (!result_code[0].equalsIgnoreCase("rescode")) {
							throw new Exception("_ERR_getCertFromServer_DECRYPTION_FAIL");
						}
						if (result_code[1] == null || result_code[1].length() < 1) {
							throw new Exception("_ERR_getCertFromServer_GET_CODE_ERROR");
						}
						
						// Only "00" counts as success. Any other code leaves Data null and puts a
						// resmsg value in resmsg_value, not in the map.
						if (result_code[1].equalsIgnoreCase("00")) {
							sReturnData = result[2];
						}
						else {
							if (result_mag[0].equalsIgnoreCase("resmsg") && result_mag[1] != null) {
								resmsg_value = result_mag[1];
							}
						}
					} catch (Exception e) {
						// The exception is rethrown with only its message, so the error codes
						// thrown above pass through unchanged.
						throw new Exception(e.getMessage());
					}
				}
		}
		catch (Exception e) {				
			errMsg = e.getMessage();
		}	
		finally {
			// Because this runs on every path, the map always holds both keys, with null where
			// nothing was set.
			result.put("Data", sReturnData);
			result.put("Error", errMsg);
		}
			
	return result;
	}
};
}
