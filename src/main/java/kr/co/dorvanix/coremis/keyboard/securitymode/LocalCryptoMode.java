package kr.co.dorvanix.coremis.keyboard.securitymode;

import android.app.Activity;

import java.util.ArrayList;

/**
 * MODE_LOCALCRYPTO: the keys through the keypad's own layout, in CLocalCryptoData format.
 */
public class LocalCryptoMode extends SecurityModeBase {

	public LocalCryptoMode(Activity activity) {
		super(activity);
	}

	@Override
	public String onDone(ArrayList<String> encIndexHistory) {
		try {
			return localEncrypt(localKeys(encIndexHistory));
		} catch (Exception e) {
			return "";
		}
	}
}
