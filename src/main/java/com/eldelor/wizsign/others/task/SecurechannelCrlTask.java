/*
 * Validates one certificate with WizsignValidateCert in an AsyncTask, using a fixed policy string
 * and fixed options. It returns false and stores false in isValid when validation throws.
 */
package com.eldelor.wizsign.others.task;

import android.os.AsyncTask;

import com.eldelor.wizsign.others.crl.WizsignValidateCert;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class SecurechannelCrlTask extends AsyncTask<X509Certificate, Boolean, Boolean> {
	public boolean isValid = false;
	
	@Override
	public Boolean doInBackground(X509Certificate... cert) {
		Certificate[] ch = new Certificate[1];
		// Only the first certificate passed is checked, as a chain of length one; an empty
		// argument throws before the try.
		ch[0] = cert[0];
		
		WizsignValidateCert vld = new WizsignValidateCert(); 
		vld.setInitialPolicy_wizsign("1.2.410.100001.5.3.1.3|1.2.410.100001.2.2.1", true);
		vld.setValidateOption_wizsign(true, 0);
		
		try {
			isValid = vld.validateCertificateFromLDAP_wizsign(ch, 4);
		} catch (Exception e) {
			// Any exception during validation counts as invalid.
			isValid = false;
		}
		
		return isValid;
	}

}
