// Stand-in for the SUP messaging client library's class of the same name (the native client is not available here).
package com.sybase.mo;

public class DataEncryption {
	/** The stand-in's settings store is not encrypted, so there is no key to set; null meant the default key. */
	public static void setPassword(String sPassword) {
	}
}
