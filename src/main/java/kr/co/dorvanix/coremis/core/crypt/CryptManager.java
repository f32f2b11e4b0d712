package kr.co.dorvanix.coremis.core.crypt;

import kr.co.dorvanix.coremis.corelib.util.crypto.CryptoBase;
import kr.co.dorvanix.coremis.corelib.util.crypto.FactoryCrypto;

/**
 * Payload cipher of the core network stack, chosen by name: "CryptSEED" (SEED-CBC, 16-byte key)
 * or "CryptAES256" (AES-256-CBC, 32-byte key). Text in and out is Base64; an unknown name or a
 * failure gives null.
 */
public class CryptManager {
	public static final String CRYPT_SEED = "CryptSEED";
	public static final String CRYPT_AES256 = "CryptAES256";

	public String mType;

	public CryptManager(String type) {
		mType = type;
	}

	private CryptoBase create(byte[] key, byte[] iv) {
		if (CRYPT_SEED.equals(mType)) {
			return FactoryCrypto.create(FactoryCrypto.TYPE_SEED, key, iv);
		}
		if (CRYPT_AES256.equals(mType)) {
			return FactoryCrypto.create(FactoryCrypto.TYPE_AES256, key, iv);
		}
		return null;
	}

	public String encrypt(String data, byte[] key, byte[] iv) {
		CryptoBase base = create(key, iv);
		return base == null ? null : base.encryption(data);
	}

	public String decrypt(String data, byte[] key, byte[] iv) {
		CryptoBase base = create(key, iv);
		return base == null ? null : base.decryptString(data);
	}
}
