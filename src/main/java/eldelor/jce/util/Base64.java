package eldelor.jce.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of the SDK (standard alphabet, no line breaks); Bouncy Castle does the coding.
 * Decoding skips white space.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return org.bouncycastle.util.encoders.Base64.encode(data);
	}

	public static String encode2(byte[] data) {
		return new String(encode(data), StandardCharsets.US_ASCII);
	}

	public static byte[] decode(String data) {
		return org.bouncycastle.util.encoders.Base64.decode(data);
	}

	public static byte[] decode(byte[] data) {
		return org.bouncycastle.util.encoders.Base64.decode(data);
	}
}
