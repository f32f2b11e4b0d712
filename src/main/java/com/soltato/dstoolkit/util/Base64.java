package com.soltato.dstoolkit.util;

/**
 * Base64 text without line breaks, on Bouncy Castle's encoder.
 */
public class Base64 {
    public String encode(byte[] data) {
        return new String(org.bouncycastle.util.encoders.Base64.encode(data));
    }

    public byte[] decode(String data) {
        return org.bouncycastle.util.encoders.Base64.decode(data);
    }
}
