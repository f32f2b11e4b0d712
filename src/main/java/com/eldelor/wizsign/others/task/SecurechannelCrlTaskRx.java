/*
 * Validates one certificate with WizsignValidateCert, using the same fixed policy and options as
 * the AsyncTask variant, inside a callable. SccrlJobreturn runs that callable on the RxJava io
 * scheduler and blocks for the boolean result.
 */
package com.eldelor.wizsign.others.task;

import com.eldelor.wizsign.others.crl.WizsignValidateCert;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.security.cert.Certificate;
import java.util.concurrent.Callable;

public class SecurechannelCrlTaskRx {
	/**
	 * A one-element chain that the constructor fills and the callable reads.
	 */
	public Certificate[] ch = new Certificate[1];
	public SecurechannelCrlTaskRx(Certificate cert)
	{
		ch[0] = cert;
	}

	/**
	 * Blocks until validation finishes. It returns false if the Observable fails.
	 */
	public boolean SccrlJobreturn()
	{
		boolean ischeck = false;
		try
		{
			ischeck = Observable.fromCallable(ScCrlCall)
					.subscribeOn(Schedulers.io())
					.blockingFirst();
		}
		catch(Exception e)
		{

		}
		return ischeck;
	}

	public Callable<Boolean> ScCrlCall = new Callable<Boolean>() {
		@Override
		public Boolean call() throws Exception {
			boolean isValid = false;
			WizsignValidateCert vld = new WizsignValidateCert();
			vld.setInitialPolicy_wizsign("1.2.410.100001.5.3.1.3|1.2.410.100001.2.2.1", true);
			vld.setValidateOption_wizsign(true, 0);
			// isValid stays false when validation throws, so an error reads as an invalid
			// certificate.
			try {
				isValid = vld.validateCertificateFromLDAP_wizsign(ch, 4);
			} catch (Exception e) {
			}
			return isValid;
		}
	};
}
