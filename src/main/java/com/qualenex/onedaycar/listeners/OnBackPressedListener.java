/*
 * Declares a back-press callback that returns a boolean, beside the shared dispatch signature.
 */
package com.qualenex.onedaycar.listeners;

public interface OnBackPressedListener {

	Object dispatch(int op, Object... args);

	boolean onBackPressed();
}
