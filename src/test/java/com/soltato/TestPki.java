package com.soltato;

import com.soltato.dstoolkit.crypto.PrivateKey;
import com.soltato.dstoolkit.jni.DSToolkitJni;
import com.soltato.dstoolkit.pkcs.Pkcs5;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

/** Test CA: makes certificates, password-encrypted keys and CRLs as a Korean PKI CA would. */
public final class TestPki {
    public static final String CA_DN = "C=KR,O=yessign,CN=Test CA";
    public static final long DAY = 24L * 3600 * 1000;

    public final KeyPair caKeys = keys();
    public final X509Certificate caCert;
    private long serial = 1;

    public TestPki() throws Exception {
        caCert = cert(CA_DN, caKeys, new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + 365 * DAY),
                KeyUsage.keyCertSign | KeyUsage.cRLSign, null, null, true);
    }

    public static KeyPair keys() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A certificate issued by this CA (or self-signed when ca is true and dn is the CA's). */
    public X509Certificate cert(String dn, KeyPair kp, Date from, Date to, int keyUsage, String crlUrl, byte[] identifyData, boolean ca) throws Exception {
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(BigInteger.valueOf(serial++));
        gen.setIssuerDN(new X509Name(CA_DN));
        gen.setSubjectDN(new X509Name(dn));
        gen.setNotBefore(from);
        gen.setNotAfter(to);
        gen.setPublicKey(kp.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        gen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(keyUsage));
        if (ca)
            gen.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
        if (crlUrl != null)
            gen.addExtension(X509Extensions.CRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[]{
                    new DistributionPoint(new DistributionPointName(new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, crlUrl))), null, null)}));
        if (identifyData != null) {
            ASN1EncodableVector on = new ASN1EncodableVector();
            on.add(new DERObjectIdentifier("1.2.410.200004.10.1.1"));
            on.add(new DERTaggedObject(true, 0, new ASN1InputStream(identifyData).readObject()));
            gen.addExtension(X509Extensions.SubjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.otherName, new DERSequence(on))));
        }
        return gen.generate(caKeys.getPrivate());
    }

    public X509Certificate user(String cn, KeyPair kp, int keyUsage, String crlUrl) throws Exception {
        return cert("C=KR,O=yessign,OU=personal,CN=" + cn, kp, new Date(System.currentTimeMillis() - DAY),
                new Date(System.currentTimeMillis() + 365 * DAY), keyUsage, crlUrl, null, false);
    }

    /** IdentifyData { realName, { { VID { sha256, H(H(idn, R)) } } } } of the Korean PKI. */
    public static byte[] identifyData(String realName, String idn, byte[] rand) throws Exception {
        ASN1EncodableVector vid = new ASN1EncodableVector();
        vid.add(new AlgorithmIdentifier(new DERObjectIdentifier("2.16.840.1.101.3.4.2.1"), DERNull.INSTANCE));
        vid.add(new DEROctetString(DSToolkitJni.makeVID(4, idn, rand)));
        ASN1EncodableVector data = new ASN1EncodableVector();
        data.add(new DERUTF8String(realName));
        data.add(new DERSequence(new DERSequence(new DERSequence(vid))));
        return new DERSequence(data).getEncoded("DER");
    }

    /** The private key as the toolkit stores it: PKCS#8 (with the VID random if given), SEED-encrypted under the password. */
    public static byte[] encryptedKey(KeyPair kp, String password, byte[] vidRandom) throws Exception {
        PrivateKeyInfo plain = new PrivateKeyInfo(ASN1Sequence(kp.getPrivate().getEncoded()));
        if (vidRandom != null) {
            ASN1EncodableVector attr = new ASN1EncodableVector();
            attr.add(new DERObjectIdentifier("1.2.410.200004.10.1.1.3"));
            attr.add(new DERSet(new DERBitString(vidRandom)));
            plain = new PrivateKeyInfo(plain.getAlgorithmId(), plain.getPrivateKey(), new DERSet(new DERSequence(attr)));
        }
        return new Pkcs5().encrypt(new PrivateKey("RSA", "2048", plain.getEncoded("DER")), password, "SEED");
    }

    private static org.bouncycastle.asn1.ASN1Sequence ASN1Sequence(byte[] der) throws Exception {
        return (org.bouncycastle.asn1.ASN1Sequence) new ASN1InputStream(der).readObject();
    }

    public byte[] crl(BigInteger... revoked) throws Exception {
        X509V2CRLGenerator gen = new X509V2CRLGenerator();
        gen.setIssuerDN(new X509Name(CA_DN));
        gen.setThisUpdate(new Date(System.currentTimeMillis() - 60000));
        gen.setNextUpdate(new Date(System.currentTimeMillis() + DAY));
        gen.setSignatureAlgorithm("SHA256withRSA");
        for (BigInteger s : revoked)
            gen.addCRLEntry(s, new Date(System.currentTimeMillis() - 60000), 1);
        return gen.generate(caKeys.getPrivate()).getEncoded();
    }
}
