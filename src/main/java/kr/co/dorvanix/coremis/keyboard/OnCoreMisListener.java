package kr.co.dorvanix.coremis.keyboard;

import android.view.View;

/**
 * Told of each character key pressed on the keypad (CoreMisView).
 */
public interface OnCoreMisListener {
	public void onKeyClick(View v);
}
