package com.eldelor.wizsign.others.smartchannel.crypt;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

import org.bouncycastle.util.encoders.Base64;

/** Key material and RSA wrapping for the secure channel's key exchange. */
public class WSCipherUtil {
	private static final SecureRandom RANDOM = new SecureRandom();

	public static byte[] genRandomKey(int length) {
		byte[] key = new byte[length];
		RANDOM.nextBytes(key);
		return key;
	}

	public static String encodeBase64(byte[] data) {
		return new String(Base64.encode(data));
	}

	/** RSA (PKCS#1 v1.5) encryption of the UTF-8 text to the certificate's public key, as Base64. */
	public static String doEncryptEncodeRSA(String text, X509Certificate cert) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
		return encodeBase64(c.doFinal(text.getBytes("UTF-8")));
	}
}
