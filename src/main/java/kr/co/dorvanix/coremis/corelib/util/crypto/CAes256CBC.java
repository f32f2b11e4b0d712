package kr.co.dorvanix.coremis.corelib.util.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 in CBC mode with PKCS#5 padding (JCA). Text is encoded with the platform default
 * charset and Base64.DEFAULT, like CKisaSeedCBC. Failures return null.
 */
public class CAes256CBC extends CryptoBase {

	public CAes256CBC(byte[] key, byte[] iv) {
		super(key, iv);
	}

	private byte[] run(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(getKey(), "AES"), new IvParameterSpec(getIv()));
		return cipher.doFinal(data);
	}

	@Override
	public String encryption(String data) {
		byte[] enc = encrypt(data);
		return enc == null ? null : Base64.encodeToString(enc, Base64.DEFAULT);
	}

	@Override
	public byte[] encrypt(String data) {
		if (data == null || data.length() <= 0) {
			return null;
		}
		try {
			return run(Cipher.ENCRYPT_MODE, data.getBytes(Charset.defaultCharset()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String decryptString(String data) {
		byte[] plain = decryptByteArray(data);
		return plain == null ? null : new String(plain, Charset.defaultCharset());
	}

	@Override
	public byte[] decryptByteArray(String data) {
		if (data == null || data.length() <= 0) {
			return null;
		}
		try {
			return run(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
