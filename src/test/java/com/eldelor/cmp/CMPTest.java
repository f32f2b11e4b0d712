package com.eldelor.cmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.CRLReason;
import org.junit.Test;

import stubs.ca.StubCmpCa;

/**
 * CMP on its own against the stub CA, with the 1024-bit (SHA1withRSA) policy.
 */
public class CMPTest {

	@Test(timeout = 60000)
	public void suspendSendsCertificateHoldForBothCertificates() throws Exception {
		StubCmpCa ca = new StubCmpCa(1024);
		int port = ca.start();
		try {
			ca.register("ref-s", "auth-s", "CN=user02,OU=RA,O=Eldelor,C=KR");
			String url = "tcp://127.0.0.1:" + port;
			CMP issuer = new CMP();
			issuer.bind(url);
			issuer.setParameter("ref-s", "auth-s");
			assertTrue(issuer.issue());
			assertTrue(issuer.sendConf());
			X509Certificate sign = (X509Certificate) issuer.getHotCertificate(CMP.CertType.sign);
			X509Certificate km = (X509Certificate) issuer.getHotCertificate(CMP.CertType.km);
			assertEquals(1024, ((java.security.interfaces.RSAPublicKey) sign.getPublicKey()).getModulus().bitLength());

			CMP holder = new CMP();
			holder.bind(url);
			holder.setOldCertWithPriKey(CMP.CertType.sign, sign, issuer.getHotPrivateKey(CMP.CertType.sign));
			holder.setOldCertWithPriKey(CMP.CertType.km, km, issuer.getHotPrivateKey(CMP.CertType.km));
			assertTrue(holder.statusString(), holder.suspend());
			assertEquals(CRLReason.certificateHold, ca.getIssued(sign.getSerialNumber()).revocationReason);
			assertEquals(CRLReason.certificateHold, ca.getIssued(km.getSerialNumber()).revocationReason);
		} finally {
			ca.stop();
		}
	}

	@Test(timeout = 60000)
	public void updateWithoutKeyUpdateKeepsTheSignKey() throws Exception {
		StubCmpCa ca = new StubCmpCa(1024);
		int port = ca.start();
		try {
			ca.register("ref-u", "auth-u", "CN=user03,OU=RA,O=Eldelor,C=KR");
			String url = "tcp://127.0.0.1:" + port;
			CMP issuer = new CMP();
			issuer.bind(url);
			issuer.setParameter("ref-u", "auth-u");
			assertTrue(issuer.issue());
			assertTrue(issuer.sendConf());
			X509Certificate sign = (X509Certificate) issuer.getHotCertificate(CMP.CertType.sign);
			X509Certificate km = (X509Certificate) issuer.getHotCertificate(CMP.CertType.km);

			CMP holder = new CMP();
			holder.bind(url);
			holder.setOldCertWithPriKey(CMP.CertType.sign, sign, issuer.getHotPrivateKey(CMP.CertType.sign));
			holder.setOldCertWithPriKey(CMP.CertType.km, km, issuer.getHotPrivateKey(CMP.CertType.km));
			assertTrue(holder.statusString(), holder.update());
			assertEquals(sign.getPublicKey(), holder.getHotCertificate(CMP.CertType.sign).getPublicKey());
		} finally {
			ca.stop();
		}
	}
}
