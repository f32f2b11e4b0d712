package com.eldelor.wizsign.others.crl;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/** Reads certificates and CRLs kept as binary attributes of a directory entry. */
public class WizsignLDAPUtil {
	static final String[] CERT_ATTRS = { "userCertificate;binary", "cACertificate;binary" };
	static final String[] CRL_ATTRS = { "certificateRevocationList;binary", "authorityRevocationList;binary" };

	/** Every certificate (user and CA) stored in the entry named dn; empty if it holds none. */
	public static X509Certificate[] findCertificatesFromLDAP_wizsign(LDAPConnection connection, String dn) throws Exception {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		List<X509Certificate> certs = new ArrayList<X509Certificate>();
		for (byte[] der : values(connection, dn, CERT_ATTRS))
			certs.add((X509Certificate) cf.generateCertificate(new ByteArrayInputStream(der)));
		return certs.toArray(new X509Certificate[0]);
	}

	static List<X509CRL> findCRLsFromLDAP(LDAPConnection connection, String dn) throws Exception {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		List<X509CRL> crls = new ArrayList<X509CRL>();
		for (byte[] der : values(connection, dn, CRL_ATTRS))
			crls.add((X509CRL) cf.generateCRL(new ByteArrayInputStream(der)));
		return crls;
	}

	private static List<byte[]> values(LDAPConnection connection, String dn, String[] attrs) throws Exception {
		List<byte[]> out = new ArrayList<byte[]>();
		LDAPEntry entry = connection.read(dn, attrs);
		for (String name : attrs) {
			LDAPAttribute attr = entry.getAttribute(name);
			if (attr == null)
				continue;
			for (byte[] v : attr.getByteValueArray())
				out.add(v);
		}
		return out;
	}
}
