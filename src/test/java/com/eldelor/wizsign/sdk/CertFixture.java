package com.eldelor.wizsign.sdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;

import com.eldelor.asn1.kisa.KISAObjectIdentifiers;

import eldelor.jce.provider.pkcs.PKCS5;

/**
 * Certificate sets for the tests, laid out as a CA issues them: signCert.der and signPri.key
 * (PKCS#5 SEED, with the VID random as key attribute) in one folder per subject.
 */
public final class CertFixture {

	static final SecureRandom RND = new SecureRandom();

	final KeyPair caKeys;
	final X509Certificate caCert;

	public CertFixture() throws Exception {
		caKeys = rsa();
		X509V3CertificateGenerator g = new X509V3CertificateGenerator();
		X509Name dn = new X509Name("C=KR,O=yessign,OU=AccreditedCA,CN=yessignCA Test");
		g.setSerialNumber(BigInteger.ONE);
		g.setIssuerDN(dn);
		g.setSubjectDN(dn);
		g.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
		g.setNotAfter(new Date(System.currentTimeMillis() + 3650L * 86400000L));
		g.setPublicKey(caKeys.getPublic());
		g.setSignatureAlgorithm("SHA256WithRSAEncryption");
		g.addExtension(X509Extensions.SubjectKeyIdentifier, false, new SubjectKeyIdentifierStructure(caKeys.getPublic()));
		caCert = g.generate(caKeys.getPrivate(), "BC");
	}

	static KeyPair rsa() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024, RND);
		return kpg.generateKeyPair();
	}

	/** One issued set: the certificate, its key pair and the files written. */
	public static final class CertSet {
		X509Certificate cert;
		KeyPair keys;
		File certFile;
		File keyFile;
	}

	/**
	 * Issues a sign certificate for subject (with the VID of ssn) and writes it with its
	 * password-encrypted key into folder.
	 */
	public CertSet issue(File folder, String subject, String policy, String password, String ssn, long validDays) throws Exception {
		CertSet s = new CertSet();
		s.keys = rsa();
		byte[] r = new byte[20];
		RND.nextBytes(r);

		X509V3CertificateGenerator g = new X509V3CertificateGenerator();
		g.setSerialNumber(new BigInteger(64, RND));
		g.setIssuerDN(new X509Name(caCert.getSubjectX500Principal().getName()));
		g.setSubjectDN(new X509Name(subject));
		g.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
		g.setNotAfter(new Date(System.currentTimeMillis() + validDays * 86400000L));
		g.setPublicKey(s.keys.getPublic());
		g.setSignatureAlgorithm("SHA256WithRSAEncryption");
		g.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
		g.addExtension(X509Extensions.AuthorityKeyIdentifier, false, new AuthorityKeyIdentifierStructure(caCert));
		g.addExtension(X509Extensions.SubjectKeyIdentifier, false, new SubjectKeyIdentifierStructure(s.keys.getPublic()));
		g.addExtension(X509Extensions.CertificatePolicies, false, new DERSequence(new PolicyInformation(new DERObjectIdentifier(policy))));
		g.addExtension(X509Extensions.SubjectAlternativeName, false, new GeneralNames(identifyData(subject, ssn, r)));
		s.cert = g.generate(caKeys.getPrivate(), "BC");

		folder.mkdirs();
		s.certFile = new File(folder, "signCert.der");
		s.keyFile = new File(folder, "signPri.key");
		write(s.certFile, s.cert.getEncoded());
		write(s.keyFile, encryptKey(s.keys.getPrivate(), r, password));
		return s;
	}

	// otherName id-kisa-identifyData: realName and the VID h(h(SEQUENCE{idn, R})) with SHA-256
	private static GeneralName identifyData(String subject, String ssn, byte[] r) throws Exception {
		ASN1EncodableVector hc = new ASN1EncodableVector();
		hc.add(new DERPrintableString(ssn));
		hc.add(new DERBitString(r));
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		byte[] vid = md.digest(md.digest(new DERSequence(hc).getEncoded()));

		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE));
		v.add(new DEROctetString(vid));
		ASN1EncodableVector userInfo = new ASN1EncodableVector();
		userInfo.add(new DERSequence(v));
		ASN1EncodableVector data = new ASN1EncodableVector();
		data.add(new DERUTF8String(subject.substring(subject.lastIndexOf("CN=") + 3)));
		data.add(new DERSequence(new DERSequence(userInfo)));

		ASN1EncodableVector other = new ASN1EncodableVector();
		other.add(KISAObjectIdentifiers.id_kisa_identifyData);
		other.add(new DERTaggedObject(true, 0, new DERSequence(data)));
		return new GeneralName(GeneralName.otherName, new DERSequence(other));
	}

	static byte[] encryptKey(PrivateKey key, byte[] r, String password) throws Exception {
		PrivateKeyInfo pki = PrivateKeyInfo.getInstance(ASN1Sequence.getInstance(key.getEncoded()));
		Attribute attr = new Attribute(KISAObjectIdentifiers.id_randomNum, new DERSet(new DERBitString(r)));
		byte[] info = new PrivateKeyInfo(pki.getAlgorithmId(), pki.getPrivateKey(), new DERSet(attr)).getDEREncoded();
		byte[] salt = new byte[8];
		RND.nextBytes(salt);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PKCS5.PKCS5S1Encode(PKCS5.SEEDV1, password.toCharArray(), salt, 1024, info, out);
		return out.toByteArray();
	}

	static void write(File f, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}
}
