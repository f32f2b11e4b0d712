package kr.co.dorvanix.coremis.corelib.util.crypto;

import kr.co.dorvanix.coremis.corelib.util.kisa.CKisaSeedCBC;

public class FactoryCrypto {
	/** KISA SEED-CBC, 16-byte key and IV (the sites' type) */
	public static final int TYPE_SEED = 1;
	/** AES-256-CBC, 32-byte key and 16-byte IV (the local result format of CLocalCryptoData) */
	public static final int TYPE_AES256 = 2;

	/**
	 * Returns null for an unknown type.
	 */
	public static CryptoBase create(int type, byte[] key, byte[] iv) {
		switch (type) {
		case TYPE_SEED:
			return new CKisaSeedCBC(key, iv);
		case TYPE_AES256:
			return new CAes256CBC(key, iv);
		default:
			return null;
		}
	}
}
