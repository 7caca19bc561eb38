/*
 * Stand-in for the SDK's function import result, written from SDMParser in this project: a complex
 * or simple result document read as an entry whose properties are the document's own children.
 */
package com.sap.mobile.lib.sdmparser;

public class SDMODataReturnTypeEntry extends SDMODataEntry {

	public SDMODataReturnTypeEntry(SDMParserDocument doc, ISDMODataFunctionImport functionImport,
			ISDMODataSchema schema) {
		super(doc);
		setCollectionId(functionImport.getEntitySet());
		setSchema(schema);
	}

	@Override
	public ISDMParserDocument getPropertiesDocument() {
		return this;
	}
}
