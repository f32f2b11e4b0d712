package kr.co.dorvanix.coremis.keyboard.securitymode;

import android.app.Activity;

import java.util.ArrayList;

import kr.co.dorvanix.coremis.IPMain;

/**
 * MODE_CRYPTO: each key index is looked up in the key pattern fetched from the site server
 * (IPMain key values, stored encrypted with the site's CryptoBase); the keys are returned in
 * CLocalCryptoData format.
 */
public class CryptoMode extends SecurityModeBase {

	public CryptoMode(Activity activity) {
		super(activity);
	}

	@Override
	public String onDone(ArrayList<String> encIndexHistory) {
		try {
			ArrayList<String> keyValues = IPMain.getInstance(mActivity).getKeyValue();
			StringBuilder sb = new StringBuilder();
			for (String entry : encIndexHistory) {
				sb.append(getSiteCrypto().decryptString(keyValues.get(keyIndex(entry))));
			}
			return localEncrypt(sb.toString());
		} catch (Exception e) {
			return "";
		}
	}
}
