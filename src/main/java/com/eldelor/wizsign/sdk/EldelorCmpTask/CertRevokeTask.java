/*
 * Revokes a user's signing and key-management certificates through the shared EldeLorCMP.cmp
 * client, off the UI thread. doInBackground takes a user DN and four file paths. It decrypts each
 * PKCS#5 private key with EldeLorCMP.pw and parses each certificate as X.509 through the "Eldelor"
 * provider. It then binds the client to the DN, registers both certificate and key pairs, and
 * calls revoke. When revoke reports success, the folder that holds the signing certificate is
 * deleted. Failures come back as false, with the exception message kept in errMsg.
 */
package com.eldelor.wizsign.sdk.EldelorCmpTask;

import android.content.Context;
import android.os.AsyncTask;

import com.eldelor.cmp.CMP;
import com.eldelor.wizsign.sdk.ksigncmpmanager.EldeLorCMP;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import eldelor.jce.provider.pkcs.PKCS5;
import eldelor.jce.util.Base64;

public class CertRevokeTask extends AsyncTask<String, String, Boolean> {

	public Context context;
	public byte[] signKey;
	public byte[] kmKey;
	public byte[] signCert;
	public byte[] kmCert;
	/**
	 * Stays null when revoke simply returns false without throwing, so a false result with a null
	 * errMsg means the server call completed but did not succeed.
	 */
	public String errMsg = null;
	public String userID = null;

    public CertRevokeTask(Context context){
        this.context = context;
    }

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Deletes depth first, because File.delete does not remove a non-empty directory. If path is
	 * not a directory, listFiles returns null and the loop throws NullPointerException.
	 */
	public static void removeDir(String path) {
		File file;
		File[] childfiles;

		// NOTE: in separate lines, for readability
		file = new File(path); // 삭제하고자 하는 파일객체를 생성함.
		childfiles = file.listFiles();
		for (File childfile : childfiles) {
			if (childfile.isDirectory()) {
				removeDir(childfile.getAbsolutePath());
			} else {
				childfile.delete();
			}
		}
		file.delete();
	}

