package kr.co.dorvanix.coremis.corelib.util.kisa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.util.ArrayList;
import java.util.HashSet;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class KisaCryptoTest {
	private static final byte[] ZERO = new byte[16];

	@Test
	public void seedCbcMatchesTheRfc4269VectorAndRoundTrips() {
		// RFC 4269 2.1: key 0, plain 00..0F -> 5EBAC6E0054E166819AFF1CC6D346CDB (first CBC block, IV 0)
		byte[] plain = Hex.decode("000102030405060708090a0b0c0d0e0f");
		CKisaSeedCBC zero = new CKisaSeedCBC(ZERO, ZERO);
		String rfc = zero.encryption(new String(plain));
		byte[] cipher = Base64.decode(rfc, Base64.DEFAULT);
		assertEquals(32, cipher.length);
		assertEquals("5ebac6e0054e166819aff1cc6d346cdb", new String(Hex.encode(cipher)).substring(0, 32));
		// an exact block multiple: the last block is padding only
		assertArrayEquals(plain, zero.decryptByteArray(rfc));

		// 280 bytes: the second 144-byte chunk fills outBuf, and close writes the last block after it
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 35; i++) {
			text.append("01234567");
		}
		CKisaSeedCBC seed = new CKisaSeedCBC(Hex.decode("00112233445566778899aabbccddeeff"), Hex.decode("0f0e0d0c0b0a09080706050403020100"));
		String enc = seed.encryption(text.toString());
		assertEquals(288, Base64.decode(enc, Base64.DEFAULT).length);
		assertEquals(text.toString(), seed.decryptString(enc));
		assertArrayEquals(text.toString().getBytes(), seed.decryptByteArray(enc));
	}

	@Test
	public void ctrDrbgDrawsDistinctIndicesBelowTheMaximum() {
		ArrayList<Integer> drawn = new CKisaCTRDRBG().getRandom(20, 10);
		assertEquals(10, new HashSet<Integer>(drawn).size());
		for (int i : drawn) {
			assertTrue(i >= 0 && i < 20);
		}
	}
}
