package com.sybase.mobile.lib.client;

public class ODPClientListeners {
	/**
	 * Holds the credentials returned by IODPHTTPAuthChallengeListener. Both fields are public and
	 * can be changed after construction.
	 */
	public static class ODPHTTPAuthChallengeCredentials
	{
		public String sUserName;
		public String spassword;
		public ODPHTTPAuthChallengeCredentials(String sUserName, String spassword)
		{
			this.sUserName = sUserName;
			this.spassword = spassword;
		}

	}
	/**
	 * Listener that decides whether the server's certificates are trusted.
	 */
	public static interface IODPCertificateChallengeListener {
		/**
		 * Return true to accept the received certificates.
		 */
		public boolean isServerTrusted(LiteCertificateStore.ODPCertInfo[] received);
	}

	/**
	 * Listener that is called when the HTTP authentication is required.
	 */
	public static interface IODPHTTPAuthChallengeListener {
		public ODPHTTPAuthChallengeCredentials getCredentials(String sHost, String sProtocol, String sRealm);
	}

}
