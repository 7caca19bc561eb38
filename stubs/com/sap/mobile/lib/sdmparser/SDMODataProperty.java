/*
 * Stand-in for the SDK's OData property, written from its callers in this project.
 */
package com.sap.mobile.lib.sdmparser;

public class SDMODataProperty extends SDMParserDocument implements ISDMODataProperty {

	public SDMODataProperty(SDMParserDocument doc) {
		super(doc);
	}
}
