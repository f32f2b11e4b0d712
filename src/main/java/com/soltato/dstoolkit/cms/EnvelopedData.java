package com.soltato.dstoolkit.cms;

import com.soltato.dstoolkit.cert.X509Certificate;
import com.soltato.dstoolkit.crypto.Cipher;
import com.soltato.dstoolkit.crypto.KeyGenerator;
import com.soltato.dstoolkit.crypto.PrivateKey;
import com.soltato.dstoolkit.crypto.SecretKey;
import com.soltato.dstoolkit.exception.DSToolkitException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

import java.util.ArrayList;
import java.util.List;

/**
 * CMS EnvelopedData (RFC 5652): the content is encrypted with a fresh SEED/CBC key
 * (OID 1.2.410.200004.1.4, the IV as parameter), and that key with each recipient's RSA key
 * (PKCS#1 v1.5 key transport, recipient named by issuer and serial). The type and rand passed in are
 * kept; the callers show no other use of them.
 */
public class EnvelopedData {
    static final String OID_SEED_CBC = "1.2.410.200004.1.4";

    public int type;
    public String rand;
    private final List<X509Certificate> recipients = new ArrayList<>();
    private SecretKey contentKey;

    public EnvelopedData() {
        this(0, null);
    }

    public EnvelopedData(int type, String rand) {
        this.type = type;
        this.rand = rand;
    }

    public void addRecipient(X509Certificate cert) throws DSToolkitException {
        if (cert == null)
            throw new DSToolkitException("The recipient cert is null. You must input a value for it.");
        recipients.add(cert);
    }

    public SecretKey getSecretKey() {
        return contentKey;
    }

    public byte[] generate(byte[] data) throws DSToolkitException {
        if (data == null)
            throw new DSToolkitException("The data is empty. You must input a value for it.");
        if (recipients.isEmpty())
            throw new DSToolkitException("No recipient is set. Call addRecipient first.");
        contentKey = KeyGenerator.getInstance("SEED").generateKey();
        byte[] key = contentKey.getKey().clone();
        byte[] iv = contentKey.getIv().clone();
        Cipher ce = Cipher.getInstance("SEED/CBC/PKCS5");
        ce.init(Cipher.ENCRYPT_MODE, contentKey);
        byte[] encrypted = ce.doFinal(data);
        contentKey.setKeyAndIv(key, iv);
        try {
            ASN1EncodableVector infos = new ASN1EncodableVector();
            for (X509Certificate cert : recipients) {
                Cipher rsa = Cipher.getInstance("RSA");
                rsa.init(Cipher.ENCRYPT_MODE, cert.getSubjectPublicKeyInfo());
                X509CertificateStructure cs = X509CertificateStructure.getInstance(SignedData.read(cert.getCert()));
                infos.add(new RecipientInfo(new KeyTransRecipientInfo(
                        new RecipientIdentifier(new IssuerAndSerialNumber(cs.getIssuer(), cs.getSerialNumber().getValue())),
                        new AlgorithmIdentifier(new DERObjectIdentifier(SignedData.OID_RSA), DERNull.INSTANCE),
                        new DEROctetString(rsa.doFinal(key)))));
            }
            EncryptedContentInfo eci = new EncryptedContentInfo(CMSObjectIdentifiers.data,
                    new AlgorithmIdentifier(new DERObjectIdentifier(OID_SEED_CBC), new DEROctetString(iv)),
                    new DEROctetString(encrypted));
            org.bouncycastle.asn1.cms.EnvelopedData ed = new org.bouncycastle.asn1.cms.EnvelopedData(null, new DERSet(infos), eci, null);
            return SignedData.der(new ContentInfo(CMSObjectIdentifiers.envelopedData, ed).getDERObject());
        } catch (DSToolkitException e) {
            throw e;
        } catch (Exception e) {
            throw new DSToolkitException("Making the enveloped data failed: " + e.getMessage());
        }
    }

    /** Opens the envelope with the recipient's certificate and decrypted private key. */
    public byte[] process(byte[] enveloped, X509Certificate cert, PrivateKey key) throws DSToolkitException {
        if (enveloped == null || enveloped.length == 0)
            throw new DSToolkitException("The enveloped data is empty. You must input a value for it.");
        if (cert == null || key == null)
            throw new DSToolkitException("The cert or the key is null. You must input a value for it.");
        org.bouncycastle.asn1.cms.EnvelopedData ed;
        KeyTransRecipientInfo mine = null;
        try {
            ContentInfo ci = ContentInfo.getInstance(SignedData.read(enveloped));
            if (!CMSObjectIdentifiers.envelopedData.equals(ci.getContentType()))
                throw new DSToolkitException("The input is not an enveloped data.");
            ed = org.bouncycastle.asn1.cms.EnvelopedData.getInstance(ci.getContent());
            X509CertificateStructure cs = X509CertificateStructure.getInstance(SignedData.read(cert.getCert()));
            ASN1Set infos = ed.getRecipientInfos();
            for (int i = 0; i < infos.size(); i++) {
                KeyTransRecipientInfo kt = KeyTransRecipientInfo.getInstance(RecipientInfo.getInstance(infos.getObjectAt(i)).getInfo());
                IssuerAndSerialNumber ias = IssuerAndSerialNumber.getInstance(kt.getRecipientIdentifier().getId());
                if (java.util.Arrays.equals(ias.getDEREncoded(), new IssuerAndSerialNumber(cs.getIssuer(), cs.getSerialNumber().getValue()).getDEREncoded()))
                    mine = kt;
            }
        } catch (DSToolkitException e) {
            throw e;
        } catch (Exception e) {
            throw new DSToolkitException("The enveloped data is malformed: " + e.getMessage());
        }
        if (mine == null)
            throw new DSToolkitException("The certificate is not a recipient of the enveloped data.");
        Cipher rsa = Cipher.getInstance("RSA");
        rsa.init(Cipher.DECRYPT_MODE, key);
        byte[] cek = rsa.doFinal(mine.getEncryptedKey().getOctets());
        EncryptedContentInfo eci = ed.getEncryptedContentInfo();
        if (!OID_SEED_CBC.equals(eci.getContentEncryptionAlgorithm().getObjectId().getId()))
            throw new DSToolkitException("Unsupported content encryption algorithm.");
        byte[] iv = ((ASN1OctetString) eci.getContentEncryptionAlgorithm().getParameters()).getOctets();
        contentKey = new SecretKey("SEED", cek, iv);
        Cipher ce = Cipher.getInstance("SEED/CBC/PKCS5");
        ce.init(Cipher.DECRYPT_MODE, contentKey);
        return ce.doFinal(eci.getEncryptedContent().getOctets());
    }
}
