package eldelor.jce.provider;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * ARIA block cipher (KS X 1213, RFC 5794): 128-bit block, 128/192/256-bit key.
 * Bouncy Castle 1.46 has no ARIA. The four S-boxes are computed from their algebraic
 * definition: SB1 is x^-1 followed by the AES affine map, SB2 is B * x^247 + 0xE2,
 * SB3 and SB4 are their inverses.
 */
public class ARIAEngine implements BlockCipher {

	private static final int BLOCK_SIZE = 16;

	private static final byte[] SB1 = new byte[256];
	private static final byte[] SB2 = new byte[256];
	private static final byte[] SB3 = new byte[256];
	private static final byte[] SB4 = new byte[256];

	// rows of the matrix B of SB2; bit j of a row is the input bit j (bit 0 = least significant)
	private static final int[] B_ROWS = { 0x7a, 0xbc, 0xeb, 0xb9, 0x34, 0x81, 0xba, 0xcb };

	private static final byte[][] C = {
		hex("517cc1b727220a94fe13abe8fa9a6ee0"),
		hex("6db14acc9e21c820ff28b1d5ef5de2b0"),
		hex("db92371d2126e9700324977504e8c90e") };

	static {
		for (int x = 0; x < 256; x++) {
			int inv = gfPow(x, 254);
			int s1 = inv ^ rotl8(inv, 1) ^ rotl8(inv, 2) ^ rotl8(inv, 3) ^ rotl8(inv, 4) ^ 0x63;
			int p = gfPow(x, 247);
			int s2 = 0;
			for (int i = 0; i < 8; i++) {
				s2 |= (Integer.bitCount(B_ROWS[i] & p) & 1) << i;
			}
			s2 ^= 0xe2;
			SB1[x] = (byte) s1;
			SB2[x] = (byte) s2;
		}
		for (int x = 0; x < 256; x++) {
			SB3[SB1[x] & 0xff] = (byte) x;
			SB4[SB2[x] & 0xff] = (byte) x;
		}
	}

	private byte[][] roundKeys;

	public void init(boolean forEncryption, CipherParameters params) {
		if (!(params instanceof KeyParameter)) {
			throw new IllegalArgumentException("invalid parameter passed to ARIA init - " + params.getClass().getName());
		}
		byte[] key = ((KeyParameter) params).getKey();
		int len = key.length;
		if (len != 16 && len != 24 && len != 32) {
			throw new IllegalArgumentException("ARIA key must be 16, 24 or 32 bytes");
		}
		roundKeys = keySchedule(key, forEncryption);
	}

	public String getAlgorithmName() {
		return "ARIA";
	}

	public int getBlockSize() {
		return BLOCK_SIZE;
	}

