/*
 * Prints a boxed banner to standard output giving the version from DSToolkit.getVersion() and the
 * last_update constant.
 */
package com.soltato.dstoolkit;

public class Version {
	public static void main(String[] args) throws Exception {
		System.out.println("\n\t<DSToolkitV30>");
		System.out.println("\t--------------------------------------------------------------");
		System.out.println("\tVersion\t\t: " + DSToolkit.getVersion());
		System.out.println("\tLast update\t: " + last_update);
		System.out.println("\t--------------------------------------------------------------");
		System.out.println("\tCopyright (C) 2004-2011 Sample Soft Co.,Ltd.. All rights reserved.");
	}
	
	/**
	 * Printed verbatim; it is kept apart from the version string that DSToolkit returns.
	 */
	public static final String last_update = "2011.10.30";
}
