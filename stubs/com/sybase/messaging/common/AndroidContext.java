// Stand-in for the SUP client library's class of the same name: holds the Android context for the messaging client.
package com.sybase.messaging.common;

import android.content.Context;

public class AndroidContext {
	private static Context context = null;

	public static void setContext(Context c) {
		context = c;
	}

	public static Context getContext() {
		return context;
	}
}
