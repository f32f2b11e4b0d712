package com.dalleria.mvaccine.crypto.jni;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKeyFactory;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.PBEKeySpec;

/**
 * Stand-in for KSNative's native library (not in the project; its name is a hidden string): the nine
 * natives done in Java on JCA. Each returns the number of bytes written (0 for a good verify) or a
 * negative code: -1 failed check or crypto error, -2 bad argument, -3 output buffer too small.
 * <ul>
 * <li>hashId: 8 = SHA-1, 9 = SHA-256; 0 = SHA-256 for signing, and for verifying the hash named in
 *     the signature's DigestInfo.</li>
 * <li>Private keys are PKCS#8 DER; a public key is SubjectPublicKeyInfo DER or an X.509 certificate.</li>
 * <li>Pkcs1Sign signs data; Pkcs1SignOther signs a hash already made. The *WithHash forms give the
 *     EMSA-PKCS1-v1_5 block (modulus length of the public key) that an outside signer encrypts.</li>
 * <li>EmeEncrypt is EME-OAEP encoding (SHA-1, empty label) with the given seed, to outputLen bytes.</li>
 * <li>GetDHPubKey makes a DH key pair (2048-bit group) and gives its public value; GetDHK gives the
 *     secret agreed with a peer's public value, written to its first array.</li>
 * <li>PbeDecode opens a PKCS#8 EncryptedPrivateKeyInfo with the password key[0..keyLen).</li>
 * </ul>
 */
public final class KSNativeJni {
    private static final byte[] SHA1_PREFIX = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
    private static final byte[] SHA256_PREFIX = {0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20};

    private static KeyPair dhPair;

    private KSNativeJni() {
    }

    private static String hashName(int hashId) {
        return hashId == 8 ? "SHA-1" : hashId == 9 || hashId == 0 ? "SHA-256" : null;
    }

    private static byte[] digestInfo(String hash, byte[] h) {
        byte[] prefix = hash.equals("SHA-1") ? SHA1_PREFIX : SHA256_PREFIX;
        byte[] out = Arrays.copyOf(prefix, prefix.length + h.length);
        System.arraycopy(h, 0, out, prefix.length, h.length);
        return out;
    }

    private static int put(byte[] src, byte[] dst, int dstLen) {
        if (dst == null || src.length > Math.min(dstLen, dst.length))
            return -3;
        System.arraycopy(src, 0, dst, 0, src.length);
        return src.length;
    }

