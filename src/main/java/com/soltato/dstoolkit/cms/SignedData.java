package com.soltato.dstoolkit.cms;

import com.soltato.dstoolkit.cert.X509Certificate;
import com.soltato.dstoolkit.crypto.MessageDigest;
import com.soltato.dstoolkit.crypto.PrivateKey;
import com.soltato.dstoolkit.crypto.Signature;
import com.soltato.dstoolkit.exception.DSToolkitException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

import java.util.Arrays;
import java.util.Date;

/**
 * CMS SignedData (RFC 5652) with the content attached, one signer, its certificate, and the signed
 * attributes contentType, messageDigest and signingTime; RSA PKCS#1 v1.5 over SHA1 or SHA256.
 * The signature can be made here (generate) or outside: makeTBSData gives the bytes to sign,
 * compose takes the signature. The type passed in is kept; the callers show no other use of it.
 */
public class SignedData {
    static final String OID_SHA1 = "1.3.14.3.2.26";
    static final String OID_SHA256 = "2.16.840.1.101.3.4.2.1";
    static final String OID_RSA = "1.2.840.113549.1.1.1";

    public int type;
    private byte[] message;
    private byte[] certDer;
    private String hashAlg;
    private ASN1Set signedAttrs;

    public SignedData() {
        this(0);
    }

    public SignedData(int type) {
        this.type = type;
    }

    public void setMessage(byte[] message) throws DSToolkitException {
        if (message == null)
            throw new DSToolkitException("The message is empty. You must input a value for it.");
        this.message = message;
    }

    public byte[] getMessage() {
        return message;
    }

    public byte[] generate(X509Certificate cert, PrivateKey key) throws DSToolkitException {
        String alg = cert.getSigAlgName().contains("sha256") ? "SHA256" : "SHA1";
        byte[] tbs = makeTBSData(cert, alg);
        Signature signature = new Signature();
        signature.initSign(key, alg);
        return compose(signature.sign(tbs));
    }

    /** Returns the DER of the signed attributes: the bytes the signer's key signs. */
    public byte[] makeTBSData(X509Certificate cert, String alg) throws DSToolkitException {
        if (message == null)
            throw new DSToolkitException("The message is empty. You must input a value for it.");
        if (cert == null)
            throw new DSToolkitException("The cert is null. You must input a value for it.");
        hashAlg = alg.toUpperCase();
        certDer = cert.getCert();
        byte[] digest = MessageDigest.getInstance(hashAlg).digest(message);
        ASN1EncodableVector attrs = new ASN1EncodableVector();
        attrs.add(new Attribute(CMSAttributes.contentType, new DERSet(CMSObjectIdentifiers.data)));
        attrs.add(new Attribute(CMSAttributes.signingTime, new DERSet(new Time(new Date()))));
        attrs.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(digest))));
        signedAttrs = new DERSet(attrs);
        return der(signedAttrs.getDERObject());
    }

    public byte[] compose(byte[] sig) throws DSToolkitException {
        if (signedAttrs == null)
            throw new DSToolkitException("The data to be signed is not made. Call makeTBSData first.");
        if (sig == null || sig.length == 0)
            throw new DSToolkitException("The signature is empty. You must input a value for it.");
        try {
            X509CertificateStructure cs = X509CertificateStructure.getInstance(read(certDer));
            AlgorithmIdentifier digestAlg = new AlgorithmIdentifier(new DERObjectIdentifier(hashAlg.equals("SHA256") ? OID_SHA256 : OID_SHA1), DERNull.INSTANCE);
            SignerInfo si = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(cs.getIssuer(), cs.getSerialNumber().getValue())),
                    digestAlg, signedAttrs, new AlgorithmIdentifier(new DERObjectIdentifier(OID_RSA), DERNull.INSTANCE),
                    new DEROctetString(sig), null);
            org.bouncycastle.asn1.cms.SignedData sd = new org.bouncycastle.asn1.cms.SignedData(new DERSet(digestAlg),
                    new ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(message)),
                    new DERSet(cs), null, new DERSet(si));
            return der(new ContentInfo(CMSObjectIdentifiers.signedData, sd).getDERObject());
        } catch (Exception e) {
            throw new DSToolkitException("Composing the signed data failed: " + e.getMessage());
        }
    }

    /** Checks the signature with the signer certificate inside; the content is then in getMessage. */
    public void verify(byte[] signed) throws DSToolkitException {
        if (signed == null || signed.length == 0)
            throw new DSToolkitException("The signed data is empty. You must input a value for it.");
        org.bouncycastle.asn1.cms.SignedData sd;
        SignerInfo si;
        byte[] content;
        try {
            ContentInfo ci = ContentInfo.getInstance(read(signed));
            if (!CMSObjectIdentifiers.signedData.equals(ci.getContentType()))
                throw new DSToolkitException("The input is not a signed data.");
            sd = org.bouncycastle.asn1.cms.SignedData.getInstance(ci.getContent());
            content = ((ASN1OctetString) sd.getEncapContentInfo().getContent()).getOctets();
            si = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));
            certDer = der(sd.getCertificates().getObjectAt(0).getDERObject());
        } catch (DSToolkitException e) {
            throw e;
        } catch (Exception e) {
            throw new DSToolkitException("The signed data is malformed: " + e.getMessage());
        }
        hashAlg = OID_SHA256.equals(si.getDigestAlgorithm().getObjectId().getId()) ? "SHA256" : "SHA1";
        AttributeTable table = new AttributeTable(si.getAuthenticatedAttributes());
        Attribute md = table.get(CMSAttributes.messageDigest);
        if (md == null)
            throw new DSToolkitException("The signed data has no message digest.");
        byte[] expected = ((ASN1OctetString) md.getAttrValues().getObjectAt(0)).getOctets();
        if (!Arrays.equals(expected, MessageDigest.getInstance(hashAlg).digest(content)))
            throw new DSToolkitException("The message digest does not match the content.");
        Signature signature = new Signature();
        signature.initVerify(new X509Certificate(certDer).getSubjectPublicKeyInfo(), hashAlg);
        signature.verify(der(si.getAuthenticatedAttributes().getDERObject()), si.getEncryptedDigest().getOctets());
        message = content;
    }

    static DERObject read(byte[] der) throws java.io.IOException {
        return new ASN1InputStream(der).readObject();
    }

    static byte[] der(DERObject o) throws DSToolkitException {
        try {
            return o.getEncoded("DER");
        } catch (java.io.IOException e) {
            throw new DSToolkitException("DER encoding failed: " + e.getMessage());
        }
    }
}
