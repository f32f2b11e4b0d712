package com.eldelor.wizsign.others;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks certificate files ("cert": .der, .cer, .crt) or private-key files ("key": .key)
 * in a certificate folder.
 */
public class CertFileFilter implements FileFilter {

	private final String type;

	public CertFileFilter(String type) {
		this.type = type;
	}

	public boolean accept(File file) {
		if (!file.isFile()) {
			return false;
		}
		String name = file.getName().toLowerCase();
		if ("cert".equals(type)) {
			return name.endsWith(".der") || name.endsWith(".cer") || name.endsWith(".crt");
		}
		if ("key".equals(type)) {
			return name.endsWith(".key");
		}
		return false;
	}
}
