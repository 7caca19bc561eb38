// Stand-in for the SUP messaging client library's class of the same name (the native client is not available here).
package com.sybase.mo;

public enum eConnectionStatus {
	CONNECTED, DISCONNECTED
}
