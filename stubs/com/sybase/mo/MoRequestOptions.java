// Stand-in for the SUP messaging client library's class of the same name (the native client is not available here).
package com.sybase.mo;

/**
 * Options of one remote call. After execute, the command is 101 when a reply came back.
 */
public class MoRequestOptions {
	private int m_iCommand = 0;
	private int m_iClientTimeout = 60;
	private boolean m_bNoAuthRequest = false;
	private String m_sSupRequestId = null;

	public void setCommand(int iCommand) {
		m_iCommand = iCommand;
	}

	public int getCommand() {
		return m_iCommand;
	}

	/** In seconds. */
	public void setClientTimeout(int iSeconds) {
		m_iClientTimeout = iSeconds;
	}

	int getClientTimeout() {
		return m_iClientTimeout;
	}

	public void setNoAuthRequest(boolean bNoAuth) {
		m_bNoAuthRequest = bNoAuth;
	}

	public void setSupRequestId(String sId) {
		m_sSupRequestId = sId;
	}

	String getSupRequestId() {
		return m_sSupRequestId;
	}
}
