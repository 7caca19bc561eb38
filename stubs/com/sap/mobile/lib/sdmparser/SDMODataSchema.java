/*
 * Stand-in for the SDK's OData schema (the edmx:Edmx document), linked to its service document, written from its callers in this project.
 */
package com.sap.mobile.lib.sdmparser;

public class SDMODataSchema extends SDMParserDocument implements ISDMODataSchema {

	public SDMODataSchema(SDMParserDocument doc) {
		super(doc);
	}

	protected ISDMODataServiceDocument serviceDocument;

	@Override
	public void setServiceDocument(ISDMODataServiceDocument serviceDocument) {
		this.serviceDocument = serviceDocument;
	}
}
