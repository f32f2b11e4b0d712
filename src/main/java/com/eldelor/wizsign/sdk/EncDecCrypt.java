package com.eldelor.wizsign.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import com.eldelor.wizsign.others.WizsignException;

import eldelor.jce.util.Base64;
import eldelor.jce.util.CipherUtil;
import eldelor.jce.util.HexPrint;

/**
 * Session-key helpers of the SDK. A "keyiv" is the Base64 of key || IV (16 + 16 bytes for SEED
 * and ARIA, 8 + 8 for DES, 24 + 8 for DESEDE); the data of SymmDecryption is Base64 text.
 */
public class EncDecCrypt {

	private static int keyLength(String alg) {
		String a = alg.toUpperCase();
		if (a.equals("DES")) {
			return 8;
		}
		if (a.equals("DESEDE")) {
			return 24;
		}
		return 16;
	}

	private static int ivLength(String alg) {
		String a = alg.toUpperCase();
		return (a.equals("DES") || a.equals("DESEDE")) ? 8 : 16;
	}

	/** A random key and IV for alg, as Base64 of key || IV. */
	public static String GenerateSymmKeyiv(String alg) {
		byte[] keyiv = new byte[keyLength(alg) + ivLength(alg)];
		new SecureRandom().nextBytes(keyiv);
		return Base64.encode2(keyiv);
	}

	/** Decrypts the Base64 data with the key || IV given as Base64; null when it fails. */
	public static String SymmDecryption(String alg, String keyiv, String data) {
		try {
			byte[] kv = Base64.decode(keyiv);
			int kl = keyLength(alg);
			byte[] key = Arrays.copyOfRange(kv, 0, kl);
			byte[] iv = Arrays.copyOfRange(kv, kl, kl + ivLength(alg));
			CipherUtil c = new CipherUtil(alg, key, iv, false);
			return new String(c.doDecrypt(Base64.decode(data)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** Key || IV from a text: the SHA-256 of the text (32 bytes), as Base64. */
	public static String GenerateSha256Keyiv(String text) {
		try {
			return Base64.encode2(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Checks data against the mac: the leading characters of the hex digest (alg "SHA256" or
	 * "SHA1") of data, compared without case. Throws when they differ.
	 */
	public static boolean verifyOriginalText(String data, String alg, String mac) throws WizsignException {
		try {
			String name = alg.toUpperCase().equals("SHA1") ? "SHA-1" : "SHA-256";
			String hex = HexPrint.toHexString(MessageDigest.getInstance(name).digest(data.getBytes(StandardCharsets.UTF_8)));
			if (mac != null && mac.length() > 0 && hex.toLowerCase().startsWith(mac.toLowerCase())) {
				return true;
			}
		} catch (Exception e) {
		}
		throw new WizsignException("_ERR_verifyOriginalText_MISMATCH");
	}

	/** The SEED key: the first 16 bytes of the Base64 session key (key || IV). */
	public static byte[] GenerateSEEDKey(String sessionKey) {
		return Arrays.copyOfRange(Base64.decode(sessionKey), 0, 16);
	}

	/** The SEED IV: bytes 16..31 of the Base64 session key (key || IV). */
	public static byte[] GenerateSEEDIv(String sessionKey) {
		return Arrays.copyOfRange(Base64.decode(sessionKey), 16, 32);
	}
}
