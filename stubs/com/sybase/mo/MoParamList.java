// Stand-in for the SUP messaging client library's class of the same name (the native client is not available here).
package com.sybase.mo;

import java.util.ArrayList;

public class MoParamList {
	private ArrayList<MoParam> m_aParams = new ArrayList<MoParam>();
	// Names the method when the server calls a registered MocaObject; the stand-in's server never does.
	private MoParam m_oMethodName = new MoParam("MethodName", 0, false, "");

	void add(MoParam oParam) {
		m_aParams.add(oParam);
	}

	void clear() {
		m_aParams.clear();
	}

	/** Null when no parameter has that name. */
	public MoParam getParamByName(String sName) {
		for (MoParam oParam : m_aParams) {
			if (oParam.getName().equals(sName))
				return oParam;
		}
		return null;
	}

	public MoParam getMethodNameParam() {
		return m_oMethodName;
	}
}
