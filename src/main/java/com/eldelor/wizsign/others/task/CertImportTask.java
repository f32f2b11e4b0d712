/*
 * Fetches and decrypts a certificate from a server, or, when no server certificate path is given,
 * posts raw data and checks the reply code. With a path, the payload is enveloped and posted, and
 * the Base64 reply is parsed as '&'-separated key=value fields. On code 00, the third field is
 * Base64-decoded after an 8-character prefix and decrypted with SEED-CBC, using the key and IV
 * passed to the constructor. Without a path, the plain reply sets errMsg only when the code is not
 * 00. Both paths end by putting "Data" and "Error" into the result map, which is also kept in the
 * result field.
 */
package com.eldelor.wizsign.others.task;

import android.os.AsyncTask;

import com.eldelor.wizsign.others.Connection;
import com.eldelor.wizsign.sdk.SignManager;

import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import eldelor.jce.util.Base64;

public class CertImportTask extends AsyncTask<String, HashMap<String, String>, HashMap<String, String>> {
    public String errMsg = null;
    public byte[] m_key;
    public byte[] m_iv;
    public HashMap<String, String> result = null;
    public String resmsg_value = null;

    /**
     * With this constructor, m_key and m_iv stay null, so only the branch without a certificate
     * path can run without the cipher setup throwing.
     */
    public CertImportTask() {
    }

    public CertImportTask(byte[] _key, byte[] _iv) {
        m_key = _key;
        m_iv = _iv;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public HashMap<String, String> doInBackground(String... args) {
        String serCertUrl = args[0];  //server cert path
        String serUrl = args[1];
        String data = args[2];

        String result_decdataStr = null;
        try {
            result = new HashMap<>();
            Connection communicator = new Connection();
            if (serCertUrl != null) {
                // The request needs exactly three arguments; any other count skips it and yields
                // null Data and Error.
                if (args.length == 3) {
                    String responseResult = null;
                    String prm = null;

                    try {
                        prm = "encdata=" + SignManager.doEnvelopeData(serCertUrl, data, false);
                        responseResult = communicator.communicateGeneralHttpPost(serUrl, prm);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new Exception("_ERR_getCertFromServer_CONNECTION_ERROR");
                    }

                    if (responseResult == null || responseResult.length() < 1)
                        throw new Exception("_ERR_getCertFromServer_CONNECTION_ERROR");
                    try {
                        // The cipher is built before the reply is parsed, so a bad key or IV fails
                        // here, and its message becomes the Error entry.
                        SecretKeySpec sKey = new SecretKeySpec(m_key, "SEED");
                        Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "Eldelor");
                        // 2: decrypt mode
                        cipher.init(2, sKey, new IvParameterSpec(m_iv));
                        byte[] encode = Base64.decode(responseResult);
                        String decDataStr = new String(encode);
                        // The -1 limit keeps trailing empty fields, so "rescode=00&resmsg=ok&"
                        // still has split[2] equal to "" and reaches the length check below.
                        String split[] = decDataStr.split("&", -1);
                        String resTmp[] = split[0].split("=", -1);
                        String msgTmp[] = split[1].split("=");

                        if (resTmp[0].equalsIgnoreCase("rescode")) {
                            if (resTmp[1] == null || resTmp[1].length() < 1)
                                throw new Exception("_ERR_getCertFromServer_GET_CODE_ERROR");
                            if (resTmp[1].equalsIgnoreCase("00")) {
                                String encContent = split[2];
                                // A field of 8 characters or fewer leaves nothing after the prefix
                                // and is rejected; for a 20-character field, the last 12 are
                                // decoded.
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
                                // A non-00 code does not throw here: Data and Error stay null, and
                                // only resmsg_value carries the server text.
                                if (msgTmp[0].equalsIgnoreCase("resmsg") && msgTmp[1] != null)
                                    resmsg_value = msgTmp[1];
                            }
                        } else {
                            throw new Exception("_ERR_getCertFromServer_DECRYPTION_FAIL");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new Exception(e.getMessage());
                    }
                }
            } else {
                // Without a certificate path, data is posted unchanged, and the whole decoded
                // reply becomes the Data entry whatever the code is.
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
                            // Any code other than 00 sets this fixed message, while Data still
                            // holds the full decoded reply.
                            errMsg = "AuthCode already exists.";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errMsg = e.getMessage();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            errMsg = e.getMessage();
        } finally {
            // result is assigned first in the try, so both keys are present after any outcome,
            // with null for values never set.
            result.put("Data", result_decdataStr);
            result.put("Error", errMsg);
        }
        return result;
    }


}
