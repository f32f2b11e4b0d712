/*
 * Runs a client-side secure channel. openSession creates a WSTCPClient and runs a handshake task
 * against the init URL, and secureSend, doEncrypt and doDecrypt then go through that client. Each
 * network step uses SecureChannelTaskRx, read through ScJobreturn(), on Android 11 (R) and later,
 * or SecureChannelTask, an AsyncTask whose get() blocks the caller. Both return a map whose "Data"
 * and "Error" keys are read. secureSendAC and getSecureAC are a separate pair that keep a fresh
 * SEED key in the static m_KeyIV, and the task fields are static too, so every instance shares
 * them.
 */
package com.eldelor.wizsign.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.eldelor.wizsign.others.WizsignException;
import com.eldelor.wizsign.others.smartchannel.client.WSTCPClient;
import com.eldelor.wizsign.others.task.SecureChannelTask;
import com.eldelor.wizsign.others.task.SecureChannelTaskRx;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import eldelor.jce.util.Base64;

public class SecChannelWeb {

    public static final String TAG = "SecChannelWeb";

    /**
     * Picks the task created by the most recent call through sdkCheck. The session counts as open
     * only if that task exists, its initURL and DN are non-null, and instance is set. Since the
     * task fields are static, the task checked may have been created by another instance or by
     * secureSendAC.
     */
    public boolean isOpenSession(){
        if(sdkCheck){
            if(secureChannelTaskRx == null) {
                return false;
            }else{
                boolean result =true;
                if(instance == null)	result = false;
                if(secureChannelTaskRx.initURL == null)	result = false;
                if(secureChannelTaskRx.DN == null)	result = false;
                return result;
            }
        }else{
            if(secureChannelTask == null) {
                return false;
            }else{
                boolean result =true;
                if(instance == null)	result = false;
                if(secureChannelTask.initURL == null)	result = false;
                if(secureChannelTask.DN == null)	result = false;
                return result;
            }
        }
    }

    /**
     * Clears the client, the init URL and both static tasks so that a later openSession passes its
     * already-open check. Nothing is sent to the server here; secureSend with the "closeSession"
     * payload is what routes a request to the init URL.
     */
    public void closeSession() throws WizsignException{
        instance = null;
        SecureChannelInitURL = null;
        secureChannelTask = null;
        secureChannelTaskRx = null;
    }