    static PublicKey publicKey(byte[] b, int len) throws Exception {
        byte[] der = Arrays.copyOf(b, len);
        try {
            return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der)).getPublicKey();
        } catch (Exception notCert) {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        }
    }

    private static java.security.PrivateKey privateKey(byte[] pkcs8) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
    }

    private static byte[] mgf1(byte[] seed, int len) throws Exception {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] out = new byte[len];
        for (int c = 0, off = 0; off < len; c++, off += 20) {
            sha1.update(seed);
            sha1.update(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
            byte[] h = sha1.digest();
            System.arraycopy(h, 0, out, off, Math.min(20, len - off));
        }
        return out;
    }

    public static int emeEncrypt(byte[] data, byte[] seed, int dataLen, byte[] output, int outputLen) {
        try {
            int k = outputLen;
            if (data == null || seed == null || seed.length < 20 || dataLen > data.length || dataLen > k - 42)
                return -2;
            byte[] db = new byte[k - 21];
            System.arraycopy(MessageDigest.getInstance("SHA-1").digest(), 0, db, 0, 20);
            db[db.length - dataLen - 1] = 1;
            System.arraycopy(data, 0, db, db.length - dataLen, dataLen);
            byte[] s = Arrays.copyOf(seed, 20);
            byte[] dbMask = mgf1(s, db.length);
            for (int i = 0; i < db.length; i++)
                db[i] ^= dbMask[i];
            byte[] seedMask = mgf1(db, 20);
            for (int i = 0; i < 20; i++)
                s[i] ^= seedMask[i];
            byte[] em = new byte[k];
            System.arraycopy(s, 0, em, 1, 20);
            System.arraycopy(db, 0, em, 21, db.length);
            return put(em, output, outputLen);
        } catch (Exception e) {
            return -1;
        }
    }

    public static synchronized int getDHPubKey(byte[] pubKey) {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("DH");
            g.initialize(2048);
            dhPair = g.generateKeyPair();
            return put(fixed(((DHPublicKey) dhPair.getPublic()).getY(), 256), pubKey, pubKey == null ? 0 : pubKey.length);
        } catch (Exception e) {
            return -1;
        }
    }

    public static synchronized int getDHK(byte[] priKey, byte[] pubKey) {
        try {
            if (dhPair == null || pubKey == null)
                return -2;
            DHPublicKey mine = (DHPublicKey) dhPair.getPublic();
            PublicKey peer = KeyFactory.getInstance("DH").generatePublic(new DHPublicKeySpec(new BigInteger(1, pubKey),
                    mine.getParams().getP(), mine.getParams().getG()));
            KeyAgreement ka = KeyAgreement.getInstance("DH");
            ka.init(dhPair.getPrivate());
            ka.doPhase(peer, true);
            return put(ka.generateSecret(), priKey, priKey == null ? 0 : priKey.length);
        } catch (Exception e) {
            return -1;
        }
    }

    private static byte[] fixed(BigInteger v, int len) {
        byte[] b = v.toByteArray();
        if (b.length == len)
            return b;
        byte[] out = new byte[len];
        int n = Math.min(b.length, len);
        System.arraycopy(b, b.length - n, out, len - n, n);
        return out;
    }

    public static int pbeDecode(byte[] key, byte[] in, int keyLen, byte[] out, int outLen) {
        try {
            EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo(in);
            char[] pw = new String(key, 0, keyLen, "UTF-8").toCharArray();
            Cipher c = Cipher.getInstance(epki.getAlgName());
            c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(epki.getAlgName()).generateSecret(new PBEKeySpec(pw)), epki.getAlgParameters());
            return put(epki.getKeySpec(c).getEncoded(), out, outLen);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int pkcs1Sign(byte[] data, byte[] priKey, int dataLen, byte[] sig, int sigLen, int hashId) {
        String hash = hashName(hashId);
        if (hash == null || data == null || dataLen > data.length)
            return -2;
        try {
            return pkcs1SignOther(MessageDigest.getInstance(hash).digest(Arrays.copyOf(data, dataLen)), priKey, -1, sig, sigLen, hashId);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int pkcs1SignOther(byte[] data, byte[] priKey, int dataLen, byte[] sig, int sigLen, int hashId) {
        String hash = hashName(hashId);
        if (hash == null || data == null || dataLen > data.length)
            return -2;
        try {
            Signature s = Signature.getInstance("NONEwithRSA");
            s.initSign(privateKey(priKey));
            s.update(digestInfo(hash, dataLen < 0 ? data : Arrays.copyOf(data, dataLen)));
            return put(s.sign(), sig, sigLen);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int pkcs1SignWithHash(byte[] data, byte[] pubKey, int dataLen, byte[] hash, int hashLen, int hashId) {
        String name = hashName(hashId);
        if (name == null || data == null || dataLen > data.length)
            return -2;
        try {
            return pkcs1SignOtherWithHash(MessageDigest.getInstance(name).digest(Arrays.copyOf(data, dataLen)), pubKey, -1, hash, hashLen, hashId);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int pkcs1SignOtherWithHash(byte[] data, byte[] pubKey, int dataLen, byte[] hash, int hashLen, int hashId) {
        String name = hashName(hashId);
        if (name == null || data == null || pubKey == null || dataLen > data.length)
            return -2;
        try {
            int k = (((java.security.interfaces.RSAPublicKey) publicKey(pubKey, pubKey.length)).getModulus().bitLength() + 7) / 8;
            byte[] t = digestInfo(name, dataLen < 0 ? data : Arrays.copyOf(data, dataLen));
            if (t.length + 11 > k)
                return -2;
            byte[] em = new byte[k];
            em[1] = 1;
            Arrays.fill(em, 2, k - t.length - 1, (byte) 0xff);
            System.arraycopy(t, 0, em, k - t.length, t.length);
            return put(em, hash, hashLen);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int pkcs1Verify(byte[] data, int dataLen, byte[] pubKey, int pubKeyLen, byte[] sig, int sigLen, int hashId) {
        if (data == null || pubKey == null || sig == null || dataLen > data.length || pubKeyLen > pubKey.length || sigLen > sig.length)
            return -2;
        byte[] t;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, publicKey(pubKey, pubKeyLen));
            t = rsa.doFinal(sig, 0, sigLen);
        } catch (Exception e) {
            return -1;
        }
        String name = t.length == 35 && Arrays.equals(Arrays.copyOf(t, 15), SHA1_PREFIX) ? "SHA-1"
                : t.length == 51 && Arrays.equals(Arrays.copyOf(t, 19), SHA256_PREFIX) ? "SHA-256" : null;
        if (name == null || (hashId != 0 && !name.equals(hashName(hashId))))
            return -1;
        try {
            byte[] h = MessageDigest.getInstance(name).digest(Arrays.copyOf(data, dataLen));
            return MessageDigest.isEqual(h, Arrays.copyOfRange(t, t.length - h.length, t.length)) ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
