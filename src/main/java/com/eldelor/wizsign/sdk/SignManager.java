/*
 * Signs and envelopes data using PKCS#5 password-protected private keys and PKCS#7. doSignature
 * can run a CRL check through a task first, then loads the key and certificate files named in
 * CertificateInfo and returns a Base64 PKCS#7 signed-data. doSignAndVerify signs a fixed text with
 * it and checks that verification gives the text back. The two envelope methods hand the plaintext
 * and certificate to a task and return its "Data". Failures surface as WizsignException carrying
 * an error code string, and each outer catch rewraps with the same message.
 */
package com.eldelor.wizsign.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.eldelor.wizsign.others.WizsignException;
import com.eldelor.wizsign.others.task.CrlTaskWizSign2;
import com.eldelor.wizsign.others.task.CrlTaskRx;
import com.eldelor.wizsign.others.task.EnvelopedTask;
import com.eldelor.wizsign.others.task.EnvelopedTaskRx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import eldelor.jce.provider.pkcs.PKCS5;
import eldelor.jce.provider.pkcs.PKCS7;
import eldelor.jce.util.Base64;

public class SignManager {
    public static final String TAG = "SignManager";

    /**
     * Reads the stream in 4096-byte chunks until read returns -1, and closes it even when a read
     * throws.
     */
    private static byte[] readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Inputs must be non-null, and password and plainData non-empty, or the input-param code is
     * thrown. With isCheckValidate false the CRL step is skipped and counts as passed.
     */
    public static String doSignature(Context context, CertificateInfo certInfo, String password, String plainData, boolean isCheckValidate) throws WizsignException {

        try {
            String signedData = null;

            if (certInfo == null) {
                throw new WizsignException("_ERR_doSignature_INPUT_PARAM_ERROR");
            }

            if (password == null) {
                throw new WizsignException("_ERR_doSignature_INPUT_PARAM_ERROR");
            }

            if (plainData == null) {
                throw new WizsignException("_ERR_doSignature_INPUT_PARAM_ERROR");
            }

            if (password.length() < 1) {
                throw new WizsignException("_ERR_doSignature_INPUT_PARAM_ERROR");
            }

            if (plainData.length() < 1) {
                throw new WizsignException("_ERR_doSignature_INPUT_PARAM_ERROR");
            }

            boolean isCRLCheck = false;

            if (isCheckValidate) {
                StringBuffer reason = new StringBuffer();

                // With device and target SDK both at R or later, CrlTaskRx runs synchronously.
                // Otherwise CrlTaskWizSign2 runs as an AsyncTask, and get() blocks until it
                // returns its boolean.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R) {
                    CrlTaskRx ce11 = new CrlTaskRx(reason, certInfo);
                    isCRLCheck = ce11.crlJobreturn();
                }else{
                    CrlTaskWizSign2 ce = new CrlTaskWizSign2(reason, true);
                    ce.execute(certInfo);
                    isCRLCheck = ce.get();
                }
            }
            else {
                isCRLCheck = true;
            }

            if (isCheckValidate == false || isCRLCheck == true) {
                String DataPri = "";
                String DataCert = "";
                String DataSrc = "";
                try {
                    // Any failure opening or reading either file, not only a missing one, becomes
                    // the file-not-found code.
                    FileInputStream sKeyStream = new FileInputStream(certInfo.priPath);
                    byte[] rawKey = readFully(sKeyStream);

                    // The raw bytes are Base64-encoded here and decoded again below before use.
                    DataPri = Base64.encode2(rawKey);

                    FileInputStream sicertStream = new FileInputStream(certInfo.certPath);

                    rawKey = readFully(sicertStream);

                    DataCert = Base64.encode2(rawKey);


                } catch (Exception e1) {
                    throw new WizsignException("_ERR_doSignatrue_FILE_NOT_FOUND");
                }

                DataSrc = plainData;


                byte[] raw = Base64.decode(DataPri);
                InputStream priStream = new ByteArrayInputStream(raw);
                PrivateKey private1 = null;

                try {
                    // Every decode failure, whatever its cause, is reported as an incorrect
                    // password.
                    private1 = PKCS5.PKCS5DecodeForPrivateKey(priStream, password.toCharArray());
                } catch (Exception ex) {
                    throw new WizsignException("_ERR_doSignature_INCORRECT_PASSWORD");
                }


                String signalog = certInfo.signAlgo;//실제 사용할 서명 알고리즘
                // Unrecognised algorithms are passed through unchanged
                String AlgOID = signalog;

                // Maps the certificate's algorithm name to a hash name for PKCS7.signedData. For
                // example, "SHA256withRSA" or "KCDSA1" becomes "SHA256" and "KCDSAwithHAS160"
                // becomes "SHA1", while "SHA384withRSA" is kept as is. Matching is exact apart
                // from the listed With/with spellings.
                if (signalog.equals("SHA1WithRSAEncryption") || signalog.equals("SHA1withRSAEncryption") || signalog.equals("SHA1WithRSA") || signalog.equals("SHA1withRSA")
                        || signalog.equals("KCDSAWithHAS160") || signalog.equals("KCDSAwithHAS160")) {
                    AlgOID = "SHA1";
                } else if (signalog.equals("SHA256WithRSAEncryption") || signalog.equals("SHA256withRSAEncryption") ||
                        signalog.equals("SHA256WithRSA") || signalog.equals("SHA256withRSA") || signalog.equals("KCDSA1")) {
                    AlgOID = "SHA256";
                }

                try {
                    byte[] raw2 = Base64.decode(DataCert);
                    InputStream stream2 = new ByteArrayInputStream(raw2);
                    CertificateFactory cf = CertificateFactory.getInstance("X.509", "Eldelor");
                    X509Certificate cert = (X509Certificate) cf.generateCertificate(stream2);
                    // Signs the platform-default bytes of plainData with the decrypted key,
                    // passing the signer certificate parsed from the certificate file.
                    byte[] sigData = eldelor.jce.provider.pkcs.PKCS7.signedData(DataSrc.getBytes(), cert, private1, AlgOID, true);
                    signedData = Base64.encode2(sigData);

                } catch (Exception e1) {
                    throw new WizsignException("_ERR_doSignature_MAKE_SIGNEDDATA_FAIL");
                }

            } else {
                // Reached only when validation was requested and the CRL check returned false.
                if (isCheckValidate == true) {
                    throw new WizsignException("_ERR_doSignatrue_CERT_VALIDATE_FAIL");
                }
            }

            return signedData;
        } catch (Exception ex) {
            // Rewraps with the same message so the specific code thrown above reaches the caller.
            throw new WizsignException(ex.getMessage());
        }
    }

    /**
     * Returns the task's "Data", or throws its "Error" as the message; null or empty input gives
     * the input-param code. The task runs on the thread pool, and et.get() blocks until it
     * completes.
     */
    public static String doEnvelopeData(String plainData, String certData, boolean isOCSP) throws WizsignException {

        HashMap<String, String> result = new HashMap();

        try {
            if (plainData != null && certData != null) {
                if (plainData.length() != 0 && certData.length() != 0) {
                    EnvelopedTask et = new EnvelopedTask(isOCSP);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        et.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{plainData, certData});
                    }

                    String Data = "";
                    String Error = "";
                    result = et.get();
                    Data = result.get("Data");
                    Error = result.get("Error");

                    if (Error != null)
                        throw new WizsignException(Error);
                    return Data;
                } else {
                    throw new WizsignException("_ERR_doEnvelopeData_INPUT_PARAM_ERROR");
                }
            } else {
                throw new WizsignException("_ERR_doEnvelopeData_INPUT_PARAM_ERROR");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new WizsignException(ex.getMessage());
        }
    }

    /**
     * Has the same contract as doEnvelopeData but uses EnvelopedTaskRx through EnvelopJobreturn,
     * with no API-level branch and no stack trace printed.
     */
    public static String NewdoEnvelopeData(String plainData, String certData, boolean isOCSP) throws WizsignException {

        HashMap<String, String> result = new HashMap();

        try {
            if (plainData == null || certData == null) {
                throw new WizsignException("_ERR_doEnvelopeData_INPUT_PARAM_ERROR");
            }

            if (plainData.length() == 0 || certData.length() == 0) {
                throw new WizsignException("_ERR_doEnvelopeData_INPUT_PARAM_ERROR");
            }

            EnvelopedTaskRx ecOne = new EnvelopedTaskRx(isOCSP,plainData,certData);

            String Data = "";
            String Error = "";
            result = ecOne.EnvelopJobreturn();
            Data = result.get("Data");
            Error = result.get("Error");

            if (Error != null)
                throw new WizsignException(Error);
            return Data;
        } catch (Exception ex) {
            throw new WizsignException(ex.getMessage());
        }
    }

    /**
     * Signs the fixed text "message", verifies the result against subjectDN and the password, and
     * returns whether the recovered content equals "message", ignoring case. Null or empty
     * certInfo and password are rejected with the input-param code.
     */
    public static boolean doSignAndVerify(Context context, CertificateInfo certInfo, String password, boolean isCheckValidate) throws WizsignException {
        try {
            if (certInfo == null) {
                throw new Exception("_ERR_doSignAndVerify_INPUT_PARAM_ERROR");
            }

            if (password == null) {
                throw new Exception("_ERR_doSignAndVerify_INPUT_PARAM_ERROR");
            }

            if (password.length() < 1) {
                throw new WizsignException("_ERR_doSignAndVerify_INPUT_PARAM_ERROR");
            }

            String signedData;//서명된 값

            try {
                // Any signing failure, including a failed CRL check or a wrong password, becomes
                // SIGN_FAIL, so doSignature's own code is not passed on.
                signedData = doSignature(context, certInfo, password, "message", isCheckValidate);
            } catch (Exception e) {
                throw new Exception("_ERR_doSignAndVerify_SIGN_FAIL");
            }

            try {
                //서명된 값 base64 변환
                byte[] raw = Base64.decode(signedData);
                InputStream signedDataStream = new ByteArrayInputStream(raw);

                // verifyPKCS7 returns the signed content. Any exception from decoding or verifying
                // becomes SIGNVERIFY_FAIL, while a content mismatch only returns false.
                byte[] originData = PKCS7.verifyPKCS7(signedDataStream, certInfo.subjectDN, password.toCharArray());
                String orginDataStr = new String(originData);

                if ("message".equalsIgnoreCase(orginDataStr)) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                throw new Exception("_ERR_doSignAndVerify_SIGNVERIFY_FAIL");
            }

        } catch (Exception ex) {
            throw new WizsignException(ex.getMessage());
        }
    }

    public static final String _ERR_UNKNOWN = "error_UNKNOWN";

    public static final String _ERR_doSignature_INPUT_PARAM_ERROR = "_ERR_doSignature_INPUT_PARAM_ERROR";
    public static final String _ERR_doSignature_MAKE_SIGNEDDATA_FAIL = "_ERR_doSignature_MAKE_SIGNEDDATA_FAIL";
    /**
     * This value and the next are spelled "Signatrue", matching the literals thrown in
     * doSignature, so compare messages against the constants rather than their names.
     */
    public static final String _ERR_doSignature_FILE_NOT_FOUND = "_ERR_doSignatrue_FILE_NOT_FOUND";
    public static final String _ERR_doSignature_CERT_VALIDATE_FAIL = "_ERR_doSignatrue_CERT_VALIDATE_FAIL";
    public static final String _ERR_doSignature_INCORRECT_PASSWORD = "_ERR_doSignature_INCORRECT_PASSWORD";

    public static final String _ERR_doEnvelopeData_INPUT_PARAM_ERROR = "_ERR_doEnvelopeData_INPUT_PARAM_ERROR";
    public static final String _ERR_doEnvelopeData_CERT_DOWNLOAD_FAIL = "_ERR_doEnvelopeData_CERT_DOWNLOAD_FAIL";
    public static final String _ERR_doEnvelopeData_CERT_VALIDATE_FAIL = "_ERR_doEnvelopeData_CERT_VALIDATE_FAIL";
    public static final String _ERR_doEnvelopeData_MAKE_ENVELOPEDDATA_FAIL = "_ERR_doEnvelopeData_MAKE_ENVELOPEDDATA_FAIL";

    public static final String _ERR_doSignAndVerify_INPUT_PARAM_ERROR = "_ERR_doSignAndVerify_INPUT_PARAM_ERROR";
    public static final String _ERR_doSignAndVerify_SIGN_FAIL = "_ERR_doSignAndVerify_SIGN_FAIL";
    public static final String _ERR_doSignAndVerify_SIGNVERIFY_FAIL = "_ERR_doSignAndVerify_SIGNVERIFY_FAIL";
}
