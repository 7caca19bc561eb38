/*
 * Stand-in for the SDK's OData icon, written from its callers in this project.
 */
package com.sap.mobile.lib.sdmparser;

public class SDMODataIcon extends SDMParserDocument implements ISDMODataIcon {

	public SDMODataIcon(SDMParserDocument doc) {
		super(doc);
	}
}
