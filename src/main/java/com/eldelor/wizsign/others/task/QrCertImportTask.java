/*
 * Fetches a certificate from a server and decrypts the reply with the key and IV given to the
 * constructor. The first string passed to execute is enveloped with the third as password, and the
 * envelope is POSTed to the URL in the second. The reply is Base64 text holding SEED/CBC
 * ciphertext. The plaintext is parsed as "rescode=..&resmsg=..&<certificate>". The returned map
 * always has "Data" and "Error". On code "00", Data holds the certificate. On another code, both
 * keys stay null and resmsg_value holds the server's message.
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

public class QrCertImportTask extends AsyncTask<String, HashMap<String, String>, HashMap<String, String>> {

    /**
     * Holds the message of whichever exception ended the work; it is reported as "Error".
     */
    public String errMsg = null;
    public String resmsg_value = null;
    public HashMap<String, String> result = null;
    public byte[] m_key;
    public byte[] m_iv;

    public QrCertImportTask(byte[] key, byte[] iv){
        this.m_key = key;
        this.m_iv = iv;
    }
    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
    }
    @Override
    public HashMap<String, String> doInBackground(String... paramValues)
    {
        // These three reads happen before the try block, so fewer than three arguments throw out
        // of doInBackground.
        String encDataIdn1_byteEnvelopString = paramValues[0];
        String connurl = paramValues[1];
        String pwd = paramValues[2];
        String cer = null;

        try
        {
            result = new HashMap<String, String>();
            Connection mConn = new Connection();

            // More than three arguments skip all work, so the map gets null for both "Data" and
            // "Error".
            if(paramValues.length == 3)
            {
                String res;
                try
                {
                    // Any failure while enveloping or posting is reported as the connection-error
                    // code.
                    res = mConn.communicateGeneralHttpPost(connurl, "encdata=" + SignManager.doEnvelopeData(encDataIdn1_byteEnvelopString, pwd, true));
                }
                catch (Exception e)
                {
                    throw new Exception("_ERR_getCertFromServer_CONNECTION_ERROR");
                }

                if(res == null || res.length() < 1)
                    throw new Exception("_ERR_getCertFromServer_CONNECTION_ERROR");


                try
                {
                    SecretKeySpec keySpec = new SecretKeySpec(m_key, "SEED");
                    String dec_mole = "SEED/CBC/PKCS5Padding";
                    IvParameterSpec ivSpec = new IvParameterSpec(m_iv);

                    Cipher cipher = Cipher.getInstance(dec_mole, "Eldelor");
                    cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                    // The Base64 reply is decoded, then decrypted with SEED in CBC mode, and the
                    // padding is removed.
                    byte[] res2 = cipher.doFinal(Base64.decode(res));
                    res = new String(res2);

                    // For "rescode=00&resmsg=OK&CERT", the pieces are ["rescode=00", "resmsg=OK",
                    // "CERT"], and "CERT" becomes Data.
                    String[] resList = res.split("&");

                    String extracted_Rescode_value_str = resList[0];
                    String extracted_Resmsg_value_str = resList[1];
                    // The limit of -1 keeps a trailing empty string, so "rescode=" splits into
                    // ["rescode", ""] and ends in the get-code error instead of an index
                    // exception.
                    String[] extracted_Rescode_value_data = extracted_Rescode_value_str.split("=", -1);
                    String[] extracted_Resmsg_value_data = extracted_Resmsg_value_str.split("=");

                    String rescode	= extracted_Rescode_value_data[0];

                    if(!rescode.equalsIgnoreCase("rescode"))
                        throw new Exception("_ERR_getCertFromServer_DECRYPTION_FAIL");

                    String code = extracted_Rescode_value_data[1];

                    if(code == null || code.length() < 1)
                        throw new Exception("_ERR_getCertFromServer_GET_CODE_ERROR");

                    // For "rescode=01&resmsg=busy", resmsg_value becomes "busy", and both Data and
                    // Error stay null.
                    if(extracted_Rescode_value_data[1].equalsIgnoreCase("00"))
                    {
                        cer = resList[2];
                    }
                    else
                    {
                        String resmsg = extracted_Resmsg_value_data[0];
                        if(resmsg.equalsIgnoreCase("resmsg") && extracted_Resmsg_value_data[1] != null)
                            resmsg_value = extracted_Resmsg_value_data[1];
                    }
                }
                catch (Exception e)
                {
                    // Rethrowing with the message alone keeps the error codes thrown above as they
                    // are for errMsg.
                    throw new Exception(e.getMessage());
                }
            }
        }
        catch (Exception e)
        {
            errMsg = e.getMessage();
        }
        finally
        {
            // Both keys are put on every path that reaches the try block, so callers test "Error"
            // and then "Data".
            result.put("Data", cer);
            result.put("Error", errMsg);
        }
        return result;
    }
}
