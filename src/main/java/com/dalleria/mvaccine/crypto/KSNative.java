/*
 * Loads a native library, named by a decoded string, when the class initializes, and ignores a
 * link failure. Each native method forwards to KSNativeJni with the same arguments and returns its
 * result. verify chooses a hash id from the certificate's type, runs the PKCS#1 verification
 * through that path and turns a negative result into an exception.
 */
package com.dalleria.mvaccine.crypto;

import app.integrity.NativeLoader;

public final class KSNative {
    static {
        // Runs once, when the class is first initialized.
        String str = NativeStrings.decode("");
        // The library is absent here and its work is done in Java (KSNativeJni), so a failed load is passed over.
        try { NativeLoader.loadNative(str); } catch (UnsatisfiedLinkError e) { }
    }

    /**
     * Each wrapper passes its arguments through unchanged and checks neither lengths nor nulls, so
     * any argument checks happen in KSNativeJni.
     */
    public static int nativeEmeEncrypt(byte[] data, byte[] seed, int dataLen, byte[] output, int outputLen) { return com.dalleria.mvaccine.crypto.jni.KSNativeJni.emeEncrypt(data, seed, dataLen, output, outputLen); }
    public static int nativeGetDHK(byte[] priKey, byte[] pubKey) { return com.dalleria.mvaccine.crypto.jni.KSNativeJni.getDHK(priKey, pubKey); }
    public static int nativeGetDHPubKey(byte[] pubKey) { return com.dalleria.mvaccine.crypto.jni.KSNativeJni.getDHPubKey(pubKey); }
    public static int nativePbeDecode(byte[] key, byte[] in, int keyLen, byte[] out, int outLen) { return com.dalleria.mvaccine.crypto.jni.KSNativeJni.pbeDecode(key, in, keyLen, out, outLen); }
    public static int nativePkcs1Sign(byte[] data, byte[] priKey, int dataLen, byte[] sig, int sigLen, int hashId) { return com.dalleria.mvaccine.crypto.jni.KSNativeJni.pkcs1Sign(data, priKey, dataLen, sig, sigLen, hashId); }
    public static int nativePkcs1SignOther(byte[] data, byte[] priKey, int dataLen, byte[] sig, int sigLen, int hashId) { return com.dalleria.mvaccine.crypto.jni.KSNativeJni.pkcs1SignOther(data, priKey, dataLen, sig, sigLen, hashId); }
    public static int nativePkcs1SignOtherWithHash(byte[] data, byte[] pubKey, int dataLen, byte[] hash, int hashLen, int hashId) { return com.dalleria.mvaccine.crypto.jni.KSNativeJni.pkcs1SignOtherWithHash(data, pubKey, dataLen, hash, hashLen, hashId); }
    public static int nativePkcs1SignWithHash(byte[] data, byte[] pubKey, int dataLen, byte[] hash, int hashLen, int hashId) { return com.dalleria.mvaccine.crypto.jni.KSNativeJni.pkcs1SignWithHash(data, pubKey, dataLen, hash, hashLen, hashId); }
    public static int nativePkcs1Verify(byte[] data, int b64DataLen, byte[] pubKey, int dataLen, byte[] sig, int sigLen, int hashId) { return com.dalleria.mvaccine.crypto.jni.KSNativeJni.pkcs1Verify(data, b64DataLen, pubKey, dataLen, sig, sigLen, hashId); }

    /**
     * The hash id starts at 0 and becomes 8 or 9 from the type checks. A negative verification
     * result throws, while zero or positive results are returned unchanged.
     */
    public static int verify(byte[] data, byte[] key, byte[] cert) throws Exception {
        int sigId = 0;
        CertInfo info = new CertInfo(cert);
        if (info.type.equals("")) {
            sigId = 8;
        } else if (info.type.equals("")) {
            sigId = 9;
        }
        int result = nativePkcs1Verify(data, data.length, cert, cert.length, key, key.length, sigId);
        Logger2.log(NativeStrings.decode("") + result);
        if (result < 0) {
            throw new Exception(NativeStrings.decode(""));
        }
        return result;
    }
}
