package eldelor.jce.provider.pkcs;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

import com.eldelor.asn1.kisa.KISAObjectIdentifiers;

/**
 * Identity check with the VID of a certificate (KISA identification data).
 * The certificate's subjectAltName holds an otherName id-kisa-identifyData whose value is
 * SEQUENCE { realName, SEQUENCE OF SEQUENCE { VID } } with VID ::= SEQUENCE { hashAlg, virtualID }.
 * virtualID = h(h(DER(SEQUENCE { idn PrintableString, randomNum BIT STRING }))); the random R
 * is the id-randomNum attribute of the private key.
 */
public class VID {

	/** The random R stored as the id-randomNum attribute of the encrypted private key. */
	public static byte[] getRFromPrivateKey(InputStream priKey, char[] password) throws Exception {
		byte[] pkcs8 = PKCS5.decryptPrivateKeyInfo(priKey, password);
		PrivateKeyInfo pki = PrivateKeyInfo.getInstance(ASN1Sequence.getInstance(pkcs8));
		ASN1Set attrs = pki.getAttributes();
		if (attrs != null) {
			for (Enumeration e = attrs.getObjects(); e.hasMoreElements();) {
				Attribute a = Attribute.getInstance(e.nextElement());
				if (a.getAttrType().equals(KISAObjectIdentifiers.id_randomNum)) {
					return DERBitString.getInstance(a.getAttrValues().getObjectAt(0)).getBytes();
				}
			}
		}
		throw new Exception("no randomNum in private key");
	}

	/** True when the identification number idn with the random r gives the certificate's VID. */
	public static boolean validCertVID(X509Certificate cert, byte[] r, char[] idn) throws Exception {
		byte[] ext = cert.getExtensionValue(X509Extensions.SubjectAlternativeName.getId());
		if (ext == null) {
			return false;
		}
		GeneralName[] names = GeneralNames.getInstance(X509ExtensionUtil.fromExtensionValue(ext)).getNames();
		for (int i = 0; i < names.length; i++) {
			if (names[i].getTagNo() != GeneralName.otherName) {
				continue;
			}
			ASN1Sequence other = ASN1Sequence.getInstance(names[i].getName());
			if (!DERObjectIdentifier.getInstance(other.getObjectAt(0)).equals(KISAObjectIdentifiers.id_kisa_identifyData)) {
				continue;
			}
			DERObject value = ((ASN1TaggedObject) other.getObjectAt(1)).getObject();
			ASN1Sequence vid = findVID(value);
			if (vid == null) {
				return false;
			}
			AlgorithmIdentifier hashAlg = AlgorithmIdentifier.getInstance(vid.getObjectAt(0));
			byte[] virtualID = ASN1OctetString.getInstance(vid.getObjectAt(1)).getOctets();
			return MessageDigest.isEqual(virtualID, makeVID(hashAlg.getObjectId(), r, idn));
		}
		return false;
	}

	static byte[] makeVID(DERObjectIdentifier hashAlg, byte[] r, char[] idn) throws Exception {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERPrintableString(new String(idn)));
		v.add(new DERBitString(r));
		MessageDigest md = MessageDigest.getInstance(digestName(hashAlg));
		byte[] h = md.digest(new DERSequence(v).getEncoded());
		return md.digest(h);
	}

	private static String digestName(DERObjectIdentifier oid) {
		if (oid.equals(OIWObjectIdentifiers.idSHA1)) {
			return "SHA-1";
		}
		if (oid.equals(NISTObjectIdentifiers.id_sha256)) {
			return "SHA-256";
		}
		if (oid.equals(NISTObjectIdentifiers.id_sha384)) {
			return "SHA-384";
		}
		if (oid.equals(NISTObjectIdentifiers.id_sha512)) {
			return "SHA-512";
		}
		throw new IllegalArgumentException("unknown VID hash: " + oid.getId());
	}

	// the first SEQUENCE { AlgorithmIdentifier, OCTET STRING } inside the identification data
	private static ASN1Sequence findVID(DERObject o) {
		if (o instanceof ASN1TaggedObject) {
			return findVID(((ASN1TaggedObject) o).getObject());
		}
		if (!(o instanceof ASN1Sequence)) {
			return null;
		}
		ASN1Sequence s = (ASN1Sequence) o;
		if (s.size() == 2 && s.getObjectAt(0) instanceof ASN1Sequence && s.getObjectAt(1) instanceof ASN1OctetString) {
			ASN1Sequence alg = (ASN1Sequence) s.getObjectAt(0);
			if (alg.size() >= 1 && alg.getObjectAt(0) instanceof DERObjectIdentifier) {
				return s;
			}
		}
		for (int i = 0; i < s.size(); i++) {
			ASN1Sequence f = findVID(s.getObjectAt(i).getDERObject());
			if (f != null) {
				return f;
			}
		}
		return null;
	}
}
