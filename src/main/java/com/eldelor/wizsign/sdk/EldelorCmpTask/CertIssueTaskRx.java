/*
 * Issues a certificate pair and reports the outcome as a JSON string, using RxJava in place of an
 * AsyncTask. The constructor stores the context, the codes and the bind value that IssueCall
 * reads. RxIssue runs IssueCall on the io scheduler and blocks for it. On success it creates the
 * EldeLorManager in EldeLorCMP.eldelorFm, runs the confirmation through CertIssueConfTaskRx, and
 * then saves with saveCertificate2. Because these steps run in that order, the JSON can report
 * issuance as done while saving failed.
 */
package com.eldelor.wizsign.sdk.EldelorCmpTask;

import android.content.Context;

import com.eldelor.KCaseLogging;
import org.bouncycastle.asn1.cmp.CMPCertificate;
import com.eldelor.cmp.CMP;
import com.eldelor.wizsign.sdk.ksigncmpmanager.EldeLorCMP;
import com.eldelor.wizsign.sdk.ksigncmpmanager.EldeLorManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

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
import java.util.concurrent.Callable;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public class CertIssueTaskRx {
	public Context mcontext = null;
	/**
	 * Set by IssueCall from the caught exception; RxIssue does not copy it into the JSON, so
	 * callers must read this field to learn the cause.
	 */
	public String errMsg		= null;
	public byte[] signCert;
	public byte[] signKey;
	public byte[] kmCert;
	public byte[] kmKey;
	public String referCode = null;
	public String authCode  = null;
	public String bind		 = null;

	public CertIssueTaskRx(Context context, String _referCode, String _authCode, String _bind) {
		this.mcontext = context;
		this.referCode = _referCode;
		this.authCode = _authCode;
		this.bind = _bind;
	}

    /**
     * Fills signCert, signKey, kmCert and kmKey and returns whether it did; unlike CertIssueTask2
     * it does not build the manager, which RxIssue does after the blocking call returns.
     */
    public Callable<Boolean> IssueCall = new Callable<Boolean>() {
        @Override
        public Boolean call() throws Exception {
            boolean result = false;

            try {
                EldeLorCMP.cmp.bind(bind);
                EldeLorCMP.cmp.setParameter(referCode, authCode);

                // A false return from issue() leaves result false and errMsg null.
                if (EldeLorCMP.cmp.issue() == true) {
                    CMPCertificate[] caPubs = EldeLorCMP.cmp.getCaPubs();
                    for (int i = 0; i < caPubs.length; i ++) {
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
                    // result becomes true only after all four fields are set, so RxIssue can hand
                    // them straight to EldeLorManager.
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

            // Because every Exception is caught above, a failure comes back as false, not as a
            // thrown error.
            return result;
        }
    };

    public String RxIssue() {
        JSONObject mbody = new JSONObject();
        boolean isIssue = false;

        try {
            // blockingFirst makes the method synchronous: the calling thread waits while the
            // callable runs on an io thread.
            isIssue = Observable.fromCallable(IssueCall).subscribeOn(Schedulers.io()).blockingFirst();
        }catch (Exception e) {
            try {
                // This path returns early with an Error entry and both Status and status set to
                // false; if building that JSON fails, isIssue is still false and the
                // issuance-failure branch below writes the result.
                mbody.put("Error", "인증서 발급 에러 : " + e.getMessage());
                mbody.put("Status", false);
                mbody.put("status", false);
                return mbody.toString();
            }catch (Exception ee) {
                ee.getStackTrace();
            }
        }

        if (isIssue) {
            // The manager must exist before confirmation and saving, since saveCertificate2 is
            // called on EldeLorCMP.eldelorFm.
            EldeLorCMP.eldelorFm = new EldeLorManager(mcontext, signCert, signKey, kmCert, kmKey, true);

            // IssueConf Call
            if (new CertIssueConfTaskRx().RxIssueConf()) {
                try {

                    // Confirmation succeeded, so only the save decides the status; a thrown
                    // exception is reported the same way as saveCertificate2 returning false.
                    if ((EldeLorCMP.eldelorFm.saveCertificate2()) == true) {
                        mbody.put("data", "인증서 발급 완료, 인증서 저장 완료");
                        mbody.put("status", true);
                    } else {
                        mbody.put("data", "인증서 발급은 완료, 인증서 저장 실패");
                        mbody.put("status", false);
                    }

                } catch (Exception e) {
                    try {
                        mbody.put("data", "인증서 발급은 완료, 인증서 저장 실패");
                        mbody.put("status", false);
                    } catch (Exception ex) {
                        ex.getStackTrace();
                    }
                }
            } else {
                // Confirmation failed after issuance: eldelorFm already holds the key material,
                // but saveCertificate2 is not called.
                try {
                    mbody.put("Error", "인증서 CONF 실패 ");
                    mbody.put("Status", false);
                    mbody.put("status", false);
                } catch (Exception ex) {
                    ex.getStackTrace();
                }
            }
        } else {
            try {
                // Reached when IssueCall returned false, and also when the earlier error JSON
                // could not be built.
                mbody.put("Error", "인증서 발급 실패 ");
                mbody.put("Status", false);
                mbody.put("status", false);
            } catch (Exception ex) {
                ex.getStackTrace();
            }
        }


        // The lowercase status key is written in every branch, so a reader checking only status
        // sees each outcome; failures also carry Error and an uppercase Status.
        return mbody.toString();
    }
}
