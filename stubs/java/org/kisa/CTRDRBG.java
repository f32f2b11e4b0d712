package org.kisa;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Stand-in for the outside KISA library's CTRDRBG (native KISACrypto, not available), in Java.
 * CTR_DRBG (NIST SP 800-90A) over the SEED block cipher: 128-bit key and block, seedlen 256
 * bits, with or without the block-cipher derivation function. Algorithm 1 = SEED and
 * useDF = (byte) 0xFF (derivation function) as in the KISA interface.
 */
public class CTRDRBG {
	public static final byte ALGO_SEED = 1;
	public static final byte USE_DERIVATION_FUNCTION = (byte) 0xFF;

	private static final int KEYLEN = 16;
	private static final int OUTLEN = 16;
	private static final int SEEDLEN = KEYLEN + OUTLEN;

	private byte[] key;
	private byte[] v;
	private boolean useDF;
	private long reseedCounter;

	/**
	 * @return 0, or -1 on bad input
	 */
	public int instantiate(byte algo, byte[] entropy, int entropyLen, byte[] nonce, int nonceLen,
			byte[] personal, int personalLen, byte df) {
		if (algo != ALGO_SEED || entropy == null || entropyLen <= 0 || entropyLen > entropy.length) {
			return -1;
		}
		useDF = (df == USE_DERIVATION_FUNCTION);
		byte[] seedMaterial;
		if (useDF) {
			int n = nonce == null ? 0 : nonceLen;
			int p = personal == null ? 0 : personalLen;
			byte[] material = new byte[entropyLen + n + p];
			System.arraycopy(entropy, 0, material, 0, entropyLen);
			if (n > 0) System.arraycopy(nonce, 0, material, entropyLen, n);
			if (p > 0) System.arraycopy(personal, 0, material, entropyLen + n, p);
			seedMaterial = derive(material, SEEDLEN);
		} else {
			if (entropyLen < SEEDLEN) {
				return -1;
			}
			seedMaterial = new byte[SEEDLEN];
			System.arraycopy(entropy, 0, seedMaterial, 0, SEEDLEN);
			for (int i = 0; personal != null && i < Math.min(personalLen, SEEDLEN); i++) {
				seedMaterial[i] ^= personal[i];
			}
		}
		key = new byte[KEYLEN];
		v = new byte[OUTLEN];
		update(seedMaterial);
		reseedCounter = 1;
		return 0;
	}

	/**
	 * Fills out with bits/8 random bytes.
	 *
	 * @return 0, or -1 when not instantiated or on bad input
	 */
	public int generate(byte[] out, int bits, byte[] addInput, int addLen) {
		if (key == null || out == null || bits <= 0 || bits / 8 > out.length) {
			return -1;
		}
		byte[] additional = new byte[SEEDLEN];
		if (addInput != null && addLen > 0) {
			byte[] in = new byte[addLen];
			System.arraycopy(addInput, 0, in, 0, addLen);
			if (useDF) {
				additional = derive(in, SEEDLEN);
			} else {
				System.arraycopy(in, 0, additional, 0, Math.min(addLen, SEEDLEN));
			}
			update(additional);
		}
		int len = bits / 8;
		SEEDEngine engine = engine(key);
		byte[] block = new byte[OUTLEN];
		for (int off = 0; off < len; off += OUTLEN) {
			increment(v);
			engine.processBlock(v, 0, block, 0);
			System.arraycopy(block, 0, out, off, Math.min(OUTLEN, len - off));
		}
		update(additional);
		reseedCounter++;
		return 0;
	}

	private void update(byte[] provided) {
		SEEDEngine engine = engine(key);
		byte[] temp = new byte[SEEDLEN];
		for (int off = 0; off < SEEDLEN; off += OUTLEN) {
			increment(v);
			engine.processBlock(v, 0, temp, off);
		}
		for (int i = 0; i < SEEDLEN; i++) {
			temp[i] ^= provided[i];
		}
		System.arraycopy(temp, 0, key, 0, KEYLEN);
		System.arraycopy(temp, KEYLEN, v, 0, OUTLEN);
	}

	/** Block_Cipher_df of SP 800-90A 10.3.2. */
	private static byte[] derive(byte[] input, int returnLen) {
		int sLen = 8 + input.length + 1;
		byte[] s = new byte[((sLen + OUTLEN - 1) / OUTLEN) * OUTLEN];
		putInt(s, 0, input.length);
		putInt(s, 4, returnLen);
		System.arraycopy(input, 0, s, 8, input.length);
		s[8 + input.length] = (byte) 0x80;

		byte[] k = new byte[KEYLEN];
		for (int i = 0; i < KEYLEN; i++) {
			k[i] = (byte) i;
		}
		SEEDEngine bccEngine = engine(k);
		byte[] temp = new byte[KEYLEN + OUTLEN];
		for (int i = 0, off = 0; off < temp.length; i++, off += OUTLEN) {
			byte[] iv = new byte[OUTLEN];
			putInt(iv, 0, i);
			byte[] chain = new byte[OUTLEN];
			chain = bcc(bccEngine, chain, iv);
			for (int b = 0; b < s.length; b += OUTLEN) {
				byte[] block = new byte[OUTLEN];
				System.arraycopy(s, b, block, 0, OUTLEN);
				chain = bcc(bccEngine, chain, block);
			}
			System.arraycopy(chain, 0, temp, off, OUTLEN);
		}
		byte[] k2 = new byte[KEYLEN];
		byte[] x = new byte[OUTLEN];
		System.arraycopy(temp, 0, k2, 0, KEYLEN);
		System.arraycopy(temp, KEYLEN, x, 0, OUTLEN);
		SEEDEngine engine = engine(k2);
		byte[] result = new byte[returnLen];
		for (int off = 0; off < returnLen; off += OUTLEN) {
			byte[] next = new byte[OUTLEN];
			engine.processBlock(x, 0, next, 0);
			x = next;
			System.arraycopy(x, 0, result, off, Math.min(OUTLEN, returnLen - off));
		}
		return result;
	}

	private static byte[] bcc(SEEDEngine engine, byte[] chain, byte[] block) {
		byte[] in = new byte[OUTLEN];
		for (int i = 0; i < OUTLEN; i++) {
			in[i] = (byte) (chain[i] ^ block[i]);
		}
		byte[] out = new byte[OUTLEN];
		engine.processBlock(in, 0, out, 0);
		return out;
	}

	private static SEEDEngine engine(byte[] k) {
		SEEDEngine engine = new SEEDEngine();
		engine.init(true, new KeyParameter(k));
		return engine;
	}

	private static void increment(byte[] counter) {
		for (int i = counter.length - 1; i >= 0; i--) {
			if (++counter[i] != 0) {
				break;
			}
		}
	}

	private static void putInt(byte[] b, int off, int value) {
		b[off] = (byte) (value >>> 24);
		b[off + 1] = (byte) (value >>> 16);
		b[off + 2] = (byte) (value >>> 8);
		b[off + 3] = (byte) value;
	}
}
