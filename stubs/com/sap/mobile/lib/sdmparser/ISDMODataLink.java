/*
 * Stand-in for the SDK's Atom link, written from its callers in this project.
 */
package com.sap.mobile.lib.sdmparser;

public interface ISDMODataLink extends ISDMParserDocument {

	public String getHref();
}