	/**
	 * Any failure, such as a missing file or a parse error, is printed and swallowed, so the
	 * caller receives null rather than an exception.
	 */
	public static X509Certificate certsetting(String certPath) {
		byte[] buf;
		String derBase64 = "";
		X509Certificate cert = null;
		try {
			FileInputStream inStream = new FileInputStream(certPath);
			try {
				buf = new byte[inStream.available()];
				while (inStream.read(buf) > 0) {
				}
			} finally {
				inStream.close();
			}
			derBase64 = Base64.encode2(buf);
			InputStream in = new ByteArrayInputStream( Base64.decode(derBase64));

			CertificateFactory f = (CertificateFactory.getInstance("X.509","Eldelor"));
			cert = ( X509Certificate )f.generateCertificate( in );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cert;
	}

	/**
	 * Like certsetting, a failure to read or decrypt is only printed, and null is returned.
	 */
	public static PrivateKey keysetting(String keyPath) {
		PrivateKey prikey = null;
		byte[] buf = null;
		try {
			FileInputStream inStream = new FileInputStream(keyPath);
			try {
				buf = new byte[inStream.available()];
				while (inStream.read(buf) > 0) {
				}
			} finally {
				inStream.close();
			}

			buf = Base64.decode(Base64.encode2(buf));
			ByteArrayInputStream inputkey = new ByteArrayInputStream(buf);

			// The key file is PKCS#5-encrypted and is decrypted with EldeLorCMP.pw.
			prikey = PKCS5.PKCS5DecodeForPrivateKey(inputkey,
					EldeLorCMP.pw.toCharArray());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return prikey;
	}

	/**
	 * Expects exactly this order: userDN, signCert path, signKey path, kmCert path, kmKey path.
	 * These reads sit outside the try, so fewer than five params throws
	 * ArrayIndexOutOfBoundsException to the caller.
	 */
	@Override
	public Boolean doInBackground(String... params) {
		Boolean result = false;
		PrivateKey keydecodedata;
		X509Certificate x509Cert;
		// userDN, signCert, signKey, kmCert, kmKey
		String userDn = params[0];
		String signCert = params[1];
		String signKey = params[2];
		String kmCert = params[3];
		String kmKey = params[4];

		// The signing pair is loaded inline rather than through keysetting and certsetting, so its
		// read, decrypt and parse errors reach the catch blocks below and set errMsg.
		try {
			FileInputStream inStream = new FileInputStream(signKey);
			byte[] buf;
			try {
				buf = new byte[inStream.available()];
				while (inStream.read(buf) > 0) {
				}
			} finally {
				inStream.close();
			}
			buf = Base64.decode(Base64.encode2(buf));
			ByteArrayInputStream inputkey = new ByteArrayInputStream(buf);

			keydecodedata = PKCS5.PKCS5DecodeForPrivateKey(inputkey,
					  EldeLorCMP.pw.toCharArray() );

			String derBase64 = "";
			FileInputStream inStream2 = new FileInputStream(signCert);
			byte[] buf2;
			try {
				buf2 = new byte[inStream2.available()];
				while (inStream2.read(buf2) > 0) {
				}
			} finally {
				inStream2.close();
			}
			derBase64 = Base64.encode2(buf2);
			InputStream in = new ByteArrayInputStream(Base64.decode(derBase64));
			CertificateFactory f = (CertificateFactory.getInstance("X.509","Eldelor"));
			x509Cert = (X509Certificate) f.generateCertificate(in);

			// The client is bound to the DN and given both old pairs before revoke is called, in
			// the sign then km order.
			EldeLorCMP.cmp.bind(userDn);
			EldeLorCMP.cmp.setOldCertWithPriKey(CMP.CertType.sign, x509Cert,
					keydecodedata);
			// Loaded through the helpers, so an unreadable km file gives a null key or certificate
			// here instead of an exception.
			keydecodedata = keysetting(kmKey);
			x509Cert = certsetting(kmCert);
			EldeLorCMP.cmp.setOldCertWithPriKey(CMP.CertType.km, x509Cert,
					keydecodedata);
			result = EldeLorCMP.cmp.revoke();

			if(result){
				String[] separated = signCert.split("/");
				for (int i = 0; i < separated.length; i++) {

				}
				// the revoked certificate's directory is removed locally
				try {
					// For example, "/a/b/signCert.der" becomes "/a/b", and that whole folder is
					// removed. A deletion error is only printed, so result stays true.
					removeDir(signCert.replace("/signCert.der", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (UnknownHostException e) {
			errMsg = e.getMessage();
		} catch (NoSuchProviderException e) {
			errMsg = e.getMessage();
		} catch (CertificateEncodingException e) {
			errMsg = e.getMessage();
		} catch (NoSuchPaddingException e) {
			errMsg = e.getMessage();
		} catch (IOException e) {
			errMsg = e.getMessage();
		} catch (CertificateException e) {
			errMsg = e.getMessage();
		} catch (InvalidKeySpecException e) {
			errMsg = e.getMessage();
		} catch (InvalidKeyException e) {
			errMsg = e.getMessage();
		} catch (NoSuchAlgorithmException e) {
			errMsg = e.getMessage();
		} catch (InvalidAlgorithmParameterException e) {
			errMsg = e.getMessage();
		} catch (SignatureException e) {
			errMsg = e.getMessage();
		} catch (BadPaddingException e) {
			errMsg = e.getMessage();
		} catch (IllegalBlockSizeException e) {
			errMsg = e.getMessage();
		} catch (Exception e) {
			errMsg = e.getMessage();
		}

		return result;
	}

	/**
	 * Does nothing with the result, so any follow-up has to come from whoever reads result or
	 * errMsg.
	 */
	@Override
	public void onPostExecute(Boolean result) {
	}

}
