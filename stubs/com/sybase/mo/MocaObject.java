// Stand-in for the SUP messaging client library's class of the same name (the native client is not available here).
package com.sybase.mo;

/**
 * An object the server may call on the device, registered with MessagingClientLib.register.
 */
public abstract class MocaObject {
	private String m_sName;

	public MocaObject(String sName) {
		m_sName = sName;
	}

	String getName() {
		return m_sName;
	}

	public abstract void run(String sURL, MoParamList oParamList) throws Exception;
}
