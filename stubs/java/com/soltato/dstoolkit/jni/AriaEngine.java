package com.soltato.dstoolkit.jni;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Stand-in part of the native crypto library: the ARIA block cipher (KS X 1213, RFC 5794) as a
 * Bouncy Castle BlockCipher, since bcprov 1.46 has no ARIA. S-boxes: SB1 is the AES S-box
 * (affine map of x^254), SB2 an affine map of x^247 (matrix columns B_COLS, constant 0xE2),
 * SB3 and SB4 their inverses. Checked against RFC 5794 A.1.
 */
public class AriaEngine implements BlockCipher {
    private static final int[] B_COLS = {0xac, 0xc5, 0x12, 0xcf, 0x5b, 0x5f, 0x85, 0xee};
    private static final int[][] A = {
            {3, 4, 6, 8, 9, 13, 14}, {2, 5, 7, 8, 9, 12, 15}, {1, 4, 6, 10, 11, 12, 15}, {0, 5, 7, 10, 11, 13, 14},
            {0, 2, 5, 8, 11, 14, 15}, {1, 3, 4, 9, 10, 14, 15}, {0, 2, 7, 9, 10, 12, 13}, {1, 3, 6, 8, 11, 12, 13},
            {0, 1, 4, 7, 10, 13, 15}, {0, 1, 5, 6, 11, 12, 14}, {2, 3, 5, 6, 8, 13, 15}, {2, 3, 4, 7, 9, 12, 14},
            {1, 2, 6, 7, 9, 11, 12}, {0, 3, 6, 7, 8, 10, 13}, {0, 3, 4, 5, 9, 11, 14}, {1, 2, 4, 5, 8, 10, 15}};
    private static final String[] C = {"517cc1b727220a94fe13abe8fa9a6ee0", "6db14acc9e21c820ff28b1d5ef5de2b0",
            "db92371d2126e9700324977504e8c90e"};
    private static final int[] SB1 = new int[256], SB2 = new int[256], SB3 = new int[256], SB4 = new int[256];

    static {
        for (int x = 0; x < 256; x++) {
            int inv = x == 0 ? 0 : pow(x, 254);
            SB1[x] = inv ^ rotl8(inv, 1) ^ rotl8(inv, 2) ^ rotl8(inv, 3) ^ rotl8(inv, 4) ^ 0x63;
            int p = x == 0 ? 0 : pow(x, 247), y = 0xe2;
            for (int b = 0; b < 8; b++)
                if ((p >> b & 1) != 0)
                    y ^= B_COLS[b];
            SB2[x] = y;
        }
        for (int x = 0; x < 256; x++) {
            SB3[SB1[x]] = x;
            SB4[SB2[x]] = x;
        }
    }

    private byte[][] roundKeys;
    private int rounds;

    private static int mul(int a, int b) {
        int r = 0;
        while (b != 0) {
            if ((b & 1) != 0)
                r ^= a;
            a <<= 1;
            if ((a & 0x100) != 0)
                a ^= 0x11b;
            b >>= 1;
        }
        return r;
    }

    private static int pow(int x, int e) {
        int r = 1;
        for (int i = 0; i < e; i++)
            r = mul(r, x);
        return r;
    }

    private static int rotl8(int b, int n) {
        return ((b << n) | (b >> (8 - n))) & 0xff;
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] r = new byte[16];
        for (int i = 0; i < 16; i++)
            r[i] = (byte) (a[i] ^ b[i]);
        return r;
    }

    private static byte[] diffuse(byte[] x) {
        byte[] y = new byte[16];
        for (int i = 0; i < 16; i++)
            for (int j : A[i])
                y[i] ^= x[j];
        return y;
    }

    private static byte[] subst(byte[] x, boolean type1) {
        int[][] boxes = type1 ? new int[][]{SB1, SB2, SB3, SB4} : new int[][]{SB3, SB4, SB1, SB2};
        byte[] y = new byte[16];
        for (int i = 0; i < 16; i++)
            y[i] = (byte) boxes[i % 4][x[i] & 0xff];
        return y;
    }

    private static byte[] round(byte[] d, byte[] rk, boolean odd) {
        return diffuse(subst(xor(d, rk), odd));
    }

    /** 128-bit rotation to the right by n bits. */
    private static byte[] rotr(byte[] x, int n) {
        byte[] r = new byte[16];
        int q = n / 8, s = n % 8;
        for (int i = 0; i < 16; i++) {
            int hi = x[(i - q + 16) % 16] & 0xff, lo = x[(i - q - 1 + 32) % 16] & 0xff;
            r[i] = (byte) ((hi >>> s) | (lo << (8 - s)));
        }
        return r;
    }

    private static byte[] hex(String h) {
        byte[] b = new byte[16];
        for (int i = 0; i < 16; i++)
            b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    public void init(boolean forEncryption, CipherParameters params) {
        byte[] key = ((KeyParameter) params).getKey();
        if (key.length != 16 && key.length != 24 && key.length != 32)
            throw new IllegalArgumentException("ARIA key must be 16, 24 or 32 bytes");
        int idx = (key.length - 16) / 8;
        rounds = 12 + 2 * idx;
        byte[] kl = new byte[16], kr = new byte[16];
        System.arraycopy(key, 0, kl, 0, 16);
        System.arraycopy(key, 16, kr, 0, key.length - 16);
        byte[][] w = new byte[4][];
        w[0] = kl;
        w[1] = xor(round(w[0], hex(C[idx % 3]), true), kr);
        w[2] = xor(round(w[1], hex(C[(idx + 1) % 3]), false), w[0]);
        w[3] = xor(round(w[2], hex(C[(idx + 2) % 3]), true), w[1]);
        int[] rot = {19, 31, 128 - 61, 128 - 31, 128 - 19};
        byte[][] ek = new byte[20][];
        for (int r = 0; r < 5; r++)
            for (int i = 0; i < 4; i++)
                ek[4 * r + i] = xor(w[i], rotr(w[(i + 1) % 4], rot[r]));
        roundKeys = new byte[rounds + 1][];
        for (int i = 0; i <= rounds; i++) {
            if (forEncryption)
                roundKeys[i] = ek[i];
            else
                roundKeys[i] = (i == 0 || i == rounds) ? ek[rounds - i] : diffuse(ek[rounds - i]);
        }
    }

    public String getAlgorithmName() {
        return "ARIA";
    }

    public int getBlockSize() {
        return 16;
    }

    public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        if (roundKeys == null)
            throw new IllegalStateException("ARIA not initialised");
        if (inOff + 16 > in.length || outOff + 16 > out.length)
            throw new DataLengthException("buffer too short");
        byte[] x = new byte[16];
        System.arraycopy(in, inOff, x, 0, 16);
        for (int i = 1; i < rounds; i++)
            x = round(x, roundKeys[i - 1], i % 2 == 1);
        x = xor(subst(xor(x, roundKeys[rounds - 1]), false), roundKeys[rounds]);
        System.arraycopy(x, 0, out, outOff, 16);
        return 16;
    }

    public void reset() {
    }
}
