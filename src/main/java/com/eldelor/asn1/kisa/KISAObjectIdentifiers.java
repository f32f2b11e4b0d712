package com.eldelor.asn1.kisa;

import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * KISA object identifiers of the identification data (VID) used by the Korean accredited
 * certificates: id-kisa-identifyData and its arcs.
 */
public interface KISAObjectIdentifiers {

	/** id-kisa-identifyData: the otherName of the subjectAltName that carries the VID. */
	DERObjectIdentifier id_kisa_identifyData = new DERObjectIdentifier("1.2.410.200004.10.1.1");

	/** id-VID */
	DERObjectIdentifier id_VID = new DERObjectIdentifier("1.2.410.200004.10.1.1.1");

	/** id-EncryptedVID: the VID encrypted to the CA, sent in a CMP registration request. */
	DERObjectIdentifier id_EncryptedVID = new DERObjectIdentifier("1.2.410.200004.10.1.1.2");

	/** id-randomNum: the private-key attribute holding the random R of the VID. */
	DERObjectIdentifier id_randomNum = new DERObjectIdentifier("1.2.410.200004.10.1.1.3");
}
