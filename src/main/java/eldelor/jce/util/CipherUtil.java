package eldelor.jce.util;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import eldelor.jce.provider.ARIAEngine;

/**
 * Symmetric cipher in CBC mode with PKCS#5 padding: "SEED", "ARIA", "DES" or "DESEDE",
 * set up once for encryption or decryption with the given key and IV.
 */
public class CipherUtil {

	private final PaddedBufferedBlockCipher cipher;

	public CipherUtil(String alg, byte[] key, byte[] iv, boolean encrypt) throws Exception {
		BlockCipher engine;
		String name = alg.toUpperCase();
		if (name.equals("SEED")) {
			engine = new SEEDEngine();
		} else if (name.equals("ARIA")) {
			engine = new ARIAEngine();
		} else if (name.equals("DES")) {
			engine = new DESEngine();
		} else if (name.equals("DESEDE")) {
			engine = new DESedeEngine();
		} else {
			throw new IllegalArgumentException("unsupported algorithm: " + alg);
		}
		cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(engine));
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
	}

	public byte[] doEncrypt(byte[] data) throws Exception {
		return run(data);
	}

	public byte[] doDecrypt(byte[] data) throws Exception {
		return run(data);
	}

	private byte[] run(byte[] data) throws Exception {
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int n = cipher.processBytes(data, 0, data.length, out, 0);
		n += cipher.doFinal(out, n);
		byte[] ret = new byte[n];
		System.arraycopy(out, 0, ret, 0, n);
		return ret;
	}
}
