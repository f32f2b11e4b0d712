package com.eldelor.wizsign.others.smartchannel.crypt;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Base64;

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
		BufferedBlockCipher c = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()));
		c.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
		byte[] out = new byte[c.getOutputSize(in.length)];
		int n = c.processBytes(in, 0, in.length, out, 0);
		n += c.doFinal(out, n);
		byte[] r = new byte[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}
}
