package com.eldelor.wizsign.sdk.EldelorCmpTask;

import android.content.Context;
import android.os.AsyncTask;

import com.eldelor.cmp.CMP;
import com.eldelor.wizsign.sdk.ksigncmpmanager.EldeLorCMP;
import com.eldelor.wizsign.sdk.ksigncmpmanager.EldeLorManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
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

/**
 * Renews the sign and km certificate pairs through the shared EldeLorCMP.cmp. The params must be, in
 * order: bind, old sign cert path, old sign key path, old km cert path, old km key path. Results
 * are left in the public fields, and onPostExecute does nothing, so callers read those fields once
 * the task completes.
 */
public class CertReNewTask extends AsyncTask<String,String,Boolean> {
	public Context context;
	public byte[] signCert;
	public byte[] signKey;
	public byte[] kmCert;
	public byte[] kmKey;
	public String errMsg= null;
	public String userID = null;
	public  boolean tastconf =false;
	public  boolean confResult =false;

	public CertReNewTask(Context context) {
		this.context = context;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}
	/**
	 * Returns null on any failure after printing the stack trace, so callers never see an
	 * exception. The file bytes are Base64-encoded and decoded again before X.509 parsing with the
	 * "Eldelor" provider.
	 */
	public static X509Certificate certsetting(String filePath){
		X509Certificate cert = null;
		try {

			FileInputStream f = new FileInputStream(filePath);
			byte[] buf = new byte[f.available()];
			while(f.read(buf)>0){ }
			f.close();
			String certStr = Base64.encode2(buf);

			CertificateFactory cf = CertificateFactory.getInstance("X.509","Eldelor");
			cert = (X509Certificate)cf.generateCertificate(
					new ByteArrayInputStream(Base64.decode(certStr)));


		} catch (Exception e) {
			e.printStackTrace();
			return cert;
		}
		return cert;
	}
	/**
	 * Decrypts a PKCS#5-protected key with EldeLorCMP.pw and returns null on any failure instead of
	 * throwing.
	 */
	public static PrivateKey keysetting(String filePath){
		PrivateKey priKey = null;
		try {

			FileInputStream f = new FileInputStream(filePath);
			byte[] priKeyByte = new byte[f.available()];
			while(f.read(priKeyByte)>0){ }
			f.close();
			String priStr = Base64.encode2(priKeyByte);

			priKeyByte = Base64.decode(priStr);
			priKey  = PKCS5.PKCS5DecodeForPrivateKey(new ByteArrayInputStream(priKeyByte), EldeLorCMP.pw.toCharArray());

		} catch (Exception e) {
			e.printStackTrace();
			return priKey;
		}
		return priKey;
	}


	@Override
	public Boolean doInBackground(String... params) {


		boolean ok = false;
		// Fewer than five params throws here, outside the try, so errMsg is not set.
		String bind = params[0];
		String old_certPath = params[1];
		String old_priPath = params[2];
		String old_kmcertPath = params[3];
		String old_kmpriPath = params[4];


		try {
			PrivateKey priKey = null;
			FileInputStream f = new FileInputStream(old_priPath);
			byte[] priKeyByte = new byte[f.available()];
			while(f.read(priKeyByte)>0){ }
			f.close();
			String priStr = Base64.encode2(priKeyByte);

			priKeyByte = Base64.decode(priStr);
			priKey  = PKCS5.PKCS5DecodeForPrivateKey(new ByteArrayInputStream(priKeyByte), EldeLorCMP.pw.toCharArray());


			X509Certificate cert = null;
			f = new FileInputStream(old_certPath);
			byte[] certKeyByte = new byte[f.available()];
			while(f.read(certKeyByte)>0){ }
			f.close();
			String certStr = Base64.encode2(certKeyByte);

			CertificateFactory cf = CertificateFactory.getInstance("X.509","Eldelor");
			cert = (X509Certificate)cf.generateCertificate(
					new ByteArrayInputStream(Base64.decode(certStr)));



			EldeLorCMP.cmp.bind(bind);
			EldeLorCMP.cmp.setOldCertWithPriKey(CMP.CertType.sign, cert, priKey);

			// Unlike the sign pair, km read failures are not caught here. The helpers return null,
			// and that null is passed on to the CMP.
			PrivateKey kmPriKey = keysetting(old_kmpriPath);
			X509Certificate kmOldCert = certsetting(old_kmcertPath);
			EldeLorCMP.cmp.setOldCertWithPriKey(CMP.CertType.km, kmOldCert, kmPriKey);


			// ok is set only after the new material is read and the manager replaced, so a later
			// exception returns false.
			if(EldeLorCMP.cmp.update(true)){
				SecureRandom random = new SecureRandom();
				byte[] iv = new byte[8];


				random.nextBytes(iv);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				signCert = EldeLorCMP.cmp.getHotCertificate(CMP.CertType.sign).getEncoded();
				signKey = EldeLorCMP.cmp.getHotPrivateKeyBytes(CMP.CertType.sign);

				baos.reset();

				kmCert = EldeLorCMP.cmp.getHotCertificate(CMP.CertType.km).getEncoded();
				kmKey = EldeLorCMP.cmp.getHotPrivateKeyBytes(CMP.CertType.km);

				baos.close();
				// The shared manager is replaced only after a successful update.
				EldeLorCMP.eldelorFm = new EldeLorManager(context, signCert, signKey, kmCert, kmKey,true);
				ok = true;

			}
		} catch (UnknownHostException e) {
			errMsg = e.getMessage();
		} catch(NoSuchProviderException e){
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
		return ok;
	}
	@Override
	public void onPostExecute(Boolean b) {


	}

}
