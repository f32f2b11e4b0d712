package eldelor.jce.provider.x509;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

import eldelor.jce.util.HexPrint;

/**
 * X.509 certificate of the Eldelor provider: a Bouncy Castle certificate plus readers of the
 * extensions the certificate screens show (key ids, CRL distribution point, policies,
 * subject alternative names, OCSP address).
 */
public class X509CertificateObject extends X509Certificate {

	private final org.bouncycastle.jce.provider.X509CertificateObject c;

	public X509CertificateObject(X509CertificateStructure cert) {
		try {
			c = new org.bouncycastle.jce.provider.X509CertificateObject(cert);
		} catch (CertificateParsingException e) {
			throw new IllegalArgumentException(e.toString(), e);
		}
	}

	private ASN1Object extension(String oid) {
		byte[] v = c.getExtensionValue(oid);
		if (v == null) {
			return null;
		}
		try {
			return X509ExtensionUtil.fromExtensionValue(v);
		} catch (Exception e) {
			return null;
		}
	}

	/** [0] key identifier (hex), [1] issuer names, [2] issuer serial (hex); null without the extension. */
	public String[] getAuthorityKeyId() {
		ASN1Object o = extension(X509Extensions.AuthorityKeyIdentifier.getId());
		if (o == null) {
			return null;
		}
		AuthorityKeyIdentifier aki = AuthorityKeyIdentifier.getInstance(o);
		String[] ret = new String[3];
		if (aki.getKeyIdentifier() != null) {
			ret[0] = HexPrint.prettyPrintHex(aki.getKeyIdentifier());
		}
		if (aki.getAuthorityCertIssuer() != null) {
			ret[1] = aki.getAuthorityCertIssuer().toString();
		}
		if (aki.getAuthorityCertSerialNumber() != null) {
			ret[2] = HexPrint.prettyPrintHex(aki.getAuthorityCertSerialNumber().toByteArray());
		}
		return ret;
	}

	public String getSubjectKeyId() {
		ASN1Object o = extension(X509Extensions.SubjectKeyIdentifier.getId());
		if (o == null) {
			return null;
		}
		return HexPrint.prettyPrintHex(SubjectKeyIdentifier.getInstance(o).getKeyIdentifier());
	}

	/** The first full name of the CRL distribution points, or null. */
	public String getDistributionPoint() {
		ASN1Object o = extension(X509Extensions.CRLDistributionPoints.getId());
		if (o == null) {
			return null;
		}
		DistributionPoint[] dps = CRLDistPoint.getInstance(o).getDistributionPoints();
		for (int i = 0; i < dps.length; i++) {
			DistributionPointName dpn = dps[i].getDistributionPoint();
			if (dpn != null && dpn.getType() == DistributionPointName.FULL_NAME) {
				GeneralName[] names = GeneralNames.getInstance(dpn.getName()).getNames();
				if (names.length > 0) {
					return names[0].getName().toString();
				}
			}
		}
		return null;
	}

	/** Policy OIDs; a one-element array holding null when the certificate has none. */
	public String[] getPolicy() {
		ASN1Object o = extension(X509Extensions.CertificatePolicies.getId());
		if (o == null) {
			return new String[] { null };
		}
		ASN1Sequence seq = ASN1Sequence.getInstance(o);
		if (seq.size() == 0) {
			return new String[] { null };
		}
		String[] ret = new String[seq.size()];
		for (int i = 0; i < seq.size(); i++) {
			ret[i] = PolicyInformation.getInstance(seq.getObjectAt(i)).getPolicyIdentifier().getId();
		}
		return ret;
	}

	public GeneralName[] getSubjectAltNames() {
		ASN1Object o = extension(X509Extensions.SubjectAlternativeName.getId());
		if (o == null) {
			return null;
		}
		return GeneralNames.getInstance(o).getNames();
	}

	/** Text of the first subject alternative name, or null. */
	public String getSubjectAltName() {
		GeneralName[] names = getSubjectAltNames();
		if (names == null || names.length == 0) {
			return null;
		}
		return names[0].getName().toString();
	}

	/** The OCSP address of the authority information access, or null. */
	public String getAuthorityInfoAccess() {
		ASN1Object o = extension(X509Extensions.AuthorityInfoAccess.getId());
		if (o == null) {
			return null;
		}
		AccessDescription[] ads = AuthorityInformationAccess.getInstance(o).getAccessDescriptions();
		for (int i = 0; i < ads.length; i++) {
			if (ads[i].getAccessMethod().equals(AccessDescription.id_ad_ocsp)) {
				return ads[i].getAccessLocation().getName().toString();
			}
		}
		return null;
	}

	public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
		c.checkValidity();
	}

	public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
		c.checkValidity(date);
	}

	public int getVersion() {
		return c.getVersion();
	}

	public BigInteger getSerialNumber() {
		return c.getSerialNumber();
	}

	public Principal getIssuerDN() {
		return c.getIssuerDN();
	}

	public X500Principal getIssuerX500Principal() {
		return c.getIssuerX500Principal();
	}

	public Principal getSubjectDN() {
		return c.getSubjectDN();
	}

	public X500Principal getSubjectX500Principal() {
		return c.getSubjectX500Principal();
	}

	public Date getNotBefore() {
		return c.getNotBefore();
	}

	public Date getNotAfter() {
		return c.getNotAfter();
	}

	public byte[] getTBSCertificate() throws CertificateEncodingException {
		return c.getTBSCertificate();
	}

	public byte[] getSignature() {
		return c.getSignature();
	}

	public String getSigAlgName() {
		return c.getSigAlgName();
	}

	public String getSigAlgOID() {
		return c.getSigAlgOID();
	}

	public byte[] getSigAlgParams() {
		return c.getSigAlgParams();
	}

	public boolean[] getIssuerUniqueID() {
		return c.getIssuerUniqueID();
	}

	public boolean[] getSubjectUniqueID() {
		return c.getSubjectUniqueID();
	}

	public boolean[] getKeyUsage() {
		return c.getKeyUsage();
	}

	public List<String> getExtendedKeyUsage() throws CertificateParsingException {
		return c.getExtendedKeyUsage();
	}

	public int getBasicConstraints() {
		return c.getBasicConstraints();
	}

	public byte[] getEncoded() throws CertificateEncodingException {
		return c.getEncoded();
	}

	public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException, SignatureException {
		c.verify(key);
	}

	public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException, SignatureException {
		c.verify(key, sigProvider);
	}

	public PublicKey getPublicKey() {
		return c.getPublicKey();
	}

	public boolean hasUnsupportedCriticalExtension() {
		return c.hasUnsupportedCriticalExtension();
	}

	public Set<String> getCriticalExtensionOIDs() {
		return c.getCriticalExtensionOIDs();
	}

	public Set<String> getNonCriticalExtensionOIDs() {
		return c.getNonCriticalExtensionOIDs();
	}

	public byte[] getExtensionValue(String oid) {
		return c.getExtensionValue(oid);
	}

	public boolean equals(Object o) {
		if (o instanceof X509CertificateObject) {
			return c.equals(((X509CertificateObject) o).c);
		}
		return c.equals(o);
	}

	public int hashCode() {
		return c.hashCode();
	}

	public String toString() {
		return c.toString();
	}
}
