/*
 * Renews the sign and km certificate pairs through the shared static EldeLorCMP.cmp and reports
 * the outcome as a JSON string with "Error" and "Status" keys. The constructor stores bind and
 * four file paths. RxRenew runs ReNewCall on an RxJava io thread and blocks the caller until it
 * finishes. ReNewCall loads the old keys and certificates, calls update(true) and leaves the new
 * bytes in public fields. RxRenew then builds an EldeLorManager from those bytes and saves it.
 */
package com.eldelor.wizsign.sdk.EldelorCmpTask;

import android.content.Context;

import com.eldelor.cmp.CMP;
import com.eldelor.wizsign.sdk.ksigncmpmanager.EldeLorCMP;
import com.eldelor.wizsign.sdk.ksigncmpmanager.EldeLorManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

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
import java.util.concurrent.Callable;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import eldelor.jce.provider.pkcs.PKCS5;
import eldelor.jce.util.Base64;

import org.json.JSONObject;

public class CertReNewTaskRx {
	public Context mcontext = null;
	/**
	 * Set only by RxRenew after a successful renewal; the static EldeLorCMP.eldelorFm is left as
	 * it was.
	 */
	public EldeLorManager eldelorFm;

	public String old_certPath = null;
	public String old_priPath = null;
	public String old_kmcertPath = null;
	public String old_kmpriPath = null;
	public String bind = null;

	/**
	 * Written by ReNewCall only when update succeeds; on failure these keep their earlier values,
	 * which are null for a new instance.
	 */
	public byte[] signCert;
	public byte[] signKey;
	public byte[] kmCert;
	public byte[] kmKey;

	/**
	 * Holds the message of the last exception caught inside ReNewCall; RxRenew does not copy it
	 * into the JSON.
	 */
	public String errMsg= null;

	public CertReNewTaskRx(String bind, String old_certPath, String old_priPath, String old_kmcertPath, String old_kmpriPath, Context context) {
		this.mcontext = context;
		this.bind = bind;
		this.old_certPath = old_certPath;
		this.old_priPath = old_priPath;
		this.old_kmcertPath = old_kmcertPath;
		this.old_kmpriPath = old_kmpriPath;
	}

	public String RxRenew() {
		JSONObject json = new JSONObject();
		boolean renewed;
		try {
			// blockingFirst waits for the single Boolean that fromCallable emits, so the caller's
			// thread is held until the io thread is done.
			renewed = Observable.fromCallable(ReNewCall).
					subscribeOn(Schedulers.io()).
					blockingFirst();
		} catch (Exception e) {
			// call catches Exception itself and returns false, so this branch handles only what
			// escapes call.
			try {
				json.put("Error", "인증서 갱신 에러 : " + e.getMessage());
				json.put("Status", false);
				return json.toString();
			} catch (Exception f) {
				f.getStackTrace();
				return null;
			}
		}

		// Reached with true only if update succeeded and all four byte fields were read.
		if(renewed) {
			// Building the manager and saving are not guarded; their failures propagate to the caller
			eldelorFm = new EldeLorManager(mcontext, signCert, signKey, kmCert, kmKey,true);
			// Status is true only here, when saving succeeds; a renewal whose save fails still
			// reports false.
			if(eldelorFm.saveCertificate2()){
				try {
					json.put("Error", "인증서 갱신 완료, 인증서 저장 완료");
					json.put("Status", true);
				} catch (Exception e) {
					e.getStackTrace();
				}
			} else {
				try {
					json.put("Error", "인증서 갱신 완료, 인증서 저장 실패");
					json.put("Status", false);
				} catch (Exception e) {
					e.getStackTrace();
				}
			}

		} else {
			// The failure cause is not in this JSON; callers read the errMsg field for it.
			try {
				json.put("Error", "인증서 갱신 실패");
				json.put("Status", false);
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		return json.toString();
	}

	/**
	 * Takes bind and the paths from the fields set by the constructor, and stores the new cert and
	 * key bytes in fields for RxRenew. Unlike CertReNewTask, it does not replace EldeLorCMP.eldelorFm.
	 */
	public Callable<Boolean> ReNewCall = new Callable<Boolean>(){
		// The anonymous class reads bind and the paths when call runs, not when the field is
		// built, so it sees the values the constructor assigned.
		@Override
		public Boolean call() throws Exception {
			boolean ok = false;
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

				// The "Eldelor" provider must be registered, or getInstance throws
				// NoSuchProviderException, which is caught below and ends with false.
				CertificateFactory cf = CertificateFactory.getInstance("X.509","Eldelor");
				cert = (X509Certificate)cf.generateCertificate(
						new ByteArrayInputStream(Base64.decode(certStr)));

				// Order is bind, then the sign pair, then the km pair, then update. Each call acts
				// on the one static cmp object, which CertReNewTask also uses.
				EldeLorCMP.cmp.bind(bind);
				EldeLorCMP.cmp.setOldCertWithPriKey(CMP.CertType.sign, cert, priKey);

				// Unlike the sign pair above, these helpers return null instead of throwing, so a
				// bad km file does not stop the renewal here; null goes on to
				// setOldCertWithPriKey.
				PrivateKey kmPriKey = keysetting(old_kmpriPath);
				X509Certificate kmOldCert = certsetting(old_kmcertPath);
				EldeLorCMP.cmp.setOldCertWithPriKey(CMP.CertType.km, kmOldCert, kmPriKey);
				// ok is set only after the new material is read, so a later exception returns false.
				if(EldeLorCMP.cmp.update(true)){
					SecureRandom random = new SecureRandom();
					byte[] iv = new byte[8];

					random.nextBytes(iv);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					// getEncoded yields the certificate's encoded bytes; a failure raises
					// CertificateEncodingException, caught below.
					signCert = EldeLorCMP.cmp.getHotCertificate(CMP.CertType.sign).getEncoded();
					signKey = EldeLorCMP.cmp.getHotPrivateKeyBytes(CMP.CertType.sign);

					baos.reset();

					kmCert = EldeLorCMP.cmp.getHotCertificate(CMP.CertType.km).getEncoded();
					kmKey = EldeLorCMP.cmp.getHotPrivateKeyBytes(CMP.CertType.km);

					baos.close();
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

			// False when update returns false or when any exception was caught above.
			return ok;
		}
	};

	/**
	 * Used for the km certificate. It prints the stack trace and returns null on any failure, so
	 * callers must expect null rather than an exception.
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
	 * Same as CertReNewTask.keysetting: decrypts with EldeLorCMP.pw and returns null on any failure.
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



}
