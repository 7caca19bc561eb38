/*
 * Stand-in for the SDK's service document collection; the base URL is the service document's, written from its callers in this project.
 */
package com.sap.mobile.lib.sdmparser;

public class SDMODataCollection extends SDMParserDocument implements ISDMODataCollection {

	public SDMODataCollection(SDMParserDocument doc) {
		super(doc);
	}

	protected String baseUrl;

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
