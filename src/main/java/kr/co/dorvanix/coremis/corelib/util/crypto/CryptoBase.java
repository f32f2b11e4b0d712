package kr.co.dorvanix.coremis.corelib.util.crypto;

/**
 * A symmetric cipher with a fixed key and IV: encryption gives Base64 text, encrypt raw bytes,
 * and the decrypt methods take the Base64 text back.
 */
public abstract class CryptoBase {
	public byte[] mKey;
	public byte[] mIv;

	public CryptoBase(byte[] key, byte[] iv) {
		mKey = key;
		mIv = iv;
	}

	public byte[] getKey() {
		return mKey;
	}

	public byte[] getIv() {
		return mIv;
	}

	public abstract String encryption(String data);

	public abstract byte[] encrypt(String data);

	public abstract String decryptString(String data);

	public abstract byte[] decryptByteArray(String data);
}
