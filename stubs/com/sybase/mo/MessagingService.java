// Stand-in for the SUP messaging client library's class of the same name (the native client is not available here).
package com.sybase.mo;

import android.content.Context;

public class MessagingService {
	public static class MoTelephonyListener {
		/** The native client watched the radio here; the stand-in connects over plain HTTP and needs nothing. */
		public static void initialize(Context context) {
		}
	}
}
