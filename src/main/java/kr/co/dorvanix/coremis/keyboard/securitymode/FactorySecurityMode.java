package kr.co.dorvanix.coremis.keyboard.securitymode;

import android.app.Activity;

import kr.co.dorvanix.coremis.keyboard.CoreMis;

/**
 * Picks how the keypad's key history becomes the result string (CoreMis.MODE_*).
 */
public class FactorySecurityMode {

	/**
	 * MODE_CRYPTO: keys through the site's key pattern, result in CLocalCryptoData format.
	 * MODE_LOCALCRYPTO: keys through the keypad's own layout, result in CLocalCryptoData format.
	 * MODE_PLAIN1 and any other mode: keys through the keypad's own layout, result in plain text.
	 */
	public static SecurityModeBase createMisSite(Activity activity, int mode) {
		switch (mode) {
		case CoreMis.MODE_CRYPTO:
			return new CryptoMode(activity);
		case CoreMis.MODE_LOCALCRYPTO:
			return new LocalCryptoMode(activity);
		default:
			return new PlainMode(activity);
		}
	}
}
