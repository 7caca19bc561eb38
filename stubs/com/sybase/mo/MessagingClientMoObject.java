// Stand-in for the SUP messaging client library's class of the same name (the native client is not available here).
package com.sybase.mo;

/**
 * Base of the remote calls: collects parameters, then execute sends them to a server object and
 * method through MessagingClientLib; output parameters hold the reply afterwards.
 */
public class MessagingClientMoObject {
	protected MoParamList m_oParamList = new MoParamList();

	public void clearParams() {
		m_oParamList.clear();
	}

	public void createParam(String sName, int iDataType, boolean bOutput, Object oValue) {
		m_oParamList.add(new MoParam(sName, iDataType, bOutput, oValue));
	}

	public MoParam getParam(String sName) {
		return m_oParamList.getParamByName(sName);
	}

	public void execute(MoRequestOptions oOptions, String sObject, String sMethod) throws MoException {
		MessagingClientLib.getInstance().execute(oOptions, sObject, sMethod, m_oParamList);
	}
}
