/*
 * Stand-in for the passport library's conversion helper, written from its callers in this project.
 */
package com.sap.jdsr.util;

public class ConvertHelper {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Two upper-case hex digits per byte; "" for null.
	 */
	public static String byteArrayToHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			chars[2 * i] = HEX[(bytes[i] >> 4) & 0x0F];
			chars[2 * i + 1] = HEX[bytes[i] & 0x0F];
		}
		return new String(chars);
	}
}
