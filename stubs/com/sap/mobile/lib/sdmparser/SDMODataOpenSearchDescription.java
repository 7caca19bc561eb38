/*
 * Stand-in for the SDK's open search description, written from its callers in this project. It
 * is persisted with its service document, which recreates it through the no-argument constructor.
 */
package com.sap.mobile.lib.sdmparser;

public class SDMODataOpenSearchDescription extends SDMParserDocument implements ISDMODataOpenSearchDescription {

	protected String baseUrl;

	public SDMODataOpenSearchDescription() {
		super("OpenSearchDescription");
	}

	public SDMODataOpenSearchDescription(SDMParserDocument doc) {
		super(doc);
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
