/*
 * Declares a single method that takes an integer operation code and arguments.
 */
package com.qualenex.onedaycar.biometrics;

public interface Transaction {

	Object dispatch(int op, Object... args);

}
