/*
 * Issues a sign and km certificate pair through the shared CMP client inside an AsyncTask.
 * doInBackground binds, sets the reference and authorization codes and runs issue(), then logs
 * each CA certificate. It then copies the encoded certificates and private keys into public fields
 * and passes them to a new EldeLorManager stored in EldeLorCMP.eldelorFm. Callers read the Boolean
 * result and, on failure, errMsg.
 */
package com.eldelor.wizsign.sdk.EldelorCmpTask;

import android.content.Context;
import android.os.AsyncTask;

import com.eldelor.KCaseLogging;
import org.bouncycastle.asn1.cmp.CMPCertificate;
import com.eldelor.cmp.CMP;
import com.eldelor.wizsign.sdk.ksigncmpmanager.EldeLorCMP;
import com.eldelor.wizsign.sdk.ksigncmpmanager.EldeLorManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CertIssueTask2 extends AsyncTask<String, String, Boolean> {

	/**
	 * Holds the message of the exception caught in doInBackground; it stays null when issue()
	 * simply returns false.
	 */
	public String errMsg		= null;
	public byte[] signCert;
	public byte[] signKey;
	public byte[] kmCert;
	public byte[] kmKey;
	public Context context;

	public CertIssueTask2(Context _context) {
		this.context = _context;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public Boolean doInBackground(String... str) {

		// Expects at least three arguments in the order bind value, reference code, authorization
		// code; fewer throw ArrayIndexOutOfBoundsException here, outside the try.
		String bindValue	= str[0];
		String referCode	= str[1];
		String authCode		= str[2];

		boolean result = false;

		try {
			EldeLorCMP.cmp.bind(bindValue);
			EldeLorCMP.cmp.setParameter(referCode, authCode);

			// bind and setParameter run first because issue() uses them; when issue() returns
			// false, result stays false and errMsg stays null.
			if (EldeLorCMP.cmp.issue() == true) {
				CMPCertificate[] caPubs = EldeLorCMP.cmp.getCaPubs();
				for (int i = 0; i < caPubs.length; i ++) {
					// Each CA certificate is logged in hex with a 1-based index, so the first
					// entry prints as #1, using the v3 public-key encoding or else the v2
					// attribute encoding.
					if (caPubs[i].isX509v3PKCert()) {
						KCaseLogging.print("#" + (i+1) + " v3cert\n" + CMP.byteArrayToHex(caPubs[i].getX509v3PKCert().getEncoded()));
					} else {
						KCaseLogging.print("#" + (i+1) + " v2cert\n" + CMP.byteArrayToHex(caPubs[i].getX509v2AttrCert().getEncoded()));
					}
				}

				byte[] randomCipher = new byte[8];
				SecureRandom rg = new SecureRandom();
				rg.nextBytes(randomCipher);
	
				ByteArrayOutputStream ba = new ByteArrayOutputStream();
	
				// [SIGN CERT]
				signCert = EldeLorCMP.cmp.getHotCertificate(CMP.CertType.sign).getEncoded();
				signKey = EldeLorCMP.cmp.getHotPrivateKeyBytes(CMP.CertType.sign);
				ba.reset();
	
	
				// [KM CERT]
				kmCert = EldeLorCMP.cmp.getHotCertificate(CMP.CertType.km).getEncoded();
				kmKey = EldeLorCMP.cmp.getHotPrivateKeyBytes(CMP.CertType.km);
				ba.close();
	
				// The manager is built only after both certificates and both keys are fetched, so
				// an exception in any fetch leaves eldelorFm unchanged.
				EldeLorCMP.eldelorFm = new EldeLorManager(context, signCert, signKey, kmCert, kmKey, true);
				result = true;
			}
		} catch (UnknownHostException e) { errMsg = e.getMessage();
		} catch (NoSuchProviderException e) { errMsg = e.getMessage();
		} catch (CertificateEncodingException e) { errMsg = e.getMessage();
		} catch (NoSuchPaddingException e) { errMsg = e.getMessage();
		} catch (IOException e) { errMsg = e.getMessage();
		} catch (CertificateException e) { errMsg = e.getMessage();
		} catch (InvalidKeySpecException e) { errMsg = e.getMessage();
		} catch (InvalidKeyException e) { errMsg = e.getMessage();
		} catch (NoSuchAlgorithmException e) { errMsg = e.getMessage();
		} catch (InvalidAlgorithmParameterException e) { errMsg = e.getMessage();
		} catch (SignatureException e) { errMsg = e.getMessage();
		} catch (BadPaddingException e) { errMsg = e.getMessage();
		} catch (IllegalBlockSizeException e) { errMsg = e.getMessage();
		} catch (Exception e) {	errMsg = e.getMessage(); }

		// After a caught exception result is false, yet fields assigned before the throw keep
		// their new values.
		return result;
	}	

	@Override
	public void onPostExecute(Boolean result) {}
}
