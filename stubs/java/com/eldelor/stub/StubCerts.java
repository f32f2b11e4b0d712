package com.eldelor.stub;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509ExtensionsGenerator;
import org.bouncycastle.asn1.x509.X509Name;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * Stand-in support (not product code): RSA key pairs and X.509 certificates for the stub servers
 * and the examples, signed with the JDK's SHA256withRSA.
 */
public final class StubCerts
{
    private StubCerts()
    {
    }

    public static KeyPair rsaKeyPair() throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * A certificate for subjectKey, valid for a year from yesterday, with the given key usage bits
     * (org.bouncycastle.asn1.x509.KeyUsage) and signed by issuerKey.
     */
    public static X509Certificate issue(String subjectDN, KeyPair subjectKey, String issuerDN, PrivateKey issuerKey,
            int keyUsage) throws Exception
    {
        long now = System.currentTimeMillis();
        AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);

        V3TBSCertificateGenerator tbsGen = new V3TBSCertificateGenerator();
        tbsGen.setSerialNumber(new DERInteger(BigInteger.valueOf(now)));
        tbsGen.setIssuer(new X509Name(issuerDN));
        tbsGen.setSubject(new X509Name(subjectDN));
        tbsGen.setStartDate(new DERUTCTime(new Date(now - 86400000L)));
        tbsGen.setEndDate(new DERUTCTime(new Date(now + 365L * 86400000L)));
        tbsGen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(subjectKey.getPublic().getEncoded()));
        tbsGen.setSignature(sigAlg);
        X509ExtensionsGenerator extGen = new X509ExtensionsGenerator();
        extGen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(keyUsage));
        tbsGen.setExtensions(extGen.generate());
        TBSCertificateStructure tbs = tbsGen.generateTBSCertificate();

        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(issuerKey);
        signer.update(tbs.getEncoded());

        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(sigAlg);
        v.add(new DERBitString(signer.sign()));
        byte[] der = new DERSequence(v).getEncoded();
        return (X509Certificate) CertificateFactory.getInstance("X.509", "SUN").generateCertificate(new ByteArrayInputStream(der));
    }
}
