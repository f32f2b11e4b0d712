package kr.co.dorvanix.coremis.keyboard.securitymode;

import android.app.Activity;

import java.security.SecureRandom;
import java.util.ArrayList;

import kr.co.dorvanix.coremis.IPMain;
import kr.co.dorvanix.coremis.corelib.util.crypto.CryptoBase;
import kr.co.dorvanix.coremis.corelib.util.crypto.FactoryCrypto;
import kr.co.dorvanix.coremis.keyboard.CLocalCryptoData;

/**
 * Turns the key history (each entry a key index encrypted with the site's CryptoBase, see
 * CoreMisView.addText) into the keypad's result string.
 */
public abstract class SecurityModeBase {
	/**
	 * The character of each global key index, as the keypads lay their keys out: lower-case pad
	 * 0-36, upper-case pad 37-73, special pad 74-110 (each: 36 keys, then space); the number pad
	 * uses 0-9.
	 */
	public static final String KEY_CHARS =
			"1234567890qwertyuiopasdfghjklzxcvbnm "
			+ "1234567890QWERTYUIOPASDFGHJKLZXCVBNM "
			+ "!@#$%^&*()`~-_=+\\|[]{};:'\",.<>/?!@#$ ";

	private static final String KEY_ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	public Activity mActivity;

	public SecurityModeBase(Activity activity) {
		mActivity = activity;
	}

	/**
	 * @return the result for the given history; "" when a key cannot be read back
	 */
	public abstract String onDone(ArrayList<String> encIndexHistory);

	public CryptoBase getSiteCrypto() {
		return IPMain.getInstance(mActivity).getLibSiteBase().getCryptoBase();
	}

	/** The key index held by one history entry. */
	public int keyIndex(String entry) {
		return Integer.parseInt(getSiteCrypto().decryptString(entry).trim());
	}

	/** The keys of the history through the keypad's own layout. */
	public String localKeys(ArrayList<String> history) {
		StringBuilder sb = new StringBuilder();
		for (String entry : history) {
			sb.append(KEY_CHARS.charAt(keyIndex(entry)));
		}
		return sb.toString();
	}

	/**
	 * The text in CLocalCryptoData format: type, 32-character key, 16-character IV, cipher text
	 * (AES-256-CBC), with a fresh random key and IV.
	 */
	public String localEncrypt(String plain) throws Exception {
		return new CLocalCryptoData().encryption(FactoryCrypto.TYPE_AES256,
				randomText(32).getBytes(), randomText(16).getBytes(), plain);
	}

	private static String randomText(int length) {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(KEY_ALPHABET.charAt(random.nextInt(KEY_ALPHABET.length())));
		}
		return sb.toString();
	}
}
