/*
 * Revokes an old sign and km certificate pair through the shared EldeLorCMP.cmp client and reports
 * the outcome as a JSON string. RxRevoke runs the ReVokeCall callable on the RxJava io scheduler
 * and blocks the calling thread until it emits a boolean. ReVokeCall loads the old sign key and
 * certificate from the constructor's paths and the km pair through keysetting and certsetting. It
 * then binds, registers both pairs and calls revoke. On success it deletes the folder that holds
 * the sign certificate with removeDir.
 */
package com.eldelor.wizsign.sdk.EldelorCmpTask;

import android.content.Context;

import com.eldelor.cmp.CMP;
import com.eldelor.wizsign.sdk.ksigncmpmanager.EldeLorCMP;
import com.eldelor.wizsign.sdk.ksigncmpmanager.EldeLorManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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
import java.util.concurrent.Callable;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import eldelor.jce.provider.pkcs.PKCS5;
import eldelor.jce.util.Base64;

import org.json.JSONObject;

public class CertRevokeTaskRx {
	public String bind = null;
	public String old_certPath = null, old_priPath = null, old_kmcertPath = null, old_kmpriPath = null;
	public byte[] signKey, signCert, kmKey, kmCert;
	public EldeLorManager eldelorFm;
	public Context mcontext = null;
	/**
	 * Set by ReVokeCall when it fails; RxRevoke does not copy it into its JSON, so callers must
	 * read this field directly.
	 */
	public String errMsg = null;

	/**
	 * Only stores the arguments; nothing is read until ReVokeCall runs. old_certPath also decides
	 * which directory is deleted after a successful revoke.
	 */
	public CertRevokeTaskRx(String bind, String old_certPath, String old_priPath, String old_kmcertPath,
			String old_kmpriPath, Context mcontext) {

		this.mcontext = mcontext;
		this.bind = bind;
		this.old_certPath = old_certPath;
		this.old_priPath = old_priPath;
		this.old_kmcertPath = old_kmcertPath;
		this.old_kmpriPath = old_kmpriPath;

	}
	/**
	 * The returned JSON always has Error, holding a message, and Status, which is true only when
	 * revoke returned true. If the blocking call throws, the method returns early with Status
	 * false and the exception message appended. If building that JSON fails too, control falls
	 * through and the still-false Rxvalue yields the ordinary failure JSON.
	 */
	public String RxRevoke() {
		boolean Rxvalue = false;
		try {
			Rxvalue = Observable.fromCallable(ReVokeCall).subscribeOn(Schedulers.io()).blockingFirst();
		} catch (Exception e) {
			JSONObject j = new JSONObject();
			try {
				j.put("Error", "인증서 폐지 에러 : " + e.getMessage());
				j.put("Status", false);
				return j.toString();
			} catch (Exception ee) {
				ee.getStackTrace();
			}
		}
		JSONObject js = new JSONObject();
		if (Rxvalue) {
			try {
				js.put("Error", "인증서 폐지 완료");
				js.put("Status", true);
			} catch (Exception e) {
				e.getStackTrace();
			}

		} else {
			try {
				js.put("Error", "인증서 폐지 실패 ");
				js.put("Status", false);
			} catch (Exception ee) {
				ee.getStackTrace();
			}

		}
		return js.toString();
	}

