package com.eldelor.wizsign.others.crl;

import com.novell.ldap.LDAPConnection;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

/**
 * PKIX validation of a certificate whose CA certificates and CRLs are kept in an LDAP directory.
 * The chain is completed from the directory (the entry named by each issuer DN, up to a number of
 * CA certificates) to a self-signed root; each certificate's CRL is read from the entry its CRL
 * distribution point names (or, without one, from the issuer's entry).
 * The directory is the one named by the settings (system properties) wizsign.ldap.host and
 * wizsign.ldap.port; without them validation throws. Only a root that this directory holds is
 * trusted.
 */
public class WizsignValidateCert {
	public static final String PROP_LDAP_HOST = "wizsign.ldap.host";
	public static final String PROP_LDAP_PORT = "wizsign.ldap.port";

	private Set<String> initialPolicies = Collections.emptySet();
	private boolean explicitPolicy = false;
	private boolean checkRevocation = true;
	private int validationTime = 0;

	/** policies: OIDs joined by '|'; explicit: the path must be valid for one of them. */
	public void setInitialPolicy_wizsign(String policies, boolean explicit) {
		Set<String> set = new HashSet<String>();
		if (policies != null)
			for (String p : policies.split("\\|"))
				if (p.trim().length() > 0)
					set.add(p.trim());
		initialPolicies = set;
		explicitPolicy = explicit;
	}

	/** checkCrl: check revocation against the CRLs; time: validation time in seconds since 1970, 0 for now. */
	public void setValidateOption_wizsign(boolean checkCrl, int time) {
		checkRevocation = checkCrl;
		validationTime = time;
	}

	/**
	 * True when certs[0] (with the rest of certs and the CA certificates found in the directory,
	 * at most maxCaCerts of those) forms a valid path; false when the path is invalid (bad
	 * signature, expired, revoked, policy not met, no root). Directory errors are thrown.
	 */
	public boolean validateCertificateFromLDAP_wizsign(Certificate[] certs, int maxCaCerts) throws Exception {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		List<X509Certificate> chain = new ArrayList<X509Certificate>();
		for (Certificate c : certs)
			if (c != null)
				chain.add((X509Certificate) cf.generateCertificate(new ByteArrayInputStream(c.getEncoded())));
		if (chain.isEmpty())
			throw new Exception("no certificate to validate");

		String[] addr = directoryAddress();
		LDAPConnection conn = new LDAPConnection();
		conn.connect(addr[0], Integer.parseInt(addr[1]));
		try {
			int fetched = 0;
			X509Certificate last = chain.get(chain.size() - 1);
			while (!isSelfIssued(last)) {
				if (fetched >= maxCaCerts)
					return false;
				X509Certificate issuer = null;
				for (X509Certificate ca : WizsignLDAPUtil.findCertificatesFromLDAP_wizsign(conn, last.getIssuerX500Principal().getName())) {
					if (!ca.getSubjectX500Principal().equals(last.getIssuerX500Principal()))
						continue;
					try {
						last.verify(ca.getPublicKey());
						issuer = ca;
						break;
					} catch (Exception e) {
						// another key of the same name
					}
				}
				if (issuer == null)
					return false;
				chain.add(issuer);
				fetched++;
				last = issuer;
			}
			// the root is trusted only when the directory holds it, not because it came with the certificates
			if (fetched == 0 && !Arrays.asList(WizsignLDAPUtil.findCertificatesFromLDAP_wizsign(conn, last.getSubjectX500Principal().getName())).contains(last))
				return false;

			List<X509Certificate> path = chain.subList(0, chain.size() - 1);
			List<X509CRL> crls = new ArrayList<X509CRL>();
			if (checkRevocation)
				for (X509Certificate c : path) {
					String dpDn = distributionPointDn(c);
					crls.addAll(WizsignLDAPUtil.findCRLsFromLDAP(conn, dpDn != null ? dpDn : c.getIssuerX500Principal().getName()));
				}

			PKIXParameters params = new PKIXParameters(Collections.singleton(new TrustAnchor(last, null)));
			params.setRevocationEnabled(checkRevocation);
			if (!initialPolicies.isEmpty())
				params.setInitialPolicies(initialPolicies);
			params.setExplicitPolicyRequired(explicitPolicy);
			if (validationTime != 0)
				params.setDate(new Date(validationTime * 1000L));
			params.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(crls)));
			try {
				CertPathValidator.getInstance("PKIX").validate(cf.generateCertPath(path), params);
				return true;
			} catch (CertPathValidatorException e) {
				return false;
			}
		} finally {
			conn.disconnect();
		}
	}

	private static boolean isSelfIssued(X509Certificate c) {
		if (!c.getSubjectX500Principal().equals(c.getIssuerX500Principal()))
			return false;
		try {
			c.verify(c.getPublicKey());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static String[] directoryAddress() throws Exception {
		String host = System.getProperty(PROP_LDAP_HOST);
		String port = System.getProperty(PROP_LDAP_PORT);
		// the directory holds the trusted roots, so it is never one that the certificate names
		if (host == null || port == null)
			throw new Exception("no directory: set " + PROP_LDAP_HOST + " and " + PROP_LDAP_PORT);
		return new String[] { host, port };
	}

	/** The first ldap:// URI of the certificate's CRL distribution points, or null. */
	private static String distributionPointUrl(X509Certificate cert) throws Exception {
		byte[] ext = cert.getExtensionValue("2.5.29.31");
		if (ext == null)
			return null;
		CRLDistPoint cdp = CRLDistPoint.getInstance((ASN1Sequence) X509ExtensionUtil.fromExtensionValue(ext));
		for (DistributionPoint dp : cdp.getDistributionPoints()) {
			DistributionPointName name = dp.getDistributionPoint();
			if (name == null || name.getType() != DistributionPointName.FULL_NAME)
				continue;
			for (GeneralName gn : GeneralNames.getInstance(name.getName()).getNames()) {
				if (gn.getTagNo() != GeneralName.uniformResourceIdentifier)
					continue;
				String uri = DERIA5String.getInstance(gn.getName()).getString();
				if (uri.regionMatches(true, 0, "ldap://", 0, 7))
					return uri;
			}
		}
		return null;
	}

	/** The entry DN of the certificate's ldap:// distribution point, or null. */
	private static String distributionPointDn(X509Certificate cert) throws Exception {
		String url = distributionPointUrl(cert);
		if (url == null)
			return null;
		String rest = url.substring("ldap://".length());
		int slash = rest.indexOf('/');
		if (slash < 0)
			return null;
		rest = rest.substring(slash + 1);
		int q = rest.indexOf('?');
		if (q >= 0)
			rest = rest.substring(0, q);
		return URLDecoder.decode(rest.replace("+", "%2B"), "UTF-8");
	}
}
