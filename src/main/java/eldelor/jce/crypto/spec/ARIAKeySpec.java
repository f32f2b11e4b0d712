/*
 * Keeps exactly 16 bytes of a caller's key, taken from the start or from an offset. Shorter input
 * sets the shared error code and is rejected. Any failure in a constructor is logged and rethrown
 * as a new InvalidKeyException that carries the key length.
 */
package eldelor.jce.crypto.spec;

import com.eldelor.KCaseLogging;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

import eldelor.jce.util.JCEUtil;

@SuppressWarnings("serial")
public class ARIAKeySpec implements KeySpec {

	public int SEED_LEN = 16;
	public byte[] keyBytes;
	
	public ARIAKeySpec(byte[] key) throws InvalidKeyException {
		try {
			// Only a lower bound is checked: a 32-byte key is accepted and its last 16 bytes are
			// dropped.
			if (key.length < SEED_LEN) {	
				JCEUtil.setErrorcode("30027"); // Invalid length of parameter(key)
				throw new InvalidKeyException("(EldeLor) ARIAKeySpec : key too short");
			}
			keyBytes = new byte[SEED_LEN];
			System.arraycopy(key, 0, keyBytes, 0, SEED_LEN);
		}catch (Exception ex) {
			KCaseLogging.print(ex);
			// A code set earlier, such as the one from the short-key branch, is kept.
			if (JCEUtil.getErrorcode() == 0) JCEUtil.setErrorcode("30027"); // Invalid length of parameter(key)
			throw new InvalidKeyException("(EldeLor) ARIAKeySpec : key error, key len : " + key.length + "    " + ex.toString());
		}
	}
	
	public ARIAKeySpec(byte[] key, int keyOff) throws InvalidKeyException {
		try {
			// For a 20-byte array, keyOff 4 copies indexes 4 to 19, while keyOff 6 leaves 14 bytes
			// and is rejected.
			if ( (key.length - keyOff) < SEED_LEN) {	
				JCEUtil.setErrorcode("30027"); // Invalid length of parameter(key)
				throw new InvalidKeyException("(EldeLor) ARIAKeySpec : key too short");
			}
			keyBytes = new byte[SEED_LEN];
			System.arraycopy(key, keyOff, keyBytes, 0, SEED_LEN);
		}catch (Exception ex) {
			KCaseLogging.print(ex);
			if (JCEUtil.getErrorcode() == 0) JCEUtil.setErrorcode("30027"); // Invalid length of parameter(key)
			throw new InvalidKeyException("(EldeLor) ARIAKeySpec : key error, key len : " + key.length + "    " + ex.toString());
		}
	}
	
	/**
	 * Returns the spec's own array, so writing to it changes the held key.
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
