package com.eldelor.wizsign.others.smartchannel.crypt;

import org.bouncycastle.util.encoders.Base64;

import eldelor.jce.util.CipherUtil;

/**
 * SEED in CBC mode with PKCS#5 padding, the same cipher as "SEED/CBC/PKCS5Padding"; the encrypted
 * side is Base64 text.
 */
public class Algorithm {

	public byte[] encrypt_b64eOut(byte[] data, byte[] key, byte[] iv) throws Exception {
		return Base64.encode(run(true, data, key, iv));
	}

	public byte[] decrypt_b64eIn(byte[] b64, byte[] key, byte[] iv) throws Exception {
		return run(false, Base64.decode(b64), key, iv);
	}

	private static byte[] run(boolean encrypt, byte[] in, byte[] key, byte[] iv) throws Exception {
		CipherUtil c = new CipherUtil("SEED", key, iv, encrypt);
		return encrypt ? c.doEncrypt(in) : c.doDecrypt(in);
	}
}
