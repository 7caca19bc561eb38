/*
 * Stand-in for the SDK's OData error document, written from its callers in this project.
 */
package com.sap.mobile.lib.sdmparser;

public class SDMODataError extends SDMParserDocument implements ISDMODataError {

	public SDMODataError(SDMParserDocument doc) {
		super(doc);
	}
}
