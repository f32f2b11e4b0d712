package com.eldelor.wizsign.others.smartchannel.crypt;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Entry point of the secure channel's crypto: message digests by name and the SEED data cipher.
 */
public class Crypto {
	private static Crypto instance;

	public static synchronized void initialize() {
		if (instance == null)
			instance = new Crypto();
	}

	public static synchronized Crypto getInstance() {
		initialize();
		return instance;
	}

	public Hash getHash(String name) throws Exception {
		return new Hash(MessageDigest.getInstance(name.toUpperCase(Locale.ROOT)));
	}

	public Algorithm getAlgorithm(String name) throws Exception {
		if (!"SEED".equalsIgnoreCase(name))
			throw new Exception("unsupported algorithm: " + name);
		return new Algorithm();
	}

	/** A digest whose hash(String) gives the lower-case hex digest of the UTF-8 text. */
	public static class Hash {
		private final MessageDigest md;

		Hash(MessageDigest md) {
			this.md = md;
		}

		public String hash(String text) throws Exception {
			byte[] d = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(d.length * 2);
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		}
	}
}
