/*
 * Downloads a certificate from the URL in params[0], optionally checks it, and encrypts params[1]
 * into Base64 PKCS#7 enveloped data using SEED. The returned map always holds the keys "Data" and
 * "Error". On success, Data holds the encrypted string and Error is null. On failure, Data is null
 * and Error holds a WizsignException code or another exception's message.
 */
package com.eldelor.wizsign.others.task;

import android.os.AsyncTask;

import com.eldelor.wizsign.others.Connection;
import com.eldelor.wizsign.others.WizsignException;
import com.eldelor.wizsign.others.crl.WizsignValidateCert;

import java.security.cert.Certificate;
import java.util.HashMap;

import eldelor.jce.provider.pkcs.PKCS7;
import eldelor.jce.util.Base64;

public class EnvelopedTask extends AsyncTask<String, HashMap<String, String>, HashMap<String, String>>{

	/**
	 * When true, the downloaded certificate is checked against the given policies and for
	 * revocation before the data is encrypted.
	 */
	public boolean doValidCert = false;

	public EnvelopedTask(boolean doValidCert) 
	{
		super();
		this.doValidCert = doValidCert;
	}

	public String errMsg = null;
	public HashMap<String, String> result = null;

	@Override
	public HashMap<String, String> doInBackground(String... params)
	{
		Certificate[] certs = new Certificate[1];
		String cert_url = params[0];
		String data     = params[1];

		result = new HashMap<String, String>();
		String encryptData = null;

		try
		{
			try
			{
				Connection conn = new Connection();
				if(cert_url.toUpperCase().contains("HTTP"))
				{
					certs[0] = conn.downloadCert(cert_url);
				}
				else
					throw new WizsignException("_ERR_doEnvelopeData_CERT_DOWNLOAD_FAIL");

				if(certs[0] == null)
					throw new WizsignException("_ERR_doEnvelopeData_CERT_DOWNLOAD_FAIL");
			}
			catch(WizsignException e)
			{
				e.printStackTrace();
				// A WizsignException is rethrown with only its message, so the code string reaches
				// errMsg unchanged.
				throw new WizsignException(e.getMessage());
			}

			boolean ret = true;
			if(doValidCert)
			{
				WizsignValidateCert wizsignVerify  = new WizsignValidateCert();
				wizsignVerify.setInitialPolicy_wizsign("1.2.410.100001.5.3.1.3|1.2.410.100001.2.2.1", true);
				// Checking of revocation(CRL)
				wizsignVerify.setValidateOption_wizsign(true, 0);

				try
				{
					// An exception during validation becomes the validation-fail code, the same
					// code that a false result produces below.
					ret = wizsignVerify.validateCertificateFromLDAP_wizsign(certs, 4);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					throw new WizsignException("_ERR_doEnvelopeData_CERT_VALIDATE_FAIL");
				}
			}

			// An invalid certificate leaves the data unset and reports an error
			if(ret)
			{
				try
				{
					encryptData = Base64.encode2(PKCS7.envelopedData(data.getBytes(), certs, "SEED"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
					throw new WizsignException("_ERR_doEnvelopeData_MAKE_ENVELOPEDDATA_FAIL");
				}
			}
			else
				throw new WizsignException("_ERR_doEnvelopeData_CERT_VALIDATE_FAIL");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			errMsg = e.getMessage();
		}
		finally
		{
			// Both keys are written even when an exception was caught, so callers must read
			// "Error" to tell success from failure.
			result.put("Data", encryptData);
			result.put("Error", errMsg);
		}

		return result;
	}
}
