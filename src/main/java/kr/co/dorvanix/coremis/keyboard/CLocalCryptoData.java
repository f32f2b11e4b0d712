/*
 * Packs and unpacks locally encrypted strings that carry their own cipher settings. The type
 * digit, key and IV are written in front of the ciphertext, and both decrypt methods parse this
 * prefix back to rebuild the same CryptoBase through FactoryCrypto.
 */
package kr.co.dorvanix.coremis.keyboard;

import kr.co.dorvanix.coremis.corelib.util.crypto.CryptoBase;
import kr.co.dorvanix.coremis.corelib.util.crypto.FactoryCrypto;

public class CLocalCryptoData {
	/**
	 * 데이터를 입력 받아서 암호화를 진행한다.
	 * 
	 * @param type
	 * @param key
	 * @param iv
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public String encryption(int type, byte[] key, byte[] iv, String data) throws Exception {
		String retData = null;

		if (data == null || data.length() <= 0) {
			throw new Exception("input error");
		}

		CryptoBase cBase = FactoryCrypto.create(type, key, iv);

		// Key and IV bytes are turned into text with the platform charset. The decrypt side
		// expects a single-digit type, a 32-character key and a 16-character IV.
		retData = type + new String(key) + new String(iv) + cBase.encryption(data);

		return retData;
	}

	/**
	 * 암호화 데이터를 복호화 한다.
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public String decryptString(String data) throws Exception {
		String retData = null;

		if (data == null || data.length() <= 0) {
			throw new Exception("input error");
		}

		// Fixed offsets: index 0 holds the type, 1..32 the key, 33..48 the IV, and 49 onward the
		// ciphertext. Input shorter than 49 characters throws StringIndexOutOfBoundsException, and
		// a non-digit first character throws NumberFormatException.
		int type = Integer.parseInt(data.substring(0, 1));
		byte[] key = data.substring(1, 32 + 1).getBytes();
		byte[] iv = data.substring(32 + 1, 32 + 1 + 16).getBytes();
		String data1 = data.substring(32 + 1 + 16);

		CryptoBase cBase = FactoryCrypto.create(type, key, iv);

		retData = cBase.decryptString(data1);

		return retData;
	}

	/**
	 * 암호화 데이터를 복호화 한다.
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public byte[] decryptByteArray(String data) throws Exception {
		byte[] retByte = null;

		if (data == null || data.length() <= 0) {
			throw new Exception("input error");
		}

		// Parsing is the same as in decryptString; only the final decryption returns bytes.
		int type = Integer.parseInt(data.substring(0, 1));
		byte[] key = data.substring(1, 32 + 1).getBytes();
		byte[] iv = data.substring(32 + 1, 32 + 1 + 16).getBytes();
		String data1 = data.substring(32 + 1 + 16);

		CryptoBase cBase = FactoryCrypto.create(type, key, iv);

		retByte = cBase.decryptByteArray(data1);

		return retByte;
	}
}
