package com.soltato.dstoolkit.pkcs;

import com.soltato.dstoolkit.crypto.PrivateKey;
import com.soltato.dstoolkit.exception.DSToolkitException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.generators.PKCS5S1ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.security.SecureRandom;

/**
 * Password-encrypted private keys (PKCS#8 EncryptedPrivateKeyInfo) with the Korean PKI scheme
 * seedCBCWithSHA1 (OID 1.2.410.200004.1.15): DK = PBKDF1-SHA1(password, salt, iterations),
 * SEED key = DK[0..16], IV = SHA1(DK[16..20])[0..16], SEED/CBC/PKCS5.
 */
public class Pkcs5 {
    public static final String SEED_CBC_WITH_SHA1 = "1.2.410.200004.1.15";
    private static final int ITERATIONS = 2048;

    public PrivateKey decrypt(byte[] encKey, String password) throws DSToolkitException {
        if (encKey == null || encKey.length == 0)
            throw new DSToolkitException("The private key is empty. You must input a value for it.");
        if (password == null)
            throw new DSToolkitException("The password is empty. You must input a value for it.");
        byte[] plain;
        try {
            EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(ASN1Sequence.getInstance(new ASN1InputStream(encKey).readObject()));
            AlgorithmIdentifier alg = info.getEncryptionAlgorithm();
            if (!SEED_CBC_WITH_SHA1.equals(alg.getObjectId().getId()))
                throw new DSToolkitException("Unsupported key encryption algorithm (" + alg.getObjectId().getId() + ").");
            ASN1Sequence params = ASN1Sequence.getInstance(alg.getParameters());
            byte[] salt = ((DEROctetString) params.getObjectAt(0)).getOctets();
            int count = ((DERInteger) params.getObjectAt(1)).getValue().intValue();
            plain = seed(false, password, salt, count, info.getEncryptedData());
        } catch (DSToolkitException e) {
            throw e;
        } catch (Exception e) {
            throw new DSToolkitException("The private key could not be decrypted: the password is wrong or the key is damaged.");
        }
        try {
            PrivateKeyInfo pki = new PrivateKeyInfo(ASN1Sequence.getInstance(new ASN1InputStream(plain).readObject()));
            RSAPrivateKeyStructure rsa = new RSAPrivateKeyStructure(ASN1Sequence.getInstance(pki.getPrivateKey()));
            return new PrivateKey("RSA", String.valueOf(rsa.getModulus().bitLength()), plain);
        } catch (Exception e) {
            throw new DSToolkitException("The private key could not be decrypted: the password is wrong or the key is damaged.");
        }
    }

    public byte[] encrypt(PrivateKey key, String password, String algo) throws DSToolkitException {
        if (key == null || key.getKey() == null)
            throw new DSToolkitException("The private key is empty. You must input a value for it.");
        if (password == null)
            throw new DSToolkitException("The password is empty. You must input a value for it.");
        if (!"SEED".equalsIgnoreCase(algo))
            throw new DSToolkitException("Unsupported key encryption algorithm (" + algo + ").");
        try {
            byte[] salt = new byte[8];
            new SecureRandom().nextBytes(salt);
            ASN1EncodableVector params = new ASN1EncodableVector();
            params.add(new DEROctetString(salt));
            params.add(new DERInteger(ITERATIONS));
            AlgorithmIdentifier alg = new AlgorithmIdentifier(new DERObjectIdentifier(SEED_CBC_WITH_SHA1), new DERSequence(params));
            byte[] enc = seed(true, password, salt, ITERATIONS, key.getKey());
            return new EncryptedPrivateKeyInfo(alg, enc).getEncoded();
        } catch (Exception e) {
            throw new DSToolkitException("The private key could not be encrypted: " + e.getMessage());
        }
    }

    private static byte[] seed(boolean encrypt, String password, byte[] salt, int count, byte[] in) throws Exception {
        PKCS5S1ParametersGenerator gen = new PKCS5S1ParametersGenerator(new SHA1Digest());
        gen.init(PBEParametersGenerator.PKCS5PasswordToBytes(password.toCharArray()), salt, count);
        byte[] dk = ((KeyParameter) gen.generateDerivedParameters(160)).getKey();
        byte[] key = new byte[16];
        System.arraycopy(dk, 0, key, 0, 16);
        SHA1Digest sha1 = new SHA1Digest();
        sha1.update(dk, 16, 4);
        byte[] ivFull = new byte[20];
        sha1.doFinal(ivFull, 0);
        byte[] iv = new byte[16];
        System.arraycopy(ivFull, 0, iv, 0, 16);

        PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()));
        c.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
        byte[] out = new byte[c.getOutputSize(in.length)];
        int n = c.processBytes(in, 0, in.length, out, 0);
        n += c.doFinal(out, n);
        byte[] res = new byte[n];
        System.arraycopy(out, 0, res, 0, n);
        return res;
    }
}
