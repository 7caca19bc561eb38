/*
 * Builds random strings of the requested length from lowercase letters, uppercase letters and
 * digits, drawing each character from a SecureRandom.
 */
package com.sybase.mobile.lib.client;

import java.security.SecureRandom;
import java.util.Random;

public class SUPAndroidGlueUtil {

	public String generateGUID(int length) {
		Random rgen = new SecureRandom();
		int[][] stringArray = { { 26, 97 }, { 26, 65 }, { 10, 48 } };
		int CONNECTION_ID_LENGTH = length;
		StringBuffer sb = new StringBuffer();
		for (int x = 0; x < CONNECTION_ID_LENGTH; x++) {
			// Each row is {count, first char code}; a class is picked with equal odds, then an
			// offset below count is added, e.g. row {10, 48} yields '0'–'9'.
			int k = rgen.nextInt(stringArray.length);
			sb.append((char) (rgen.nextInt(stringArray[k][0]) + stringArray[k][1]));
		}
		return sb.toString();
	}
	
}
