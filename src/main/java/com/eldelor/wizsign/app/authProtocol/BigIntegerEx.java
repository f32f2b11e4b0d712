/*
 * Wraps a BigInteger so its byte form drops the leading zero sign byte, and builds a secret key
 * from the first bytes of that form.
 */
package com.eldelor.wizsign.app.authProtocol;

import java.math.BigInteger;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class BigIntegerEx extends BigInteger {
    public static final long serialVersionUID = 1L;

    public BigIntegerEx(BigInteger bi) {
        super(bi.toString(10), 10);
    }

    @Override
    public byte[] toByteArray() {
        byte[] b;

        b = super.toByteArray();
        // 255 yields [0xFF] instead of [0x00, 0xFF]; zero yields an empty array.
        if (b[0] == 0) {
            byte[] temp = new byte[b.length - 1];
            System.arraycopy(b, 1, temp, 0, b.length - 1);
            return temp;
        }

        return super.toByteArray();
    }

    public SecretKey toSecretKey(String algorithm, int limit) {
        // The key uses only the first limit bytes.
        return new SecretKeySpec(this.toByteArray(), 0, limit, algorithm);
    }
}
