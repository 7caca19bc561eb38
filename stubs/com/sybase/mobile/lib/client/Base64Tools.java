// Stand-in for the SUP client library's class of the same name.
package com.sybase.mobile.lib.client;

import java.util.Base64;

public class Base64Tools {
	/** Standard Base64 on one line, e.g. "user1:pw" gives "dXNlcjE6cHc=". */
	public static String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