    /**
     * Returns true on success. Every failure reaches the caller as a WizsignException whose
     * message is an error code string or the task's "Error" value.
     */
    public boolean openSession(Context context, String initURL, String secureChannelURL, boolean isUseHttps, String AppCode) throws WizsignException{
        boolean result = true;
        try {
            // Rejects a second open while instance is set. The catch below recognises this message
            // and skips closeSession, so the live session is kept.
            if(instance != null){
                result = false;
                throw new Exception(_ERR_openSession_ALREADY);
            }

            // The URLs and the new client are stored before the parameter checks, so a failed
            // check leaves them set until the catch calls closeSession.
            SecureChannelInitURL = initURL;
            this.secureChannelURL = secureChannelURL;
            instance = new WSTCPClient();

            if(initURL == null)
                throw new Exception(_ERR_openSession_INPUT_PARAM_ERROR);
            if(AppCode == null)
                throw new Exception(_ERR_openSession_INPUT_PARAM_ERROR);

            if(initURL.isEmpty() || AppCode.isEmpty() || initURL.length() < 1)
                throw new Exception(_ERR_openSession_INPUT_PARAM_ERROR);

            // Uses the Rx task only when both the device API level and the app's target SDK are R
            // or later. sdkCheck records the choice for isOpenSession.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R){
                sdkCheck = true;
                secureChannelTaskRx = new SecureChannelTaskRx ("start".getBytes(), isUseHttps, instance,initURL,secureChannelURL, AppCode, context);

                // Only the "Error" entry of the handshake map decides success; "Data" is read but
                // not used.
                HashMap<String, String> result11 = secureChannelTaskRx.ScJobreturn();

                String Data = result11.get("Data");
                String Error = result11.get("Error");


                if(Error != null) {
                    throw new WizsignException(Error);
                }
            }else{
                sdkCheck = false;
                secureChannelTask = new SecureChannelTask(isUseHttps, instance,initURL,secureChannelURL, AppCode);

                // The get() below blocks the calling thread until the pooled AsyncTask finishes.
                secureChannelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "start".getBytes());


                String Data="",Error="";
                HashMap<String, String> result11 = secureChannelTask.get();
                Data = result11.get("Data");
                Error = result11.get("Error");
                if (Error != null) {
                    throw new WizsignException(Error);
                }
            }

        }catch (Exception e) {
            // Any other failure, including a non-null Error from the task, tears down the
            // half-built session before rethrowing with the same message.
            if( !_ERR_openSession_ALREADY.equalsIgnoreCase(e.getMessage()) )
                closeSession();
            throw new WizsignException(e.getMessage());
        }
        return result;
    }

    /**
     * Sends plain and returns the task's "Data" string. An empty array is rejected with the
     * secureSend input code.
     */
    public String secureSend(byte[] plain) throws WizsignException{

        String result="";

        boolean isClose = false;
        String URL = "";

        try{

            if(plain.length < 1)
                throw new Exception(_ERR_secureSend_INPUT_PARAM_ERROR);

            // A payload equal to "closeSession", in any case, goes to the init URL with isClose
            // set. Every other payload goes to secureChannelURL.
            if((new String(plain)).equalsIgnoreCase("closeSession") ){
                isClose = true;
                URL = SecureChannelInitURL;
            }
            else
                URL = secureChannelURL;


            // Unlike openSession, only the device API level is tested here, so Android 11+ devices
            // use the Rx task whatever the app's target SDK.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                sdkCheck = true;
                secureChannelTaskRx = new SecureChannelTaskRx(plain,instance,URL,isClose);
                HashMap<String, String> result11 = secureChannelTaskRx.ScJobreturn();
                result = result11.get("Data");
                String Error = result11.get("Error");

                if(Error != null)
                    throw new WizsignException(Error);
            }else{
                sdkCheck = false;
                secureChannelTask = new SecureChannelTask(instance,URL,isClose);

                secureChannelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, plain);
                String Error="";
                HashMap<String, String> result11 = secureChannelTask.get();
                result = result11.get("Data");
                Error = result11.get("Error");
                if(Error != null)
                    throw new WizsignException(Error);


            }

        }catch (Exception e) {
            throw new WizsignException(e.getMessage());
        }

        return result;
    }

    /**
     * Delegates to the session client's doEncrypt with the platform-default bytes of plain. It
     * needs instance set by openSession and a non-empty string, or it throws the matching
     * doEncrypt code.
     */
    public String doEncrypt(String plain)throws WizsignException{
        String result = "";

        try {
            if(instance == null)
                throw new Exception(_ERR_doEncrypt_NOT_CREATE_SESSION);

            if(plain == null || plain.length()<1 || plain == "")
                throw new Exception(_ERR_doEncrypt_INPUT_PARAM_ERROR);


            result = instance.doEncrypt(plain.getBytes());

        } catch (Exception e) {
            throw new WizsignException(e.getMessage());
        }

        return result;
    }

    /**
     * Passes the string unchanged to the client's doDecrypt. The session and non-empty checks are
     * the same as doEncrypt's, with the doDecrypt codes.
     */
    public String doDecrypt(String plain)throws WizsignException{
        String result = "";

        try {
            if(instance == null)
                throw new Exception(_ERR_doDecrypt_NOT_CREATE_SESSION);

            if(plain == null || plain.length()<1 || plain == "")
                throw new Exception(_ERR_doDecrypt_INPUT_PARAM_ERROR);

            result = instance.doDecrypt(plain);

        } catch (Exception e) {
            throw new WizsignException(e.getMessage());
        }

        return result;
    }



    /**
     * Needs no open session, since only the secureChannelURL given here is used to fetch a
     * certificate. It returns a new map with "encKey" (the RSA-wrapped key and IV, Base64) and
     * "encData" (the Base64 SEED-CBC ciphertext of plainText). The task's own map is replaced.
     */
    public HashMap<String, String> secureSendAC(Context context, String plainText, String secureChannelURL )throws WizsignException{
        String tempData ="";
        String Error = null;

        HashMap<String, String> result = null;

        try{
            if(plainText.length() < 1) throw new Exception(_ERR_secureSend_INPUT_PARAM_ERROR);

            String DataKeyIv ="";
            String DataSrc = plainText;


            /* Generate the SEED key and IV */
            DataKeyIv = EncDecCrypt.GenerateSymmKeyiv("SEED");
            // Kept in the static field so getSecureAC can decrypt the reply with the same key. The
            // next secureSendAC overwrites it, so a reply must be decrypted before that call.
            m_KeyIV = DataKeyIv;




            byte[] m_Key = new byte[16];
            byte[] m_Iv = new byte[16];

            // The decoded key material needs at least 32 bytes, or the copies below throw and the
            // call fails.
            byte[] temp = Base64.decode(DataKeyIv);

            //** First 16 bytes are the key, the next 16 the IV
            System.arraycopy(temp, 0, m_Key, 0, 16);
            System.arraycopy(temp, 16, m_Iv, 0, 16);

            //** SEED/CBC/PKCS5Padding
            Cipher oCipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "Eldelor");


            SecretKeySpec keySpec2 = new SecretKeySpec(m_Key, "SEED");
            IvParameterSpec ivSpec2 = new IvParameterSpec(m_Iv);

            Key sKey = SecretKeyFactory.getInstance("SEED", "Eldelor").generateSecret(keySpec2);

            oCipher.init(Cipher.ENCRYPT_MODE, sKey, ivSpec2);


            // Encryption happens before the certificate fetch, so m_KeyIV is already replaced even
            // if the fetch then fails.
            byte[] encrypted = oCipher.doFinal(DataSrc.getBytes("UTF-8"));


            //** Base64-encode the encrypted data
            byte[] base64encrypted = Base64.encode(encrypted);

            tempData = new String(base64encrypted);

            // Fetch the server certificate used to wrap the key and IV with RSA

            String Data="";

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R){
                sdkCheck = true;
                secureChannelTaskRx = new SecureChannelTaskRx("AC".getBytes("UTF-8"),secureChannelURL);
                result = secureChannelTaskRx.ScJobreturn();
                Data = result.get("Data");
                Error = result.get("Error");
                if(Error != null)
                    throw new WizsignException(Error);
            }else{
                sdkCheck = false;
                secureChannelTask = new SecureChannelTask(secureChannelURL);

                // Started with execute() on AsyncTask's default executor, not the thread pool used
                // elsewhere here; get() still blocks until it ends.
                secureChannelTask.execute("AC".getBytes("UTF-8"));
                result = secureChannelTask.get();

                Data = result.get("Data");
                Error = result.get("Error");
                if(Error != null)
                    throw new WizsignException(Error);
            }



            //** Decode the Base64 server certificate
            temp = Base64.decode(Data);

            // temp holds the bytes decoded from the task's Base64 "Data", which the factory parses
            // as an X.509 certificate.
            InputStream stream = new ByteArrayInputStream(temp);

            CertificateFactory cf = CertificateFactory.getInstance("X.509", "Eldelor");
            Certificate m_cert = cf.generateCertificate(stream);

            //** Encrypt with the certificate's RSA public key
            oCipher = Cipher.getInstance("RSA", "Eldelor");
            // Cipher.PUBLIC_KEY has the same int value (1) as Cipher.ENCRYPT_MODE, so the cipher
            // is set to encrypt with the certificate's public key.
            oCipher.init(Cipher.PUBLIC_KEY, m_cert);

            //** Wrap the raw key and IV, then Base64-encode the result
            String EnvalopedDataBase64="";
            // The whole decoded value, key followed by IV, is wrapped in one RSA operation, so the
            // receiver gets both together.
            byte[] raw = Base64.decode(m_KeyIV);

            byte[] base64Bytes = oCipher.doFinal(raw);
            EnvalopedDataBase64 = Base64.encode2(base64Bytes);


            //** Result: wrapped key and encrypted data

            result = new HashMap<String, String>();
            result.put("encKey", EnvalopedDataBase64);
            result.put("encData", tempData);

        }catch (InterruptedException e) {
            e.printStackTrace();
            // Sets the interrupt flag again before rethrowing, because get() clears it when it
            // throws.
            Thread.currentThread().interrupt();
            throw new WizsignException(e.getMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            throw new WizsignException(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            throw new WizsignException(e.getMessage());
        }

        return result;
    }

    /**
     * Decrypts a Base64 SEED-CBC reply with the key and IV that the last secureSendAC left in
     * m_KeyIV, split 16/16 as there. Any failure, including empty input or no stored key, is only
     * printed, and the method returns an empty string.
     */
    public String getSecureAC(String plain) {
        String result = "";

        try {

            if(plain.length() < 1)	throw new Exception(_ERR_secureSend_INPUT_PARAM_ERROR);

            String tempData = plain;


            //** SEED key and IV generated by secureSendAC
            byte[] m_Key = new byte[16];
            byte[] m_Iv = new byte[16];


            byte[] temp = Base64.decode(m_KeyIV);

            System.arraycopy(temp, 0, m_Key, 0, 16);
            System.arraycopy(temp, 16, m_Iv, 0, 16);

            //** SEED/CBC/PKCS5Padding
            Cipher oCipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "Eldelor");
            SecretKeySpec keySpec2 = new SecretKeySpec(m_Key, "SEED");
            IvParameterSpec ivSpec2 = new IvParameterSpec(m_Iv);
            Key sKey = SecretKeyFactory.getInstance("SEED", "Eldelor").generateSecret(keySpec2);
            oCipher.init(Cipher.DECRYPT_MODE, sKey, ivSpec2);


            byte[] decrypted = oCipher.doFinal(Base64.decode(tempData));


            // Decodes the bytes with the platform default charset.
            result = new String(decrypted);


        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }


    /**
     * Static, so one key and IV is shared by all instances and threads.
     */
    public static String m_KeyIV;

    //** URLs for session setup and for secure send/receive
    public String SecureChannelInitURL = null;
    /**
     * Used by secureSend for ordinary payloads, while SecureChannelInitURL serves openSession and
     * the "closeSession" payload.
     */
    public String secureChannelURL = null;
    /**
     * Created by openSession; null means no session, which doEncrypt, doDecrypt and isOpenSession
     * all test.
     */
    public WSTCPClient instance;

    /**
     * Static like secureChannelTaskRx, so the latest task from any instance is the one
     * isOpenSession inspects.
     */
    public static SecureChannelTask secureChannelTask;
    public static SecureChannelTaskRx secureChannelTaskRx;
    /**
     * True when the last call took the SecureChannelTaskRx branch; isOpenSession reads it to
     * choose which task field to check.
     */
    public boolean sdkCheck;


    /**
     * These codes travel as WizsignException messages, so callers compare messages against these
     * values.
     */
    public static final String _ERR_UNKNOWN = "error_UNKNOWN";
    public static final String _ERR_openSession_INPUT_PARAM_ERROR 	= "_ERR_openSession_INPUT_PARAM_ERROR";
    public static final String _ERR_openSession_GET_SERVERCERT_FAIL = "_ERR_openSession_GET_SERVERCERT_FAIL";
    public static final String _ERR_openSession_KEY_EXCHANGE_FAIL = "_ERR_openSession_KEY_EXCHANGE_FAIL";
    public static final String _ERR_openSession_KEY_VERIFY_FAIL = "_ERR_openSession_KEY_VERIFY_FAIL";
    public static final String _ERR_openSession_CONNECTION_ERROR = "_ERR_openSession_CONNECTION_ERROR";
    public static final String _ERR_openSession_ALREADY = "_ERR_openSession_ALREADY";
    public static final String _ERR_closeSession_NOT_CREATE_SESSION = "_ERR_closeSession_NOT_CREATE_SESSION";
    public static final String	_ERR_secureSend_INPUT_PARAM_ERROR			= "_ERR_secureSend_INPUT_PARAM_ERROR";
    public static final String	_ERR_secureSend_ENCRYPTION_FAIL				= "_ERR_secureSend_ENCRYPTION_FAIL";
    public static final String	_ERR_secureSend_DECRYPTION_FAIL				= "_ERR_secureSend_DECRYPTION_FAIL";
    public static final String _ERR_AC_GET_SERVERCERT_FAIL 	= "_ERR_AC_GET_SERVERCERT_FAIL";

    public static final String _ERR_doEncrypt_NOT_CREATE_SESSION			= "_ERR_doEncrypt_NOT_CREATE_SESSION";
    public static final String _ERR_doEncrypt_INPUT_PARAM_ERROR			= "_ERR_doEncrypt_INPUT_PARAM_ERROR";
    public static final String _ERR_doDecrypt_NOT_CREATE_SESSION			= "_ERR_doDecrypt_NOT_CREATE_SESSION";
    public static final String _ERR_doDecrypt_INPUT_PARAM_ERROR			= "_ERR_doDecrypt_INPUT_PARAM_ERROR";

}
