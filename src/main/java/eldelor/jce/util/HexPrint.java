package eldelor.jce.util;

/**
 * Hex text of byte arrays: prettyPrintHex separates the bytes with spaces (certificate details),
 * toHexString writes them in one run.
 */
public class HexPrint {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String prettyPrintHex(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(data.length * 3);
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(DIGITS[(data[i] >> 4) & 0x0f]).append(DIGITS[data[i] & 0x0f]);
		}
		return sb.toString();
	}

	public static String toHexString(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
		}
		return sb.toString();
	}
}
