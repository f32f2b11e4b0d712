package eldelor.jce.provider;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.JDKPKCS12KeyStore;

/**
 * PKCS#12 (PFX) key store, used directly through its engine methods. The key and certificate
 * bag encryptions are the given PBE algorithms; Bouncy Castle does the work.
 */
public class PKCS12KeyStore extends JDKPKCS12KeyStore {

	private static final BouncyCastleProvider BC = new BouncyCastleProvider();

	public PKCS12KeyStore(DERObjectIdentifier keyAlgorithm, DERObjectIdentifier certAlgorithm) {
		super(BC, keyAlgorithm, certAlgorithm);
	}

	/** KeyStore "PKCS12" of the Eldelor provider: 3DES for keys, 40-bit RC2 for certificates. */
	public static class Default extends PKCS12KeyStore {
		public Default() {
			super(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC, PKCSObjectIdentifiers.pbewithSHAAnd40BitRC2_CBC);
		}
	}
}