	public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
		if (roundKeys == null) {
			throw new IllegalStateException("ARIA engine not initialised");
		}
		if (inOff + BLOCK_SIZE > in.length) {
			throw new DataLengthException("input buffer too short");
		}
		if (outOff + BLOCK_SIZE > out.length) {
			throw new DataLengthException("output buffer too short");
		}
		byte[] x = new byte[BLOCK_SIZE];
		System.arraycopy(in, inOff, x, 0, BLOCK_SIZE);
		int rounds = roundKeys.length - 1;
		for (int r = 1; r < rounds; r++) {
			xor(x, roundKeys[r - 1]);
			if ((r & 1) == 1) {
				sl1(x);
			} else {
				sl2(x);
			}
			x = diffuse(x);
		}
		xor(x, roundKeys[rounds - 1]);
		sl2(x);
		xor(x, roundKeys[rounds]);
		System.arraycopy(x, 0, out, outOff, BLOCK_SIZE);
		return BLOCK_SIZE;
	}

	public void reset() {
	}

	private static byte[][] keySchedule(byte[] key, boolean forEncryption) {
		int keyBits = key.length * 8;
		int rounds = keyBits == 128 ? 12 : (keyBits == 192 ? 14 : 16);
		int ck = keyBits == 128 ? 0 : (keyBits == 192 ? 1 : 2);
		byte[] kl = new byte[16];
		byte[] kr = new byte[16];
		System.arraycopy(key, 0, kl, 0, 16);
		System.arraycopy(key, 16, kr, 0, key.length - 16);

		byte[] w0 = kl;
		byte[] w1 = fo(w0, C[ck % 3]);
		xor(w1, kr);
		byte[] w2 = fe(w1, C[(ck + 1) % 3]);
		xor(w2, w0);
		byte[] w3 = fo(w2, C[(ck + 2) % 3]);
		xor(w3, w1);

		byte[][] w = { w0, w1, w2, w3 };
		int[] rot = { 19, 31, -61, -31, -19 };
		byte[][] ek = new byte[rounds + 1][];
		for (int i = 0; i <= rounds; i++) {
			int grp = i / 4;
			int j = i % 4;
			byte[] a = w[j];
			byte[] b = w[(j + 1) % 4];
			byte[] k = rotr(b, rot[grp]);
			xor(k, a);
			ek[i] = k;
		}
		if (forEncryption) {
			return ek;
		}
		byte[][] dk = new byte[rounds + 1][];
		dk[0] = ek[rounds];
		for (int i = 1; i < rounds; i++) {
			dk[i] = diffuse(ek[rounds - i]);
		}
		dk[rounds] = ek[0];
		return dk;
	}

	private static byte[] fo(byte[] d, byte[] rk) {
		byte[] x = d.clone();
		xor(x, rk);
		sl1(x);
		return diffuse(x);
	}

	private static byte[] fe(byte[] d, byte[] rk) {
		byte[] x = d.clone();
		xor(x, rk);
		sl2(x);
		return diffuse(x);
	}

	private static void sl1(byte[] x) {
		for (int i = 0; i < 16; i += 4) {
			x[i] = SB1[x[i] & 0xff];
			x[i + 1] = SB2[x[i + 1] & 0xff];
			x[i + 2] = SB3[x[i + 2] & 0xff];
			x[i + 3] = SB4[x[i + 3] & 0xff];
		}
	}

	private static void sl2(byte[] x) {
		for (int i = 0; i < 16; i += 4) {
			x[i] = SB3[x[i] & 0xff];
			x[i + 1] = SB4[x[i + 1] & 0xff];
			x[i + 2] = SB1[x[i + 2] & 0xff];
			x[i + 3] = SB2[x[i + 3] & 0xff];
		}
	}

	private static final int[][] A = {
		{ 3, 4, 6, 8, 9, 13, 14 }, { 2, 5, 7, 8, 9, 12, 15 }, { 1, 4, 6, 10, 11, 12, 15 }, { 0, 5, 7, 10, 11, 13, 14 },
		{ 0, 2, 5, 8, 11, 14, 15 }, { 1, 3, 4, 9, 10, 14, 15 }, { 0, 2, 7, 9, 10, 12, 13 }, { 1, 3, 6, 8, 11, 12, 13 },
		{ 0, 1, 4, 7, 10, 13, 15 }, { 0, 1, 5, 6, 11, 12, 14 }, { 2, 3, 5, 6, 8, 13, 15 }, { 2, 3, 4, 7, 9, 12, 14 },
		{ 1, 2, 6, 7, 9, 11, 12 }, { 0, 3, 6, 7, 8, 10, 13 }, { 0, 3, 4, 5, 9, 11, 14 }, { 1, 2, 4, 5, 8, 10, 15 } };

	private static byte[] diffuse(byte[] x) {
		byte[] y = new byte[16];
		for (int i = 0; i < 16; i++) {
			int v = 0;
			for (int j : A[i]) {
				v ^= x[j];
			}
			y[i] = (byte) v;
		}
		return y;
	}

	private static void xor(byte[] a, byte[] b) {
		for (int i = 0; i < 16; i++) {
			a[i] ^= b[i];
		}
	}

	// 128-bit right rotation by n bits (a negative n rotates left)
	private static byte[] rotr(byte[] a, int n) {
		n = ((n % 128) + 128) % 128;
		byte[] r = new byte[16];
		int bytes = n / 8;
		int bits = n % 8;
		for (int i = 0; i < 16; i++) {
			int hi = a[(i - bytes + 16) % 16] & 0xff;
			int lo = a[(i - bytes - 1 + 32) % 16] & 0xff;
			r[i] = (byte) ((hi >>> bits) | (lo << (8 - bits)));
		}
		return r;
	}

	private static int rotl8(int v, int n) {
		return ((v << n) | (v >>> (8 - n))) & 0xff;
	}

	private static int gfMul(int a, int b) {
		int r = 0;
		while (b != 0) {
			if ((b & 1) != 0) {
				r ^= a;
			}
			a <<= 1;
			if ((a & 0x100) != 0) {
				a ^= 0x11b;
			}
			b >>>= 1;
		}
		return r;
	}

	private static int gfPow(int x, int e) {
		int r = 1;
		int base = x;
		while (e > 0) {
			if ((e & 1) != 0) {
				r = gfMul(r, base);
			}
			base = gfMul(base, base);
			e >>>= 1;
		}
		return x == 0 ? 0 : r;
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
