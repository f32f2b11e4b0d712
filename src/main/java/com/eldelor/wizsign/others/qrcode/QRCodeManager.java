/*
 * Parses a colon-separated QR payload into a key/value dictionary and uses its entries to post
 * data to a server through QRCodeTask, waiting for the reply. initData or load must run before any
 * lookup, because get, both verifyUser overloads and QRcodeGetP12cert all read the static dict,
 * which is cleared and refilled on each load. QRcodeGetP12cert draws a random SEED key and IV and
 * sends them with the session id through SignManager.doEnvelopeData. It posts the result to
 * ReturnURL, then decrypts the reply with that key and returns the text after "$" when the reply
 * begins with "suc".
 */
package com.eldelor.wizsign.others.qrcode;

import android.net.Uri;
import android.os.Environment;

import com.eldelor.wizsign.others.WizsignException;
import com.eldelor.wizsign.others.task.QRCodeTask;
import com.eldelor.wizsign.sdk.SignManager;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import eldelor.jce.util.Base64;

public class QRCodeManager
{
    /**
     * The first colon-separated field must equal this, ignoring case.
     */
    public static String SCHEME = "SMARTCHANNEL";

    /**
     * Static, so every instance shares one dictionary. Insertion order is kept, and a repeated key
     * overwrites its value in place.
     */
    public static Map<String, String> dict = new LinkedHashMap<String, String>();

    public String returnURL = null;

    public String sessionID = null;

    public String param = null;

    public String isResult = null;

    /**
     * A null reader leaves the dictionary from the previous load untouched.
     */
    public void initData(String reader)
    {
        if (reader != null)
        {
            load(reader);
        }
    }

    public void load(String data) throws IllegalArgumentException
    {
        try
        {
            // Cleared before the scheme check, so a rejected payload leaves the dictionary empty.
            dict.clear();
            // Values must not contain raw colons. For "SMARTCHANNEL:SessionID:42:Operation:CMR",
            // arr has 5 fields, and fields 1–4 form two key/value pairs.
            String[] arr = data.split(":");
            if (SCHEME.equalsIgnoreCase(arr[0]) == false)
            {
                throw new Exception("Unsupported scheme");
            }

            // values may carry %-escaped colons (a URL)
            for (int i = 1; i + 1 < arr.length; i += 2)
            {
                // A trailing key without a value is dropped: with 4 fields only i=1 runs, and
                // arr[3] is ignored.
                dict.put(arr[i], Uri.decode(arr[i + 1]));
            }
        }
        catch (Exception e)
        {
            // A scheme mismatch, or a null data string, surfaces as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Linear case-insensitive scan returning the first matching key's value; null when none
     * matches.
     */
    public String get(final String key)
    {
        try
        {
            for (String ikey : dict.keySet())
            {
                if (ikey.equalsIgnoreCase(key))
                {
                    return dict.get(ikey);
                }
            }
        }
        catch (Exception e)
        {
            return null;
        }

        return null;
    }

    /**
     * QRCode scan result return Server
     */
    public String verifyUser(String signedDate)
    {
        returnURL = get("ReturnURL");

        sessionID = get("SessionID");

        // Form-style body with fields signedData and sid.
        param = "signedData=" + signedDate + "&sid=" + sessionID;

        QRCodeTask task = new QRCodeTask();
        task.execute(returnURL, param);

        try
        {
            // Waits for the task's result; an interruption or execution failure yields null.
            isResult = task.get();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            isResult = null;
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
            isResult = null;
        }

        return isResult;
    }

    public String QRcodeGetP12cert(String reader) throws IllegalArgumentException
    {
        initData(reader);

        returnURL = get("ReturnURL");

        // Lookup ignores case, so this also matches "SessionID".
        sessionID = get("SessionId");

        String pubURL = get("ServerCertURL");

        // random SEED key and IV used to decrypt the server's reply
        byte[] sKeyData = new byte[16];
        byte[] sKeyIV = new byte[16];

        // Holds the key in bytes 0–15 and the IV in bytes 16–31.
        byte[] sKeyWrap = new byte[16 + 16];
        SecureRandom sRandom = new SecureRandom();
        sRandom.nextBytes(sKeyData);
        sRandom.nextBytes(sKeyIV);

        System.arraycopy(sKeyData, 0, sKeyWrap, 0, sKeyData.length);
        System.arraycopy(sKeyIV, 0, sKeyWrap, sKeyData.length, sKeyIV.length);

        String encKey = Base64.encode2(sKeyWrap);

        // Sent as "sessionId$base64(key||IV)".
        param = sessionID + "$" + encKey;

        String enveSession = null;
        try
        {
            enveSession = SignManager.doEnvelopeData(pubURL, param, false);
        }
        catch (WizsignException e1)
        {
            e1.printStackTrace();
            // An enveloping failure returns null before any request is made.
            return null;
        }

        QRCodeTask task = new QRCodeTask();
        task.execute(returnURL, "encData=" + enveSession);

        try
        {
            isResult = task.get();

            try
            {
                SecretKeySpec skey = new SecretKeySpec(sKeyData, "SEED");

                Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "Eldelor");

                // 2 = decrypt mode
                cipher.init(2, skey, new IvParameterSpec(sKeyIV));

                // The reply is Base64 ciphertext under the key and IV generated above.
                byte[] plainText = cipher.doFinal(Base64.decode(isResult));

                String plainText_s = new String(plainText);
                // "$" is escaped because split takes a regex; "suc$abc" gives ["suc", "abc"], and
                // the method returns "abc".
                String result[] = plainText_s.split("\\$");

                if (result[0].equalsIgnoreCase("suc"))
                {
                    // If storage is not mounted, control falls through to the final return null.
                    if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
                    {
                        return result[1];
                    }
                }
                else
                {
                    return null;
                }
            }
            catch (Exception e)
            {
                // a reply that cannot be decrypted yields null
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            isResult = null;
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
            isResult = null;
        }

        return null;
    }

    /**
     * QRCode scan result return Server
     */
    public String verifyUser(String reader, String cert) throws Exception
    {
        initData(reader);

        // isResult briefly holds the return URL until the task result replaces it.
        isResult = returnURL = get("ReturnURL");

        sessionID = get("SessionID");

        param = "signedData=" + cert + "&sid=" + sessionID;

        QRCodeTask task = new QRCodeTask();
        task.execute(returnURL, param);

        // Unlike the one-argument overload, interruption and execution failures propagate to the
        // caller.
        isResult = task.get();

        return isResult;
    }
}