	/**
	 * The sign and km old certificate and key pairs are both set on the shared EldeLorCMP.cmp before
	 * revoke(). Any exception stores its message in errMsg and returns false.
	 */
	public Callable<Boolean> ReVokeCall = new Callable<Boolean>() {

		@Override
		public Boolean call() throws Exception {
			boolean Rxvalue = false;
			try {
				// The whole key file is read into a buffer sized by available(), passed through
				// Base64 encode2 and decode, and then handed to PKCS5.PKCS5DecodeForPrivateKey.
				FileInputStream f2 = new FileInputStream(old_priPath);
				byte[] bOldPriKey1 = new byte[f2.available()];
				while ((f2.read(bOldPriKey1)) > 0)
					;
				f2.close();
				String sOldPriKey = Base64.encode2(bOldPriKey1);
				byte[] base64 = Base64.decode(sOldPriKey);
				ByteArrayInputStream bis = new ByteArrayInputStream(base64);
				// Both private keys are decoded with the same EldeLorCMP.pw password.
				PrivateKey privateKey = PKCS5.PKCS5DecodeForPrivateKey(bis, EldeLorCMP.pw.toCharArray());
				FileInputStream f = new FileInputStream(old_certPath);
				byte[] bOldCert1 = new byte[f.available()];
				while ((f.read(bOldCert1)) > 0)
					;
				f.close();
				String sOldCert = Base64.encode2(bOldCert1);
				// This needs a JCE provider registered under the name Eldelor; otherwise
				// getInstance throws NoSuchProviderException.
				CertificateFactory factory = CertificateFactory.getInstance("X.509", "Eldelor");
				X509Certificate certificate = (X509Certificate) factory
						.generateCertificate(new ByteArrayInputStream(Base64.decode(sOldCert)));

				// The bind value and both key pairs are held on the static EldeLorCMP.cmp rather
				// than on this task. They are set before revoke is called.
				EldeLorCMP.cmp.bind(bind);
				EldeLorCMP.cmp.setOldCertWithPriKey(CMP.CertType.sign, certificate, privateKey);

				// Unlike the sign pair above, these helpers catch their own exceptions and return
				// null. An unreadable km file therefore does not reach the catch blocks below, and
				// the null is passed on to setOldCertWithPriKey.
				PrivateKey kmprikey = keysetting(old_kmpriPath);
				X509Certificate kmcertificate = certsetting(old_kmcertPath);

				EldeLorCMP.cmp.setOldCertWithPriKey(CMP.CertType.km, kmcertificate, kmprikey);
				if (EldeLorCMP.cmp.revoke()) {

					try {
						Rxvalue = true;
						String[] dirpath = old_certPath.split("/");

						// delete the directory that held the revoked certificate
						try {
							// This strips the file name to get its folder, so /a/b/signCert.der
							// becomes /a/b. A path that does not contain that name is passed
							// unchanged. A failure here is only printed, and Rxvalue stays true.
							removeDir(old_certPath.replace("/signCert.der", ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Rxvalue = false;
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
			} catch (java.security.InvalidKeyException e) {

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

			return Rxvalue;
		}
	};

	/**
	 * The contents are deleted depth first before the directory itself, because File.delete does
	 * not remove a non-empty directory. The boolean results of delete are ignored.
	 */
	public static void removeDir(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isDirectory())
				removeDir(file.getAbsolutePath());
			else
				file.delete();
		}
		dir.delete();
	}

	/**
	 * Reads a certificate file and parses it with the Eldelor X.509 factory. On any failure it
	 * prints the stack trace and returns null instead of throwing.
	 */
	public static X509Certificate certsetting(String path) {
		X509Certificate certificate = null;
		try {
			FileInputStream f = new FileInputStream(path);
			byte[] bLicCert1 = new byte[f.available()];
			while ((f.read(bLicCert1)) > 0)
				;
			f.close();
			String sLicCert = Base64.encode2(bLicCert1);
			CertificateFactory factory = CertificateFactory.getInstance("X.509", "Eldelor");
			certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(Base64.decode(sLicCert)));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return certificate;
	}

	/**
	 * Follows the same read and decode steps as the sign key in ReVokeCall, using EldeLorCMP.pw.
	 * On any failure it returns null.
	 */
	public static PrivateKey keysetting(String path) {
		PrivateKey privateKey = null;
		try {
			FileInputStream f2 = new FileInputStream(path);
			byte[] bOldPriKey1 = new byte[f2.available()];
			while ((f2.read(bOldPriKey1)) > 0)
				;
			f2.close();
			String sOldPriKey = Base64.encode2(bOldPriKey1);
			byte[] base64 = Base64.decode(sOldPriKey);
			ByteArrayInputStream bis = new ByteArrayInputStream(base64);
			privateKey = PKCS5.PKCS5DecodeForPrivateKey(bis, EldeLorCMP.pw.toCharArray());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return privateKey;
	}

}
