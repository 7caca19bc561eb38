// Stand-in for the SUP messaging client library's class of the same name (the native client is not available here).
package com.sybase.mo;

/**
 * One named parameter of a remote call. Data types: 0 string, 2 boolean, 6 binary, 7 int.
 * The server's reply overwrites the output parameters (bOutput) by name.
 */
public class MoParam {
	private String m_sName;
	private int m_iDataType;
	private Object m_oValue;

	MoParam(String sName, int iDataType, boolean bOutput, Object oValue) {
		m_sName = sName;
		set(iDataType, oValue);
	}

	void set(int iDataType, Object oValue) {
		m_iDataType = iDataType;
		m_oValue = oValue instanceof byte[] ? new MoBinary((byte[]) oValue) : oValue;
	}

	String getName() {
		return m_sName;
	}

	public int getDataType() {
		return m_iDataType;
	}

	public String getString() {
		return (String) m_oValue;
	}

	public int getInt() {
		return ((Integer) m_oValue).intValue();
	}

	public MoBinary getBinary() {
		return (MoBinary) m_oValue;
	}
}
