package com.soltato.dstoolkit.crypto;

import com.soltato.dstoolkit.exception.DSToolkitException;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA PKCS#1 v1.5 signature over SHA1 or SHA256 (JCA). The private key holds PKCS#8 bytes and the
 * public key SubjectPublicKeyInfo bytes, as the toolkit hands them out.
 */
public class Signature {
    private java.security.Signature engine;

    public void initSign(PrivateKey key, String hashAlg) throws DSToolkitException {
        try {
            engine = java.security.Signature.getInstance(jcaName(hashAlg));
            engine.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key.getKey())));
        } catch (DSToolkitException e) {
            throw e;
        } catch (Exception e) {
            throw new DSToolkitException("Signature init failed: " + e.getMessage());
        }
    }

    public byte[] sign(byte[] data) throws DSToolkitException {
        try {
            engine.update(data);
            return engine.sign();
        } catch (Exception e) {
            throw new DSToolkitException("Signing failed: " + e.getMessage());
        }
    }

    public void initVerify(PublicKey key, String hashAlg) throws DSToolkitException {
        try {
            engine = java.security.Signature.getInstance(jcaName(hashAlg));
            engine.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key.getKey())));
        } catch (DSToolkitException e) {
            throw e;
        } catch (Exception e) {
            throw new DSToolkitException("Signature init failed: " + e.getMessage());
        }
    }

    /** Throws when the signature does not verify. */
    public void verify(byte[] data, byte[] sig) throws DSToolkitException {
        boolean ok;
        try {
            engine.update(data);
            ok = engine.verify(sig);
        } catch (Exception e) {
            throw new DSToolkitException("Signature verification failed: " + e.getMessage());
        }
        if (!ok)
            throw new DSToolkitException("Signature verification failed.");
    }

    private static String jcaName(String hashAlg) throws DSToolkitException {
        switch (Algorithm.getHashAlg(hashAlg)) {
            case Algorithm.ALG_SHA256:
                return "SHA256withRSA";
            case Algorithm.ALG_MD5:
                return "MD5withRSA";
            default:
                return "SHA1withRSA";
        }
    }
}
