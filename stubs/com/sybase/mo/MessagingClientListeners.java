// Stand-in for the SUP messaging client library's class of the same name (the native client is not available here).
package com.sybase.mo;

import com.sybase.persistence.SSOCertManager;

public class MessagingClientListeners {
	public static interface ConnectionStateListener {
		/** errorCodeDetail above 0 reports a failure. */
		public void onConnectionStateChanged(eConnectionStatus status, int errorCode, int errorCodeDetail, String errorMessage);
	}

	public static interface ClientInitializeListener {
		public void onClientInitialize();
	}

	public static interface ConfigurationChangeListener {
		public void onConfigurationChange(int iPropertyID, Object oValue);
	}

	public static interface CertificateChallengeListener {
		public boolean isServerTrusted(SSOCertManager.CertInfo[] aoChain);
	}

	public static interface HTTPAuthChallengeListener {
		public HTTPAuthChallengeCredentials getCredentials(String sHost, String sRealm, String sAuthScheme);
	}

	public static class HTTPAuthChallengeCredentials {
		public String sUserName;
		public String sPassword;

		public HTTPAuthChallengeCredentials(String sUserName, String sPassword) {
			this.sUserName = sUserName;
			this.sPassword = sPassword;
		}
	}
}
