package com.eldelor.wizsign.app.sharedKey;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The keys this device shares with its server (the z of the password-based key agreement in
 * app.authProtocol), kept by name in the app's SharedPreferences file "sharedKey", and the
 * decryption of data the server sends under such a key.
 */
public class ShareManager
{
    public static final String PREFS_NAME = "sharedKey";

    private static ShareManager instance;

    private final Context context;

    /**
     * One stored shared key; z is the key text (null when none is stored under that name).
     */
    public static class SharedKeyTuple
    {
        public final String name;
        public final String z;

        public SharedKeyTuple(String name, String z)
        {
            this.name = name;
            this.z = z;
        }
    }

    private ShareManager(Context context)
    {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ShareManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ShareManager(context);
        }
        return instance;
    }

    /**
     * The instance made by getInstance(Context).
     */
    public static synchronized ShareManager getInstance()
    {
        return instance;
    }

    /**
     * The id the device is known by on the server (Settings.Secure.ANDROID_ID).
     */
    public String getDeviceId()
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public SharedKeyTuple getSharedKeyTuple(String name, Context ctx)
    {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return new SharedKeyTuple(name, prefs.getString(name, null));
    }

    /**
     * SEED/CBC/PKCS5Padding ("Eldelor" provider) with key and IV the two halves of SHA-256(key).
     *
     * @return the plain text, or null when it does not decrypt
     */
    public String decryptData(String key, byte[] data)
    {
        try
        {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            byte[] k = new byte[16];
            byte[] iv = new byte[16];
            System.arraycopy(hash, 0, k, 0, 16);
            System.arraycopy(hash, 16, iv, 0, 16);

            Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "Eldelor");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "SEED"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(data), "UTF-8");
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
