package org.kisa;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Stand-in for the outside KISA library's SEEDCBC (native KISACrypto, not available), in Java.
 * SEED (KISA, RFC 4269) in CBC mode with PKCS#7 padding, on Bouncy Castle's SEEDEngine.
 * Streaming use: init, then process any number of times, then close.
 * Encryption: process writes every complete block; close pads the remaining bytes and writes the
 * last block (16 bytes). Decryption: process keeps the last complete block back; close writes
 * that final block with the padding still in it, and the caller strips the padding.
 */
public class SEEDCBC {
	public static final int ENC = 1;
	public static final int DEC = 0;
	private static final int BLOCK = 16;

	private CBCBlockCipher cipher;
	private boolean encrypting;
	private final byte[] buf = new byte[BLOCK];
	private int bufLen;

	/**
	 * @param mode 1 = encrypt, 0 = decrypt
	 * @return 0, or -1 when the key or IV is not 16 bytes
	 */
	public int init(int mode, byte[] key, byte[] iv) {
		cipher = null;
		bufLen = 0;
		if (key == null || key.length != BLOCK || iv == null || iv.length != BLOCK) {
			return -1;
		}
		encrypting = (mode == ENC);
		cipher = new CBCBlockCipher(new SEEDEngine());
		cipher.init(encrypting, new ParametersWithIV(new KeyParameter(key), iv));
		return 0;
	}

	/**
	 * @return the number of bytes written to out
	 */
	public int process(byte[] in, int inOff, int inLen, byte[] out, int outOff) {
		if (cipher == null) {
			throw new IllegalStateException("SEEDCBC not initialised");
		}
		int written = 0;
		for (int i = 0; i < inLen; i++) {
			if (bufLen == BLOCK) {
				// decryption reaches here: the held block is not the last one
				written += cipher.processBlock(buf, 0, out, outOff + written);
				bufLen = 0;
			}
			buf[bufLen++] = in[inOff + i];
			if (encrypting && bufLen == BLOCK) {
				written += cipher.processBlock(buf, 0, out, outOff + written);
				bufLen = 0;
			}
		}
		return written;
	}

	/**
	 * @return the number of bytes written to out (16), or -1 on error
	 */
	public int close(byte[] out, int outOff) {
		if (cipher == null) {
			return -1;
		}
		try {
			if (encrypting) {
				byte pad = (byte) (BLOCK - bufLen);
				for (int i = bufLen; i < BLOCK; i++) {
					buf[i] = pad;
				}
			} else if (bufLen != BLOCK) {
				return -1;
			}
			return cipher.processBlock(buf, 0, out, outOff);
		} catch (RuntimeException e) {
			return -1;
		} finally {
			bufLen = 0;
			cipher = null;
		}
	}
}
