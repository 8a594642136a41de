package common.helper.util;

/**
 * Turns bytes into a hex string, two digits a byte.
 */
public class HexConverter {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String toHex(byte[] bytes) {
		char[] hex = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask drops the sign bits that >> copies in for negative bytes, so the index
			// stays 0 to 15 and a byte of -1 gives "FF".
			hex[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0F];
			hex[i * 2 + 1] = DIGITS[bytes[i] & 0x0F];
		}
		return new String(hex);
	}
}
