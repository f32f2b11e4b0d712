package stubs.e2e;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Stand-in certificate authority for the stub servers (not outside code): a self-signed RSA root
 * that issues end-entity certificates carrying a certificate policy and an ldap:// CRL
 * distribution point, keeps a revocation list and signs CRLs from it.
 */
public class StubCA {
	private static final String SIG = "SHA256withRSA";
	private static final long DAY = 24L * 3600 * 1000;

	public final String dn;
	public final String crlDn;
	public final String crlUrl;
	public final KeyPair keys;
	public final X509Certificate cert;
	private final Map<BigInteger, Date> revoked = new LinkedHashMap<BigInteger, Date>();
	private long nextSerial = 2;

	/** caDn: the CA's DN (RFC 2253); ldapHostPort: "host:port" of the directory that holds its CRL. */
	public StubCA(String caDn, String ldapHostPort) throws Exception {
		this.dn = new X500Principal(caDn).getName();
		this.crlDn = "cn=CRL1," + dn;
		this.crlUrl = "ldap://" + ldapHostPort + "/" + crlDn.replace(" ", "%20") + "?certificateRevocationList;binary";
		this.keys = newKeyPair();
		X509V3CertificateGenerator g = base(BigInteger.ONE, dn, keys.getPublic());
		g.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
		g.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
		this.cert = g.generate(keys.getPrivate());
	}

	public static KeyPair newKeyPair() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		return kpg.generateKeyPair();
	}

	/**
	 * An end-entity certificate with the given certificate policy. Its subject is encoded in the
	 * order subjectDn is written ("cn=..,..,c=KR" keeps cn first), so the "Eldelor" provider's
	 * getSubjectDN().getName() gives subjectDn back.
	 */
	public synchronized X509Certificate issue(String subjectDn, PublicKey key, String policyOid) throws Exception {
		X509V3CertificateGenerator g = base(BigInteger.valueOf(nextSerial++), subjectDn, key);
		g.setSubjectDN(new X509Name(subjectDn));
		g.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));
		g.addExtension(X509Extensions.CertificatePolicies, false,
				new DERSequence(new PolicyInformation(new DERObjectIdentifier(policyOid))));
		GeneralName uri = new GeneralName(GeneralName.uniformResourceIdentifier, crlUrl);
		g.addExtension(X509Extensions.CRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
				new DistributionPoint(new DistributionPointName(DistributionPointName.FULL_NAME, new GeneralNames(uri)), null, null) }));
		return g.generate(keys.getPrivate());
	}

	public synchronized void revoke(X509Certificate c) {
		revoked.put(c.getSerialNumber(), new Date(System.currentTimeMillis() - 60000));
	}

	/** A CRL of every certificate revoked so far, valid from a minute ago for a day. */
	public synchronized X509CRL crl() throws Exception {
		X509V2CRLGenerator g = new X509V2CRLGenerator();
		g.setIssuerDN(cert.getSubjectX500Principal());
		Date now = new Date();
		g.setThisUpdate(new Date(now.getTime() - 60000));
		g.setNextUpdate(new Date(now.getTime() + DAY));
		g.setSignatureAlgorithm(SIG);
		for (Map.Entry<BigInteger, Date> e : revoked.entrySet())
			g.addCRLEntry(e.getKey(), e.getValue(), CRLReason.keyCompromise);
		return g.generate(keys.getPrivate());
	}

	private X509V3CertificateGenerator base(BigInteger serial, String subjectDn, PublicKey key) {
		X509V3CertificateGenerator g = new X509V3CertificateGenerator();
		g.setSerialNumber(serial);
		g.setIssuerDN(new X500Principal(dn));
		g.setSubjectDN(new X500Principal(subjectDn));
		long now = System.currentTimeMillis();
		g.setNotBefore(new Date(now - DAY));
		g.setNotAfter(new Date(now + 365 * DAY));
		g.setPublicKey(key);
		g.setSignatureAlgorithm(SIG);
		return g;
	}
}
