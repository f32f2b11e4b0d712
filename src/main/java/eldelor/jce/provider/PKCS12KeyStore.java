package eldelor.jce.provider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.JDKPKCS12KeyStore;

/**
 * PKCS#12 (PFX) key store, used directly through its engine methods. The key and certificate
 * bag encryptions are the given PBE algorithms; the Bouncy Castle store does the work (its
 * methods are handed on as KeyStoreSpi declares them).
 */
public class PKCS12KeyStore extends KeyStoreSpi {

	private static final BouncyCastleProvider BC = new BouncyCastleProvider();

	private final JDKPKCS12KeyStore ks;

	public PKCS12KeyStore(DERObjectIdentifier keyAlgorithm, DERObjectIdentifier certAlgorithm) {
		ks = new JDKPKCS12KeyStore(BC, keyAlgorithm, certAlgorithm);
	}

	public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
		return ks.engineGetKey(alias, password);
	}

	public Certificate[] engineGetCertificateChain(String alias) {
		return ks.engineGetCertificateChain(alias);
	}

	public Certificate engineGetCertificate(String alias) {
		return ks.engineGetCertificate(alias);
	}

	public Date engineGetCreationDate(String alias) {
		return ks.engineGetCreationDate(alias);
	}

	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
		ks.engineSetKeyEntry(alias, key, password, chain);
	}

	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
		ks.engineSetKeyEntry(alias, key, chain);
	}

	public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
		ks.engineSetCertificateEntry(alias, cert);
	}

	public void engineDeleteEntry(String alias) throws KeyStoreException {
		ks.engineDeleteEntry(alias);
	}

	public Enumeration<String> engineAliases() {
		return ks.engineAliases();
	}

	public boolean engineContainsAlias(String alias) {
		return ks.engineContainsAlias(alias);
	}

	public int engineSize() {
		return ks.engineSize();
	}

	public boolean engineIsKeyEntry(String alias) {
		return ks.engineIsKeyEntry(alias);
	}

	public boolean engineIsCertificateEntry(String alias) {
		return ks.engineIsCertificateEntry(alias);
	}

	public String engineGetCertificateAlias(Certificate cert) {
		return ks.engineGetCertificateAlias(cert);
	}

	public void engineStore(OutputStream out, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
		ks.engineStore(out, password);
	}

	public void engineLoad(InputStream in, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
		ks.engineLoad(in, password);
	}
}
