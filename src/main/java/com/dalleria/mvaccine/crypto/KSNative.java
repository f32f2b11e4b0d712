package com.dalleria.mvaccine.crypto;

import app.integrity.NativeLoader;

public final class KSNative {
    static {
        String str = NativeStrings.decode("");
        NativeLoader.loadNative(str);
    }

    public static native int nativeEmeEncrypt(byte[] data, byte[] seed, int dataLen, byte[] output, int outputLen);
    public static native int nativeGetDHK(byte[] priKey, byte[] pubKey);
    public static native int nativeGetDHPubKey(byte[] pubKey);
    public static native int nativePbeDecode(byte[] key, byte[] in, int keyLen, byte[] out, int outLen);
    public static native int nativePkcs1Sign(byte[] data, byte[] priKey, int dataLen, byte[] sig, int sigLen, int hashId);
    public static native int nativePkcs1SignOther(byte[] data, byte[] priKey, int dataLen, byte[] sig, int sigLen, int hashId);
    public static native int nativePkcs1SignOtherWithHash(byte[] data, byte[] pubKey, int dataLen, byte[] hash, int hashLen, int hashId);
    public static native int nativePkcs1SignWithHash(byte[] data, byte[] pubKey, int dataLen, byte[] hash, int hashLen, int hashId);
    public static native int nativePkcs1Verify(byte[] data, int b64DataLen, byte[] pubKey, int dataLen, byte[] sig, int sigLen, int hashId);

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
