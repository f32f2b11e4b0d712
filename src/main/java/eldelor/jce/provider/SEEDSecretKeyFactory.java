package eldelor.jce.provider;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.SecretKeySpec;

import eldelor.jce.crypto.spec.SEEDKeySpec;

/**
 * SecretKeyFactory "SEED" of the Eldelor provider: SEEDKeySpec or SecretKeySpec to a SEED key.
 */
public class SEEDSecretKeyFactory extends SecretKeyFactorySpi {

	protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
		if (keySpec instanceof SEEDKeySpec) {
			return new SecretKeySpec(((SEEDKeySpec) keySpec).getKey(), "SEED");
		}
		if (keySpec instanceof SecretKeySpec) {
			byte[] k = ((SecretKeySpec) keySpec).getEncoded();
			if (k.length < 16) {
				throw new InvalidKeySpecException("SEED key too short");
			}
			byte[] key = new byte[16];
			System.arraycopy(k, 0, key, 0, 16);
			return new SecretKeySpec(key, "SEED");
		}
		throw new InvalidKeySpecException("unsupported key spec: " + (keySpec == null ? null : keySpec.getClass().getName()));
	}

	protected KeySpec engineGetKeySpec(SecretKey key, Class keySpec) throws InvalidKeySpecException {
		if (keySpec == null || key == null) {
			throw new InvalidKeySpecException("null argument");
		}
		try {
			if (SEEDKeySpec.class.isAssignableFrom(keySpec)) {
				return new SEEDKeySpec(key.getEncoded());
			}
			if (SecretKeySpec.class.isAssignableFrom(keySpec)) {
				return new SecretKeySpec(key.getEncoded(), "SEED");
			}
		} catch (InvalidKeyException e) {
			throw new InvalidKeySpecException(e.toString());
		}
		throw new InvalidKeySpecException("unsupported key spec: " + keySpec.getName());
	}

	protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
		if (key == null || !"SEED".equalsIgnoreCase(key.getAlgorithm())) {
			throw new InvalidKeyException("not a SEED key");
		}
		return new SecretKeySpec(key.getEncoded(), "SEED");
	}
}
