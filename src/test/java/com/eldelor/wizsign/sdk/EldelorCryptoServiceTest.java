package com.eldelor.wizsign.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import eldelor.jce.util.Base64;
import eldelor.jce.util.CipherUtil;

/**
 * SEED, ARIA, DES and DESede of EldelorCryptoService (CBC, PKCS#5 padding, Base64 text).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EldelorCryptoServiceTest {

	private static final String TEXT = "주문번호 20261219-0001 / amount=15000";

	@Test
	public void eachAlgorithmRoundTrips() {
		EldelorCryptoService s = new EldelorCryptoService();
		String k16 = "0123456789abcdef";
		String iv16 = "fedcba9876543210";
		String seed = s.SEED_EnCrypt(TEXT, k16, iv16);
		String aria = s.ARIA_EnCrypt(TEXT, k16, iv16);
		String des = s.DES_EnCrypt(TEXT, "k8k8k8k8", "iv8iv8iv");
		String desede = s.DESEDE_EnCrypt(TEXT, "0123456789abcdefghijklmn", "iv8iv8iv");

		assertEquals(TEXT, s.SEED_DeCrypt(seed, k16, iv16));
		assertEquals(TEXT, s.ARIA_DeCrypt(aria, k16, iv16));
		assertEquals(TEXT, s.DES_DeCrypt(des, "k8k8k8k8", "iv8iv8iv"));
		assertEquals(TEXT, s.DESEDE_DeCrypt(desede, "0123456789abcdefghijklmn", "iv8iv8iv"));
		assertNotEquals(seed, aria);
		// a wrong key leaves bad padding: no text comes back
		assertNull(s.SEED_DeCrypt(seed, "0123456789abcdeX", iv16));
		assertEquals("key, iv length != 16", s.ARIA_EnCrypt(TEXT, "short", iv16));
	}

	@Test
	public void ariaMatchesTheStandardVectors() throws Exception {
		// RFC 5794 appendix A: one block with a zero IV in CBC is the block cipher itself
		String pt = "00112233445566778899aabbccddeeff";
		String[][] v = {
			{ "000102030405060708090a0b0c0d0e0f", "d718fbd6ab644c739da95f3be6451778" },
			{ "000102030405060708090a0b0c0d0e0f1011121314151617", "26449c1805dbe7aa25a468ce263a9e79" },
			{ "000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f", "f92bd7c79fb72e2f2b8f80c1972d24fc" } };
		for (String[] t : v) {
			byte[] out = new CipherUtil("ARIA", Hex.decode(t[0]), new byte[16], true).doEncrypt(Hex.decode(pt));
			assertEquals(t[1], new String(Hex.encode(out)).substring(0, 32));
			byte[] back = new CipherUtil("ARIA", Hex.decode(t[0]), new byte[16], false).doDecrypt(out);
			assertEquals(pt, new String(Hex.encode(back)));
		}
	}

	@Test
	public void seedMatchesTheStandardVector() throws Exception {
		// RFC 4269 appendix B, first vector: zero key, plaintext 00..0f
		byte[] out = new CipherUtil("SEED", new byte[16], new byte[16], true).doEncrypt(Hex.decode("000102030405060708090a0b0c0d0e0f"));
		assertEquals("5ebac6e0054e166819aff1cc6d346cdb", new String(Hex.encode(out)).substring(0, 32));
		assertEquals(32, Base64.decode(Base64.encode2(out)).length);
	}
}
