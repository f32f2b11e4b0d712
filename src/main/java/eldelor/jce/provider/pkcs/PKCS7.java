package eldelor.jce.provider.pkcs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.kisa.KISAObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Name;

import eldelor.jce.util.JCEUtil;

/**
 * PKCS#7 / CMS messages built on the Bouncy Castle ASN.1 classes: RSA signedData with
 * signed attributes (content type, message digest, signing time), its verification, and
 * envelopedData (SEED-CBC content, the key RSA-encrypted to each recipient certificate).
 */
public class PKCS7 {

	/**
	 * Signs data with the private key of cert. hash is "SHA1" or "SHA256"; with attached the
	 * data travels inside the message.
	 */
	public static byte[] signedData(byte[] data, X509Certificate cert, PrivateKey key, String hash, boolean attached) throws Exception {
		JCEUtil.initProvider();
		DERObjectIdentifier digestOid = digestOid(hash);
		AlgorithmIdentifier digestAlg = new AlgorithmIdentifier(digestOid, DERNull.INSTANCE);
		byte[] digest = MessageDigest.getInstance(digestName(digestOid)).digest(data);

		ASN1EncodableVector attrs = new ASN1EncodableVector();
		attrs.add(new Attribute(CMSAttributes.contentType, new DERSet(CMSObjectIdentifiers.data)));
		attrs.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(digest))));
		attrs.add(new Attribute(CMSAttributes.signingTime, new DERSet(new DERUTCTime(new Date()))));
		ASN1Set signedAttrs = new DERSet(attrs);

		Signature sig = Signature.getInstance(signatureName(digestOid), "BC");
		sig.initSign(key);
		sig.update(signedAttrs.getEncoded());
		byte[] signature = sig.sign();

		X509CertificateStructure cs = X509CertificateStructure.getInstance(ASN1Sequence.getInstance(cert.getEncoded()));
		SignerIdentifier sid = new SignerIdentifier(new IssuerAndSerialNumber(cs.getIssuer(), cs.getSerialNumber().getValue()));
		SignerInfo si = new SignerInfo(sid, digestAlg, signedAttrs,
				new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE), new DEROctetString(signature), null);

		ContentInfo content = new ContentInfo(CMSObjectIdentifiers.data, attached ? new DEROctetString(data) : null);
		SignedData sd = new SignedData(new DERSet(digestAlg), content, new DERSet(cs), null, new DERSet(si));
		return new ContentInfo(CMSObjectIdentifiers.signedData, sd).getEncoded();
	}

	/**
	 * Verifies a signedData message with the certificate it carries and returns the signed
	 * content. The signer's subject must be dn. The password is not needed for verification.
	 */
	public static byte[] verifyPKCS7(InputStream in, String dn, char[] password) throws Exception {
		JCEUtil.initProvider();
		ContentInfo ci = ContentInfo.getInstance(new ASN1InputStream(readAll(in)).readObject());
		if (!ci.getContentType().equals(CMSObjectIdentifiers.signedData)) {
			throw new Exception("not a signedData");
		}
		SignedData sd = SignedData.getInstance(ci.getContent());
		if (sd.getEncapContentInfo().getContent() == null) {
			throw new Exception("signedData has no content");
		}
		byte[] data = ASN1OctetString.getInstance(sd.getEncapContentInfo().getContent()).getOctets();

		SignerInfo si = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));
		IssuerAndSerialNumber isn = IssuerAndSerialNumber.getInstance(si.getSID().getId());
		X509CertificateStructure signer = null;
		for (Enumeration e = sd.getCertificates().getObjects(); e.hasMoreElements();) {
			X509CertificateStructure c = X509CertificateStructure.getInstance(e.nextElement());
			if (c.getIssuer().getDERObject().equals(isn.getName().getDERObject())
					&& c.getSerialNumber().getValue().equals(isn.getSerialNumber().getValue())) {
				signer = c;
			}
		}
		if (signer == null) {
			throw new Exception("signer certificate not found");
		}
		if (dn != null && !signer.getSubject().equals(new X509Name(dn))) {
			throw new Exception("signer is not " + dn);
		}

		DERObjectIdentifier digestOid = si.getDigestAlgorithm().getObjectId();
		byte[] digest = MessageDigest.getInstance(digestName(digestOid)).digest(data);
		byte[] signedBytes = data;
		ASN1Set signedAttrs = si.getAuthenticatedAttributes();
		if (signedAttrs != null) {
			byte[] md = null;
			for (Enumeration e = signedAttrs.getObjects(); e.hasMoreElements();) {
				Attribute a = Attribute.getInstance(e.nextElement());
				if (a.getAttrType().equals(CMSAttributes.messageDigest)) {
					md = ASN1OctetString.getInstance(a.getAttrValues().getObjectAt(0)).getOctets();
				}
			}
			if (md == null || !MessageDigest.isEqual(md, digest)) {
				throw new Exception("message digest mismatch");
			}
			signedBytes = signedAttrs.getEncoded();
		}

		X509Certificate cert = (X509Certificate) new org.bouncycastle.jce.provider.X509CertificateObject(signer);
		Signature sig = Signature.getInstance(signatureName(digestOid), "BC");
		sig.initVerify(cert.getPublicKey());
		sig.update(signedBytes);
		if (!sig.verify(si.getEncryptedDigest().getOctets())) {
			throw new Exception("signature verification failed");
		}
		return data;
	}

	/** Encrypts data for the holders of certs; only "SEED" (SEED-CBC) is supported. */
	public static byte[] envelopedData(byte[] data, Certificate[] certs, String alg) throws Exception {
		if (!"SEED".equalsIgnoreCase(alg)) {
			throw new IllegalArgumentException("unsupported content encryption: " + alg);
		}
		JCEUtil.initProvider();
		SecureRandom rnd = new SecureRandom();
		byte[] key = new byte[16];
		byte[] iv = new byte[16];
		rnd.nextBytes(key);
		rnd.nextBytes(iv);

		Cipher c = Cipher.getInstance("SEED/CBC/PKCS5Padding", "BC");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "SEED"), new IvParameterSpec(iv));
		byte[] enc = c.doFinal(data);

		ASN1EncodableVector recipients = new ASN1EncodableVector();
		for (int i = 0; i < certs.length; i++) {
			X509Certificate cert = (X509Certificate) certs[i];
			X509CertificateStructure cs = X509CertificateStructure.getInstance(ASN1Sequence.getInstance(cert.getEncoded()));
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
			rsa.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
			byte[] wrapped = rsa.doFinal(key);
			RecipientIdentifier rid = new RecipientIdentifier(new IssuerAndSerialNumber(cs.getIssuer(), cs.getSerialNumber().getValue()));
			recipients.add(new RecipientInfo(new KeyTransRecipientInfo(rid,
					new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE), new DEROctetString(wrapped))));
		}
		EncryptedContentInfo eci = new EncryptedContentInfo(CMSObjectIdentifiers.data,
				new AlgorithmIdentifier(KISAObjectIdentifiers.id_seedCBC, new DEROctetString(iv)), new DEROctetString(enc));
		EnvelopedData ed = new EnvelopedData(null, new DERSet(recipients), eci, null);
		return new ContentInfo(CMSObjectIdentifiers.envelopedData, ed).getEncoded();
	}

	private static DERObjectIdentifier digestOid(String hash) {
		String h = hash.toUpperCase().replace("-", "");
		if (h.equals("SHA1")) {
			return OIWObjectIdentifiers.idSHA1;
		}
		if (h.equals("SHA256")) {
			return NISTObjectIdentifiers.id_sha256;
		}
		throw new IllegalArgumentException("unsupported hash: " + hash);
	}

	private static String digestName(DERObjectIdentifier oid) {
		if (oid.equals(OIWObjectIdentifiers.idSHA1)) {
			return "SHA-1";
		}
		if (oid.equals(NISTObjectIdentifiers.id_sha256)) {
			return "SHA-256";
		}
		throw new IllegalArgumentException("unsupported digest: " + oid.getId());
	}

	private static String signatureName(DERObjectIdentifier oid) {
		return oid.equals(OIWObjectIdentifiers.idSHA1) ? "SHA1withRSA" : "SHA256withRSA";
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}
}
