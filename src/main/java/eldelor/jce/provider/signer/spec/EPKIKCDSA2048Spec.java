package eldelor.jce.provider.signer.spec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Key-generation parameters for 2048-bit KCDSA (EPKI). Only a marker: no provider on the
 * class path implements KCDSA, so a KeyPairGenerator "KCDSA" is not found.
 */
public class EPKIKCDSA2048Spec implements AlgorithmParameterSpec {

	public static final int KEY_SIZE = 2048;

	public int getKeySize() {
		return KEY_SIZE;
	}
}
