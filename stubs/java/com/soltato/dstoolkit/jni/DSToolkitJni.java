package com.soltato.dstoolkit.jni;

import com.soltato.dstoolkit.cert.CertPathValidator;
import com.soltato.dstoolkit.cert.X509Certificate;
import com.soltato.dstoolkit.crypto.Cipher;
import com.soltato.dstoolkit.crypto.KeyGenerator;
import com.soltato.dstoolkit.crypto.Mac;
import com.soltato.dstoolkit.crypto.MessageDigest;
import com.soltato.dstoolkit.crypto.PrivateKey;
import com.soltato.dstoolkit.crypto.Random;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERString;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.encodings.OAEPEncoding;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the toolkit's native libraries (libDSToolkitV30Jni, libDSToolkitV30_c, libMagicCrypto),
 * which are not in the project. Each {@code native} method of com.soltato.dstoolkit hands on to a
 * method here, which does the work on Bouncy Castle 1.46 and JCA and fills the caller's result fields
 * (outBuff, keyBuff/ivBuff, intBuff, longBuff, binBuff, strBuff, strBuff2, random) like the library.
 * A return above 0 is a failure, with the text in the caller's errBuff (KSC5601): 1518 validity,
 * 1525 revoked, 1001 any other.
 * <p>Native ids: 48 SEED, 32 3DES, 64 ARIA (CBC); hashes 1 SHA1, 2 MD5, 4 SHA256; padding 1 PKCS5,
 * 3 NONE. RSA keys: public as SubjectPublicKeyInfo DER, private as PKCS#8 DER; RSAV20 is OAEP.
 * <p>The licence check: the library's check cannot be seen from Java, so this stand-in refuses every
 * licence string; init without a licence (null) is accepted.
 * <p>The full path check reads the configuration file (properties: CRL_CACHE_DIR relative to the
 * file's folder, TIMEOUT in ms) and fetches CRLs/ARLs from the http URLs in the certificates' CRL
 * distribution points.
 */
public final class DSToolkitJni {
    public static final int ERR = 1001;
    public static final int ERR_VALIDITY = 1518;
    public static final int ERR_REVOKED = 1525;

    private static final SecureRandom RNG = new SecureRandom();

    private DSToolkitJni() {
    }

    /** Raised inside the stand-in; carries the code returned to the caller. */
    static final class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static byte[] text(String s) {
        try {
            return s.getBytes("KSC5601");
        } catch (java.io.UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    private static int code(Exception e) {
        return e instanceof Fail ? ((Fail) e).code : ERR;
    }

    private static String msg(Exception e) {
        return e instanceof Fail ? e.getMessage() : e.getClass().getSimpleName() + ": " + e.getMessage();
    }

    // ---- DSToolkit ----

    public static String setWorkDir(String workDir, String licenseInfo) {
        if (licenseInfo != null)
            return "The license is not valid.";
        if (!new File(workDir).isDirectory())
            return "The workDir does not exist. (" + workDir + ")";
        return "";
    }

    // ---- Random, KeyGenerator, MessageDigest, Mac ----

    public static int random(Random r, int len) {
        r.outBuff = new byte[len];
        RNG.nextBytes(r.outBuff);
        return 0;
    }

    public static int generateKey(KeyGenerator kg, int id) {
        int keyLen = id == 32 ? 24 : 16;
        int ivLen = id == 32 ? 8 : 16;
        if (id != 32 && id != 48 && id != 64) {
            kg.errBuff = text("Unknown secret key algorithm id (" + id + ").");
            return ERR;
        }
        kg.keyBuff = new byte[keyLen];
        kg.ivBuff = new byte[ivLen];
        RNG.nextBytes(kg.keyBuff);
        RNG.nextBytes(kg.ivBuff);
        return 0;
    }

    static Digest digest(int id) throws Fail {
        switch (id) {
            case 1: return new SHA1Digest();
            case 2: return new MD5Digest();
            case 4: return new SHA256Digest();
            default: throw new Fail(ERR, "Unknown hash algorithm id (" + id + ").");
        }
    }

    static byte[] hash(int id, byte[] data) throws Fail {
        Digest d = digest(id);
        d.update(data, 0, data.length);
        byte[] out = new byte[d.getDigestSize()];
        d.doFinal(out, 0);
        return out;
    }

    public static int digest(MessageDigest md, int id, byte[] data) {
        try {
            md.outBuff = hash(id, data);
            return 0;
        } catch (Exception e) {
            md.errBuff = text(msg(e));
            return code(e);
        }
    }

    private static byte[] hmac(int id, byte[] key, byte[] data) throws Fail {
        HMac mac = new HMac(digest(id));
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }

    public static int macGenerate(Mac m, int id, byte[] key, byte[] data) {
        try {
            m.outBuff = hmac(id, key, data);
            return 0;
        } catch (Exception e) {
            m.errBuff = text(msg(e));
            return code(e);
        }
    }

    public static int macVerify(Mac m, int id, byte[] key, byte[] data, byte[] mac) {
        try {
            if (!Arrays.equals(hmac(id, key, data), mac))
                throw new Fail(ERR, "The MAC does not match.");
            return 0;
        } catch (Exception e) {
            m.errBuff = text(msg(e));
            return code(e);
        }
    }

    // ---- Cipher ----

    public static int symmetric(Cipher c, boolean encrypt, int id, byte[] key, byte[] iv, byte[] data, boolean isEnd, int padType) {
        try {
            BlockCipher engine = id == 48 ? new SEEDEngine() : id == 32 ? new DESedeEngine() : id == 64 ? new eldelor.jce.provider.ARIAEngine() : null;
            if (engine == null)
                throw new Fail(ERR, "Unknown cipher algorithm id (" + id + ").");
            if (iv.length != engine.getBlockSize())
                throw new Fail(ERR, "The iv must be " + engine.getBlockSize() + " bytes.");
            BufferedBlockCipher bc = padType == Cipher.PAD_NONE ? new BufferedBlockCipher(new CBCBlockCipher(engine))
                    : new PaddedBufferedBlockCipher(new CBCBlockCipher(engine));
            bc.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
            byte[] out = new byte[bc.getOutputSize(data.length)];
            int n = bc.processBytes(data, 0, data.length, out, 0);
            n += bc.doFinal(out, n);
            c.outBuff = Arrays.copyOf(out, n);
            c.keyBuff = null;
            c.ivBuff = null;
            return 0;
        } catch (Exception e) {
            c.errBuff = text(encrypt ? "Encryption failed: " + msg(e) : "Decryption failed: " + msg(e));
            return code(e);
        }
    }

    public static int rsa(Cipher c, boolean encrypt, byte[] key, byte[] data, boolean isPrivateKey, boolean isRSAV20, int hashId) {
        try {
            AsymmetricBlockCipher rsa = isRSAV20 ? new OAEPEncoding(new RSAEngine(), digest(hashId == 0 ? 1 : hashId))
                    : new PKCS1Encoding(new RSAEngine());
            rsa.init(encrypt, isPrivateKey ? PrivateKeyFactory.createKey(key) : PublicKeyFactory.createKey(key));
            c.outBuff = rsa.processBlock(data, 0, data.length);
            return 0;
        } catch (Exception e) {
            c.errBuff = text(encrypt ? "RSA encryption failed: " + msg(e) : "RSA decryption failed: " + msg(e));
            return code(e);
        }
    }

    // ---- PrivateKey ----

    static final String OID_VID_RANDOM = "1.2.410.200004.10.1.1.3";
    static final String OID_IDENTIFY_DATA = "1.2.410.200004.10.1.1";

    /** R of the Korean PKI VID: the attribute randomNum (BIT STRING) of the PKCS#8 PrivateKeyInfo. */
    public static int randomForVID(PrivateKey pk, byte[] prikey) {
        try {
            PrivateKeyInfo info = new PrivateKeyInfo(ASN1Sequence.getInstance(read(prikey)));
            ASN1Set attrs = info.getAttributes();
            for (int i = 0; attrs != null && i < attrs.size(); i++) {
                ASN1Sequence attr = ASN1Sequence.getInstance(attrs.getObjectAt(i));
                if (OID_VID_RANDOM.equals(((DERObjectIdentifier) attr.getObjectAt(0)).getId())) {
                    pk.random = DERBitString.getInstance(ASN1Set.getInstance(attr.getObjectAt(1)).getObjectAt(0)).getBytes();
                    return 0;
                }
            }
            throw new Fail(ERR, "The private key holds no VID random.");
        } catch (Exception e) {
            pk.errBuff = text(msg(e));
            return code(e);
        }
    }

    // ---- X509Certificate ----

    static DERObject read(byte[] der) throws java.io.IOException {
        return new ASN1InputStream(der).readObject();
    }

    static java.security.cert.X509Certificate jca(byte[] der) throws Exception {
        return (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    /** DN as "cn=..,ou=..,o=..,c=.." (most specific first, lower-case types, "," between). */
    static String dn(X509Name name) {
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < name.getOIDs().size(); i++) {
            DERObjectIdentifier oid = (DERObjectIdentifier) name.getOIDs().elementAt(i);
            Object sym = X509Name.DefaultSymbols.get(oid);
            parts.add(0, (sym == null ? oid.getId() : sym.toString().toLowerCase()) + "=" + name.getValues().elementAt(i));
        }
        return String.join(",", parts);
    }

    private static DERObject extension(java.security.cert.X509Certificate cert, String oid) throws Exception {
        byte[] v = cert.getExtensionValue(oid);
        return v == null ? null : read(ASN1OctetString.getInstance(read(v)).getOctets());
    }

    private static String generalName(GeneralName gn) {
        switch (gn.getTagNo()) {
            case GeneralName.uniformResourceIdentifier:
            case GeneralName.rfc822Name:
            case GeneralName.dNSName:
                return ((DERString) gn.getName()).getString();
            case GeneralName.directoryName:
                return dn(X509Name.getInstance(gn.getName()));
            default:
                return gn.getName().toString();
        }
    }

    private static final String[] KEY_USAGE = {"digitalSignature", "nonRepudiation", "keyEncipherment", "dataEncipherment",
            "keyAgreement", "keyCertSign", "crlSign", "encipherOnly", "decipherOnly"};

    /** One native getter of X509Certificate, named by the field it reads. */
    public static int certField(X509Certificate x, String field, byte[] der) {
        try {
            java.security.cert.X509Certificate c = jca(der);
            X509CertificateStructure s = X509CertificateStructure.getInstance(read(der));
            switch (field) {
                case "version":
                    x.intBuff = c.getVersion();
                    break;
                case "serial":
                    x.binBuff = c.getSerialNumber().toByteArray();
                    break;
                case "sigAlg":
                    x.strBuff = sigAlgName(c.getSigAlgOID());
                    break;
                case "issuer":
                    x.binBuff = text(dn(s.getIssuer()));
                    break;
                case "subject":
                    x.binBuff = text(dn(s.getSubject()));
                    break;
                case "notBefore":
                    x.longBuff = c.getNotBefore().getTime() / 1000;
                    break;
                case "notAfter":
                    x.longBuff = c.getNotAfter().getTime() / 1000;
                    break;
                case "spki":
                    x.strBuff = c.getPublicKey().getAlgorithm();
                    x.strBuff2 = c.getPublicKey() instanceof RSAPublicKey ? String.valueOf(((RSAPublicKey) c.getPublicKey()).getModulus().bitLength()) : "";
                    x.binBuff = s.getSubjectPublicKeyInfo().getDEREncoded();
                    break;
                case "keyUsage": {
                    boolean[] ku = c.getKeyUsage();
                    List<String> names = new ArrayList<>();
                    for (int i = 0; ku != null && i < ku.length && i < KEY_USAGE.length; i++)
                        if (ku[i])
                            names.add(KEY_USAGE[i]);
                    x.strBuff = String.join(", ", names);
                    break;
                }
                case "policy": {
                    DERObject p = extension(c, "2.5.29.32");
                    List<String> oids = new ArrayList<>();
                    for (int i = 0; p != null && i < ((ASN1Sequence) p).size(); i++)
                        oids.add(((DERObjectIdentifier) ASN1Sequence.getInstance(((ASN1Sequence) p).getObjectAt(i)).getObjectAt(0)).getId());
                    x.binBuff = text(String.join(", ", oids));
                    break;
                }
                case "altName": {
                    DERObject p = extension(c, "2.5.29.17");
                    List<String> names = new ArrayList<>();
                    GeneralName[] gns = p == null ? new GeneralName[0] : GeneralNames.getInstance(p).getNames();
                    for (GeneralName gn : gns)
                        names.add(gn.getTagNo() == GeneralName.otherName ? "otherName" : generalName(gn));
                    x.binBuff = text(String.join(", ", names));
                    break;
                }
                case "realName":
                    x.binBuff = text(((DERString) identifyData(c).getObjectAt(0)).getString());
                    break;
                case "akid": {
                    DERObject p = extension(c, "2.5.29.35");
                    x.strBuff = p == null ? "" : hex(new AuthorityKeyIdentifier(ASN1Sequence.getInstance(p)).getKeyIdentifier());
                    break;
                }
                case "skid": {
                    DERObject p = extension(c, "2.5.29.14");
                    x.strBuff = p == null ? "" : hex(SubjectKeyIdentifier.getInstance(p).getKeyIdentifier());
                    break;
                }
                case "crldp":
                    x.binBuff = text(String.join(", ", crlUrls(c)));
                    break;
                case "aia": {
                    DERObject p = extension(c, "1.3.6.1.5.5.7.1.1");
                    List<String> items = new ArrayList<>();
                    AccessDescription[] ads = p == null ? new AccessDescription[0] : AuthorityInformationAccess.getInstance(p).getAccessDescriptions();
                    for (AccessDescription ad : ads)
                        items.add(ad.getAccessMethod().getId() + "=" + generalName(ad.getAccessLocation()));
                    x.binBuff = text(String.join(", ", items));
                    break;
                }
                default:
                    throw new Fail(ERR, "Unknown field " + field);
            }
            return 0;
        } catch (Exception e) {
            x.errBuff = text(msg(e));
            return code(e);
        }
    }

    static String sigAlgName(String oid) {
        switch (oid) {
            case "1.2.840.113549.1.1.4": return "md5WithRSAEncryption";
            case "1.2.840.113549.1.1.5": return "sha1WithRSAEncryption";
            case "1.2.840.113549.1.1.11": return "sha256WithRSAEncryption";
            case "1.2.840.113549.1.1.12": return "sha384WithRSAEncryption";
            case "1.2.840.113549.1.1.13": return "sha512WithRSAEncryption";
            default: return oid;
        }
    }

    /** IdentifyData of the Korean PKI: the otherName 1.2.410.200004.10.1.1 in subjectAltName. */
    static ASN1Sequence identifyData(java.security.cert.X509Certificate c) throws Exception {
        DERObject p = extension(c, "2.5.29.17");
        if (p != null)
            for (GeneralName gn : GeneralNames.getInstance(p).getNames())
                if (gn.getTagNo() == GeneralName.otherName) {
                    ASN1Sequence on = ASN1Sequence.getInstance(gn.getName());
                    if (OID_IDENTIFY_DATA.equals(((DERObjectIdentifier) on.getObjectAt(0)).getId()))
                        return ASN1Sequence.getInstance(((ASN1TaggedObject) on.getObjectAt(1)).getObject());
                }
        throw new Fail(ERR, "The certificate holds no identify data.");
    }

    /** VID = H(H(DER SEQUENCE { PrintableString idn, BIT STRING randomNum })), H from the VID's hashAlg (SHA1 if absent). */
    public static byte[] makeVID(int hashId, String idn, byte[] rand) throws Fail, java.io.IOException {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERPrintableString(idn));
        v.add(new DERBitString(rand));
        return hash(hashId, hash(hashId, new DERSequence(v).getEncoded("DER")));
    }

    public static int verifyVID(X509Certificate x, byte[] der, String idn, byte[] rand) {
        try {
            // IdentifyData { realName, userInfo SEQUENCE { SEQUENCE { vid { hashAlg OPTIONAL, virtualID } } } }
            DERObject node = identifyData(jca(der)).getObjectAt(1).getDERObject();
            while (node instanceof ASN1Sequence && !(((ASN1Sequence) node).getObjectAt(((ASN1Sequence) node).size() - 1) instanceof ASN1OctetString))
                node = ((ASN1Sequence) node).getObjectAt(0).getDERObject();
            ASN1Sequence vid = (ASN1Sequence) node;
            int hashId = 1;
            if (vid.size() > 1 && "2.16.840.1.101.3.4.2.1".equals(AlgorithmIdentifier.getInstance(vid.getObjectAt(0)).getObjectId().getId()))
                hashId = 4;
            byte[] expected = ((ASN1OctetString) vid.getObjectAt(vid.size() - 1)).getOctets();
            if (!Arrays.equals(expected, makeVID(hashId, idn, rand)))
                throw new Fail(ERR, "The identification number does not match the certificate.");
            return 0;
        } catch (Exception e) {
            x.errBuff = text(msg(e));
            return code(e);
        }
    }

    static List<String> crlUrls(java.security.cert.X509Certificate c) throws Exception {
        List<String> urls = new ArrayList<>();
        DERObject p = extension(c, "2.5.29.31");
        if (p != null)
            for (DistributionPoint dp : CRLDistPoint.getInstance(p).getDistributionPoints())
                if (dp.getDistributionPoint() != null && dp.getDistributionPoint().getType() == 0)
                    for (GeneralName gn : GeneralNames.getInstance(dp.getDistributionPoint().getName()).getNames())
                        if (gn.getTagNo() == GeneralName.uniformResourceIdentifier)
                            urls.add(((DERString) gn.getName()).getString());
        return urls;
    }

    // ---- CertPathValidator ----

    private static List<java.security.cert.X509Certificate> decodeAll(String[] b64, int count) throws Exception {
        List<java.security.cert.X509Certificate> out = new ArrayList<>();
        for (int i = 0; i < count; i++)
            out.add(jca(org.bouncycastle.util.encoders.Base64.decode(b64[i])));
        return out;
    }

    private static void checkValidity(java.security.cert.X509Certificate c) throws Fail {
        Date now = new Date();
        if (now.after(c.getNotAfter()))
            throw new Fail(ERR_VALIDITY, "The certificate has expired. (" + c.getSubjectX500Principal().getName() + ")");
        if (now.before(c.getNotBefore()))
            throw new Fail(ERR_VALIDITY, "The certificate is not yet valid. (" + c.getSubjectX500Principal().getName() + ")");
    }

    /**
     * Builds the chain from cert up to a self-signed certificate of cas, checking each signature and
     * validity period. Returns the chain, end certificate first.
     */
    private static List<java.security.cert.X509Certificate> chain(java.security.cert.X509Certificate cert,
                                                                   List<java.security.cert.X509Certificate> cas, boolean onlyUser) throws Fail {
        List<java.security.cert.X509Certificate> path = new ArrayList<>();
        java.security.cert.X509Certificate cur = cert;
        while (true) {
            checkValidity(cur);
            path.add(cur);
            java.security.cert.X509Certificate issuer = null;
            for (java.security.cert.X509Certificate ca : cas)
                if (ca.getSubjectX500Principal().equals(cur.getIssuerX500Principal()))
                    issuer = ca;
            if (issuer == null) {
                if (onlyUser && cur == cert)
                    return path;
                throw new Fail(ERR, "The issuer certificate is not found. (" + cur.getIssuerX500Principal().getName() + ")");
            }
            try {
                cur.verify(issuer.getPublicKey());
            } catch (Exception e) {
                throw new Fail(ERR, "The certificate signature is not valid. (" + cur.getSubjectX500Principal().getName() + ")");
            }
            if (onlyUser || issuer.equals(cur))
                return path;
            if (path.size() > 10)
                throw new Fail(ERR, "The certificate path is too long.");
            cur = issuer;
        }
    }

    public static int simpleVerify(CertPathValidator v, int verifyRange, String[] caCerts, int caCertCnt, byte[] cert) {
        try {
            chain(jca(cert), decodeAll(caCerts, caCertCnt), verifyRange == CertPathValidator.CERT_VERIFY_ONLY_USER);
            return 0;
        } catch (Exception e) {
            v.errBuff = text(msg(e));
            return code(e);
        }
    }

    public static int verify(CertPathValidator v, String confFile, String[] rootCerts, int rootCertCnt, int verifyRange,
                             boolean useCache, int revocationCheck, int certType, byte[] cert) {
        try {
            Properties conf = new Properties();
            try (InputStream in = new FileInputStream(confFile)) {
                conf.load(in);
            }
            File cacheDir = new File(new File(confFile).getParentFile(), conf.getProperty("CRL_CACHE_DIR", "crl"));
            int timeout = Integer.parseInt(conf.getProperty("TIMEOUT", "10000").trim());
            List<java.security.cert.X509Certificate> path = chain(jca(cert), decodeAll(rootCerts, rootCertCnt),
                    verifyRange == CertPathValidator.CERT_VERIFY_ONLY_USER);
            for (int i = 0; i + 1 < path.size(); i++) {
                boolean endCert = i == 0;
                if (endCert ? (revocationCheck & CertPathValidator.REVOKE_CHECK_CRL) == 0 : (revocationCheck & CertPathValidator.REVOKE_CHECK_ARL) == 0)
                    continue;
                java.security.cert.X509Certificate c = path.get(i), issuer = path.get(i + 1);
                X509CRL crl = fetchCrl(c, issuer, cacheDir, useCache, timeout);
                if (crl.isRevoked(c))
                    throw new Fail(ERR_REVOKED, "The certificate has been revoked. (serial " + c.getSerialNumber().toString(16) + ")");
            }
            return 0;
        } catch (Exception e) {
            v.errBuff = text(msg(e));
            return code(e);
        }
    }

    private static X509CRL fetchCrl(java.security.cert.X509Certificate c, java.security.cert.X509Certificate issuer, File cacheDir,
                                    boolean useCache, int timeout) throws Exception {
        List<String> urls = crlUrls(c);
        if (urls.isEmpty())
            throw new Fail(ERR, "The certificate has no CRL distribution point.");
        String url = urls.get(0);
        File cached = new File(cacheDir, hex(hash(1, url.getBytes("UTF-8"))) + ".crl");
        X509CRL crl = null;
        if (useCache && cached.isFile()) {
            try (InputStream in = new FileInputStream(cached)) {
                crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(in);
            }
            if (crl.getNextUpdate() != null && crl.getNextUpdate().before(new Date()))
                crl = null;
        }
        if (crl == null) {
            if (!url.startsWith("http://"))
                throw new Fail(ERR, "Unsupported CRL distribution point: " + url);
            URLConnection con = new URL(url).openConnection();
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            byte[] der;
            try (InputStream in = con.getInputStream()) {
                der = in.readAllBytes();
            } catch (Exception e) {
                throw new Fail(ERR, "The CRL could not be fetched from " + url + " (" + e.getMessage() + ")");
            }
            crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(der));
            if (useCache && (cacheDir.isDirectory() || cacheDir.mkdirs()))
                try (FileOutputStream out = new FileOutputStream(cached)) {
                    out.write(der);
                }
        }
        try {
            crl.verify(issuer.getPublicKey());
        } catch (Exception e) {
            throw new Fail(ERR, "The CRL signature is not valid. (" + url + ")");
        }
        return crl;
    }
}
