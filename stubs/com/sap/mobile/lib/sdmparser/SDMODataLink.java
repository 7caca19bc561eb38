/*
 * Stand-in for the SDK's Atom link, written from its callers in this project.
 */
package com.sap.mobile.lib.sdmparser;

public class SDMODataLink extends SDMParserDocument implements ISDMODataLink {

	public SDMODataLink(SDMParserDocument doc) {
		super(doc);
	}

	@Override
	public String getHref() {
		return getAttribute("href");
	}
}
