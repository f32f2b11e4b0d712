package com.eldelor;

import com.eldelor.wizsign.others.LogM;

/**
 * Debug output of the certificate SDK. Like LogM it prints only while LogM.IS_DEBUG is set;
 * it writes to the standard streams so that it also works outside Android (a/TEST mains).
 */
public class KCaseLogging {

	public static void print(Object o) {
		if (!LogM.isDebug()) {
			return;
		}
		if (o instanceof Throwable) {
			((Throwable) o).printStackTrace(System.out);
		} else {
			System.out.print(o);
		}
	}

	public static void println(Object o) {
		if (!LogM.isDebug()) {
			return;
		}
		if (o instanceof Throwable) {
			((Throwable) o).printStackTrace(System.out);
		} else {
			System.out.println(o);
		}
	}
}
