package org.kisa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.util.ArrayList;
import java.util.HashSet;

import kr.co.dorvanix.coremis.corelib.util.kisa.CKisaCTRDRBG;
import kr.co.dorvanix.coremis.corelib.util.kisa.CKisaSeedCBC;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class KisaCryptoTest {
	private static final byte[] ZERO = new byte[16];

	@Test
	public void seedCbcMatchesTheRfc4269VectorAndRoundTrips() {
		// RFC 4269 2.1: key 0, plain 00..0F -> 5EBAC6E0054E166819AFF1CC6D346CDB (first CBC block, IV 0)
		byte[] cipher = Base64.decode(new CKisaSeedCBC(ZERO, ZERO).encryption(new String(Hex.decode("000102030405060708090a0b0c0d0e0f"))), Base64.DEFAULT);
		assertEquals(32, cipher.length);
		assertEquals("5ebac6e0054e166819aff1cc6d346cdb", new String(Hex.encode(cipher)).substring(0, 32));

		// longer than the callers' 128/144-byte chunks, and an exact block multiple
		byte[] key = Hex.decode("00112233445566778899aabbccddeeff");
		byte[] iv = Hex.decode("0f0e0d0c0b0a09080706050403020100");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			text.append("0123456789abcdef");
		}
		CKisaSeedCBC seed = new CKisaSeedCBC(key, iv);
		String enc = seed.encryption(text.toString());
		assertEquals(272, Base64.decode(enc, Base64.DEFAULT).length);
		assertEquals(text.toString(), seed.decryptString(enc));
		assertArrayEquals("abc".getBytes(), seed.decryptByteArray(seed.encryption("abc")));
	}

	@Test
	public void seedCbcRejectsBadKeysAndTruncatedInput() {
		assertNull(new CKisaSeedCBC(new byte[] {}, new byte[] {}).encryption("abc"));
		SEEDCBC cbc = new SEEDCBC();
		assertEquals(-1, cbc.init(SEEDCBC.DEC, new byte[15], ZERO));
		assertEquals(0, cbc.init(SEEDCBC.DEC, ZERO, ZERO));
		byte[] out = new byte[32];
		assertEquals(0, cbc.process(new byte[10], 0, 10, out, 0));
		assertEquals(-1, cbc.close(out, 0));
	}

	@Test
	public void ctrDrbgDrawsDistinctIndicesBelowTheMaximum() {
		ArrayList<Integer> drawn = new CKisaCTRDRBG().getRandom(20, 10);
		assertEquals(10, new HashSet<Integer>(drawn).size());
		for (int i : drawn) {
			assertTrue(i >= 0 && i < 20);
		}
		CTRDRBG a = new CTRDRBG();
		CTRDRBG b = new CTRDRBG();
		byte[] entropy = new byte[16];
		assertEquals(0, a.instantiate(CTRDRBG.ALGO_SEED, entropy, 16, new byte[8], 8, null, 0, CTRDRBG.USE_DERIVATION_FUNCTION));
		assertEquals(0, b.instantiate(CTRDRBG.ALGO_SEED, entropy, 16, new byte[8], 8, null, 0, CTRDRBG.USE_DERIVATION_FUNCTION));
		byte[] first = new byte[32];
		byte[] same = new byte[32];
		byte[] next = new byte[32];
		a.generate(first, 256, null, 0);
		b.generate(same, 256, null, 0);
		a.generate(next, 256, null, 0);
		assertArrayEquals(first, same);
		assertNotEquals(new String(Hex.encode(first)), new String(Hex.encode(next)));
		assertEquals(-1, new CTRDRBG().generate(first, 256, null, 0));
	}
}
