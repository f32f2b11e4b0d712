/*
 * Copies 16 bytes of a caller's key into a new array, from index 0 or from an offset. Input that
 * is too short is rejected after the shared error code is set. Each constructor catches every
 * exception, logs it, and throws a fresh InvalidKeyException reporting the key length.
 */
package eldelor.jce.crypto.spec;

import com.eldelor.KCaseLogging;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

import eldelor.jce.util.JCEUtil;

@SuppressWarnings("serial")
public class SEEDKeySpec implements KeySpec {

	public int SEED_LEN = 16;
	public byte[] keyBytes;
	
	public SEEDKeySpec(byte[] key) throws InvalidKeyException {
		try {
			// Extra bytes beyond 16 are ignored rather than rejected.
			if (key.length < SEED_LEN) {	
				JCEUtil.setErrorcode("30027"); // Invalid length of parameter(key)
				throw new InvalidKeyException("(EldeLor) SEEDKeySpec : key too short");
			}
			keyBytes = new byte[SEED_LEN];
			System.arraycopy(key, 0, keyBytes, 0, SEED_LEN);
		}catch (Exception ex) {
			KCaseLogging.print(ex);
			// Error code 30027 is written only when no code is recorded yet, so the short-key
			// path's code survives the rethrow.
			if (JCEUtil.getErrorcode() == 0) JCEUtil.setErrorcode("30027"); // Invalid length of parameter(key)
			throw new InvalidKeyException("(EldeLor) SEEDKeySpec : key error, key len : " + key.length + "    " + ex.toString());
		}
	}
	
	public SEEDKeySpec(byte[] key, int keyOff) throws InvalidKeyException {
		try {
			// With a 16-byte array, keyOff 0 passes, while keyOff 1 leaves 15 bytes and fails.
			if ( (key.length - keyOff) < SEED_LEN) {	
				JCEUtil.setErrorcode("30027"); // Invalid length of parameter(key)
				throw new InvalidKeyException("(EldeLor) SEEDKeySpec : key too short");
			}
			keyBytes = new byte[SEED_LEN];
			System.arraycopy(key, keyOff, keyBytes, 0, SEED_LEN);
		}catch (Exception ex) {
			KCaseLogging.print(ex);
			if (JCEUtil.getErrorcode() == 0) JCEUtil.setErrorcode("30027"); // Invalid length of parameter(key)
			throw new InvalidKeyException("(EldeLor) SEEDKeySpec : key error, key len : " + key.length + "    " + ex.toString());
		}
	}
	
	/**
	 * No copy is made; the caller shares the stored bytes.
	 */
	public byte[] getKey() {
		return keyBytes;
	}
	
	public static boolean isWeak(byte[] key, int offset) {
		
		if ( (key.length - offset) >= 16) {
			return true;
		} else {
			return false;
		}
	}
}
