package kr.co.dorvanix.coremis.keyboard.securitymode;

import android.app.Activity;

import java.util.ArrayList;

/**
 * MODE_PLAIN1: the keys through the keypad's own layout, as plain text.
 */
public class PlainMode extends SecurityModeBase {

	public PlainMode(Activity activity) {
		super(activity);
	}

	@Override
	public String onDone(ArrayList<String> encIndexHistory) {
		try {
			return localKeys(encIndexHistory);
		} catch (Exception e) {
			return "";
		}
	}
}
