// Stand-in for the SUP messaging client library's class of the same name (the native client is not available here).
package com.sybase.mo;

public class MoBinary {
	private byte[] m_abBytes;

	public MoBinary(byte[] abBytes) {
		m_abBytes = abBytes;
	}

	public byte[] getBytes() {
		return m_abBytes;
	}
}
