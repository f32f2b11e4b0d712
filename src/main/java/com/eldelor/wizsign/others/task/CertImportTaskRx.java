/*
 * Runs the certificate import exchange as an RxJava Callable, with the key, IV, server certificate
 * path, URL and payload fixed at construction. CertImportReturn runs certimportJob on an I/O
 * scheduler thread and blocks until the map arrives. With a certificate path, the payload is
 * enveloped with NewdoEnvelopeData and posted, and on reply code 00 the third field is decrypted
 * with SEED-CBC. Without a path, data is posted unchanged and the decoded reply is returned, with
 * an error only when the code is not 00. The job's map holds "Data" and "Error" keys and is also
 * kept in the result field.
 */
package com.eldelor.wizsign.others.task;

import com.eldelor.wizsign.others.Connection;
import com.eldelor.wizsign.sdk.SignManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import eldelor.jce.util.Base64;

public class CertImportTaskRx{
    public String errMsg = null;
    public byte[] m_key;
    public byte[] m_iv;
    public HashMap<String, String> result = null;
    public String resmsg_value = null;

    public String serCertUrl = null;
    public String serUrl = null;
    public String data = null;

    public CertImportTaskRx(byte[] _key, byte[] _iv, String _serCertUrl, String _serUrl, String _data) {
        this.serCertUrl = _serCertUrl;
        this.serUrl = _serUrl;
        this.data = _data;

        m_key = _key;
        m_iv = _iv;
    }

    public Callable<HashMap<String, String>> certimportJob = new Callable<HashMap<String, String>>(){
        @Override
        public HashMap<String, String> call() throws Exception {

            String result_decdataStr = null;
            // errMsg is cleared on each call, but resmsg_value is not, so a message from an
            // earlier run stays until a later non-00 reply replaces it.
            errMsg = null;
            try {

                result = new HashMap<>();
                Connection communicator = new Connection();
                if (serCertUrl != null) {
                    // With a path present, a null URL or null data skips the request, and the map
                    // gets null Data and Error.
                    if (serCertUrl != null && serUrl != null && data != null) {
                        String responseResult = null;
                        String prm = null;

                        try {
                            prm = "encdata=" + SignManager.NewdoEnvelopeData(serCertUrl, data, false);
                            responseResult = communicator.communicateGeneralHttpPost(serUrl, prm);
                        } catch (Exception e) {
                            // The cause is dropped here: any failure while building or posting
                            // becomes this connection error.
                            throw new Exception("_ERR_getCertFromServer_CONNECTION_ERROR");
                        }

                        if (responseResult == null || responseResult.length() < 1)
                            throw new Exception("_ERR_getCertFromServer_CONNECTION_ERROR");
                        try {
                            // SEED uses a 16-byte block, so the key and IV must fit it; otherwise
                            // init throws, and that message becomes the Error entry.
                            SecretKeySpec sKey = new SecretKeySpec(m_key, "SEED");
                            Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "Eldelor");
                            // 2: decrypt mode
                            cipher.init(2, sKey, new IvParameterSpec(m_iv));
                            byte[] encode = Base64.decode(responseResult);
                            String decDataStr = new String(encode);
                            // The -1 limit keeps trailing empty fields, so "rescode=00&resmsg=ok&"
                            // gives split[2] equal to "", which then fails the length check as a
                            // certificate error.
                            String split[] = decDataStr.split("&", -1);
                            String resTmp[] = split[0].split("=", -1);
                            String msgTmp[] = split[1].split("=");

                            if (resTmp[0].equalsIgnoreCase("rescode")) {
                                if (resTmp[1] == null || resTmp[1].length() < 1)
                                    throw new Exception("_ERR_getCertFromServer_GET_CODE_ERROR");
                                if (resTmp[1].equalsIgnoreCase("00")) {
                                    String encContent = split[2];
                                    // A field of 8 characters or fewer leaves nothing after the
                                    // prefix; for a 20-character field, the last 12 characters are
                                    // Base64-decoded.
                                    if (encContent != null && encContent.length() > 8) {
                                        // the encrypted content follows an 8-character prefix
                                        byte[] tmp = Base64.decode(encContent.substring(8));
                                        if (tmp == null)
                                            throw new Exception("_ERR_getCertFromServer_GET_CERT_ERROR");
                                        byte[] decContent = cipher.doFinal(tmp);
                                        result_decdataStr = new String(decContent);
                                    } else {
                                        throw new Exception("_ERR_getCertFromServer_GET_CERT_ERROR");
                                    }
                                } else {
                                    // A non-00 code is not treated as an error here: Data and
                                    // Error stay null, and only resmsg_value holds the server
                                    // text.
                                    if (msgTmp[0].equalsIgnoreCase("resmsg") && msgTmp[1] != null)
                                        resmsg_value = msgTmp[1];
                                }
                            } else {
                                throw new Exception("_ERR_getCertFromServer_DECRYPTION_FAIL");
                            }
                        } catch (Exception e) {
                            // Only the message is kept, so an exception without one produces a
                            // null Error entry.
                            throw new Exception(e.getMessage());
                        }
                    }
                } else {
                    // The plain path sends data without enveloping, and the full decoded reply
                    // becomes Data whatever the code is.
                    byte[] encode = Base64.decode(communicator.communicateGeneralHttpPost(serUrl, data));
                    result_decdataStr = new String(encode);
                    try {
                        String split[] = result_decdataStr.split("&");
                        String resTmp[] = split[0].split("=", -1);
                        String msgTmp[] = split[1].split("=");

                        if (resTmp[0].equalsIgnoreCase("rescode")) {
                            if (resTmp[1] == null || resTmp[1].length() < 1)
                                throw new Exception("_ERR_getCertFromServer_GET_CODE_ERROR");
                            if (!resTmp[1].equalsIgnoreCase("00")) {
                                // Any code other than 00 gives this fixed message, even though
                                // Data still carries the reply.
                                errMsg = "AuthCode already exists.";
                            }
                        }
                    } catch (Exception e) {
                        errMsg = e.getMessage();
                    }

                }
            } catch (Exception e) {
                errMsg = e.getMessage();
            } finally {
                // result is assigned first in the try, so the map has both keys after any outcome,
                // with null for values never set.
                result.put("Data", result_decdataStr);
                result.put("Error", errMsg);
            }
            return result;
        }
    };

    public HashMap<String, String> CertImportReturn() {

        HashMap<String, String> result_return  = null;

        try{

            // blockingFirst holds the calling thread until the job finishes; a failure anywhere in
            // the chain returns null instead of a map.
            result_return = Observable.fromCallable(certimportJob)
                    .subscribeOn(Schedulers.io())
                    .blockingFirst();
        }catch (Exception e){

        }

        return result_return;
    }
}
