package eldelor.jce.provider;

import java.security.Provider;

/**
 * The "Eldelor" JCE provider, with the services its callers ask it for. Its own are the X.509
 * certificate factory (giving eldelor.jce.provider.x509.X509CertificateObject) and the SEED
 * secret-key factory; the SEED and RSA ciphers and RSA key generation are Bouncy Castle's classes.
 */
public class EldeLorProvider extends Provider {

	public static final String PROVIDER_NAME = "Eldelor";

	public EldeLorProvider() {
		super(PROVIDER_NAME, 1.0, "Eldelor JCE provider (X.509, SEED, RSA)");

		put("CertificateFactory.X.509", "eldelor.jce.provider.x509.X509CertificateFactory");

		put("Cipher.SEED", "org.bouncycastle.jce.provider.symmetric.SEED$ECB");
		put("SecretKeyFactory.SEED", "eldelor.jce.provider.SEEDSecretKeyFactory");

		put("Cipher.RSA", "org.bouncycastle.jce.provider.JCERSACipher$PKCS1v1_5Padding");
		put("KeyPairGenerator.RSA", "org.bouncycastle.jce.provider.JDKKeyPairGenerator$RSA");
	}
}
