/*
 * Stand-in for the SDK's OData schema (the edmx:Edmx document), written from its callers in this project.
 */
package com.sap.mobile.lib.sdmparser;

public interface ISDMODataSchema extends ISDMParserDocument {

	public void setServiceDocument(ISDMODataServiceDocument serviceDocument);
}
