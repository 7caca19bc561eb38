// Stand-in for the SUP messaging client library's class of the same name (the native client is not available here).
package com.sybase.mo;

public class MessagingClientException extends Exception {
	private static final long serialVersionUID = 1L;
	private int m_iErrorCode;

	public MessagingClientException(int iErrorCode, String sMessage) {
		super(sMessage);
		m_iErrorCode = iErrorCode;
	}

	public int getErrorCode() {
		return m_iErrorCode;
	}
}
