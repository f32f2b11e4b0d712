package eldelor.jce.provider;

import java.security.Provider;

/**
 * The "Eldelor" JCE provider. Its own services are the X.509 certificate factory (giving
 * eldelor.jce.provider.x509.X509CertificateObject), the SEED secret-key factory and the
 * PKCS12 key store; ciphers, signatures and key generators are Bouncy Castle's classes.
 */
public class EldeLorProvider extends Provider {

	public static final String PROVIDER_NAME = "Eldelor";

	public EldeLorProvider() {
		super(PROVIDER_NAME, 1.0, "Eldelor JCE provider (X.509, SEED, RSA, PKCS12)");

		put("CertificateFactory.X.509", "eldelor.jce.provider.x509.X509CertificateFactory");
		put("Alg.Alias.CertificateFactory.X509", "X.509");

		put("Cipher.SEED", "org.bouncycastle.jce.provider.symmetric.SEED$ECB");
		put("Alg.Alias.Cipher.1.2.410.200004.1.4", "SEED");
		put("KeyGenerator.SEED", "org.bouncycastle.jce.provider.symmetric.SEED$KeyGen");
		put("AlgorithmParameters.SEED", "org.bouncycastle.jce.provider.symmetric.SEED$AlgParams");
		put("SecretKeyFactory.SEED", "eldelor.jce.provider.SEEDSecretKeyFactory");

		put("Cipher.RSA", "org.bouncycastle.jce.provider.JCERSACipher$PKCS1v1_5Padding");
		put("Alg.Alias.Cipher.RSA/ECB/PKCS1Padding", "RSA");
		put("Alg.Alias.Cipher.1.2.840.113549.1.1.1", "RSA");
		put("KeyPairGenerator.RSA", "org.bouncycastle.jce.provider.JDKKeyPairGenerator$RSA");
		put("KeyFactory.RSA", "org.bouncycastle.jce.provider.JDKKeyFactory$RSA");

		put("Signature.SHA1withRSA", "org.bouncycastle.jce.provider.JDKDigestSignature$SHA1WithRSAEncryption");
		put("Signature.SHA256withRSA", "org.bouncycastle.jce.provider.JDKDigestSignature$SHA256WithRSAEncryption");
		put("Alg.Alias.Signature.SHA1WithRSAEncryption", "SHA1withRSA");
		put("Alg.Alias.Signature.SHA256WithRSAEncryption", "SHA256withRSA");

		put("KeyStore.PKCS12", "eldelor.jce.provider.PKCS12KeyStore$Default");
	}
}
