package com.eldelor.wizsign.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import eldelor.jce.util.Base64;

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
	public void ariaMatchesTheStandardVector() {
		// RFC 5794 A.1: key 00..0f turns 00112233445566778899aabbccddeeff into d718fbd6...
		// As the last CBC block after that plaintext XOR 0x10.., it decrypts to a whole padding
		// block, so text comes back only if ARIA gives the standard's answer.
		byte[] cipher = Hex.decode("10013223544576679889baabdccdfeef" + "d718fbd6ab644c739da95f3be6451778");
		String key = new String(Hex.decode("000102030405060708090a0b0c0d0e0f"));
		assertNotNull(new EldelorCryptoService().ARIA_DeCrypt(Base64.encode2(cipher), key, "fedcba9876543210"));
	}
}
