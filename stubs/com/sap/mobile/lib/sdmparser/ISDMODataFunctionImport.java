/*
 * Stand-in for the SDK's function import, written from SDMParser in this project.
 */
package com.sap.mobile.lib.sdmparser;

public interface ISDMODataFunctionImport {

	public enum RETURNTYPE_ENUM {
		RETURNTYPE_FEED, RETURNTYPE_ENTRY, RETURNTYPE_COMPLEX, RETURNTYPE_SIMPLE
	}

	public RETURNTYPE_ENUM getReturnTypeEnum();

	public String getEntitySet();
}
