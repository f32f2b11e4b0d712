package com.eldelor.asn1.korea;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * EncryptedVID ::= SEQUENCE {
 *   [2] keyAlg AlgorithmIdentifier,  -- how the VID was encrypted (to the CA's key)
 *   [3] issuerAndSerialNumber,       -- the CA certificate it was encrypted to
 *   [4] encryptedData OCTET STRING }
 * Held as the given sequence; the fields are read on demand.
 */
public class EncryptedVID extends ASN1Encodable {

	private final ASN1Sequence seq;

	private EncryptedVID(ASN1Sequence seq) {
		this.seq = seq;
	}

	public static EncryptedVID getInstance(Object o) {
		if (o == null || o instanceof EncryptedVID) {
			return (EncryptedVID) o;
		}
		if (o instanceof ASN1Sequence) {
			return new EncryptedVID((ASN1Sequence) o);
		}
		throw new IllegalArgumentException("unknown object in EncryptedVID: " + o.getClass().getName());
	}

	private ASN1TaggedObject field(int tag) {
		for (int i = 0; i < seq.size(); i++) {
			Object o = seq.getObjectAt(i);
			if (o instanceof ASN1TaggedObject && ((ASN1TaggedObject) o).getTagNo() == tag) {
				return (ASN1TaggedObject) o;
			}
		}
		return null;
	}

	public AlgorithmIdentifier getKeyAlgorithm() {
		ASN1TaggedObject t = field(2);
		return t == null ? null : AlgorithmIdentifier.getInstance(t.getObject());
	}

	public byte[] getEncryptedData() {
		ASN1TaggedObject t = field(4);
		return t == null ? null : DEROctetString.getInstance(t.getObject()).getOctets();
	}

	public DERObject toASN1Object() {
		return seq;
	}
}
