// Stand-in for the SUP messaging client library's class of the same name (the native client is not available here).
package com.sybase.mo;

public class MoException extends Exception {
	private static final long serialVersionUID = 1L;
	private int m_iErrorCode;

	public MoException(int iErrorCode, String sMessage) {
		super(sMessage);
		m_iErrorCode = iErrorCode;
	}

	public int getErrorCode() {
		return m_iErrorCode;
	}

	@Override
	public String toString() {
		return "MoException " + m_iErrorCode + ": " + getMessage();
	}
}
