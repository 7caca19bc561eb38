package com.sap.mobile.lib.sdmparser;

import java.util.List;

/**
 * Parsed OData service document, as returned by ISDMParser.parseSDMODataServiceDocumentXML.
 */
public interface ISDMODataServiceDocument extends ISDMParserDocument {

	/**
	 * The tag of the element containing information about the service.
	 */
	public static final String ELEMENT_SERVICE = "service";

	/**
	 * The tag of the element containing information about the workspace.
	 */
	public static final String ELEMENT_WORKSPACE = "workspace";

	/**
	 * The suffix for the metadata.
	 */
	public static final String URL_SUFFIX_METADATA = "$metadata";

	/**
	 * The attribute of the element containing the base URL.
	 */
	public static final String ATTRIBUTE_BASE = "xml:base";

	/**
	 * The attribute of the element containing the language.
	 */
	public static final String ATTRIBUTE_LANG = "xml:lang";

	/**
	 * The tag of the element containing the collection information.
	 */
	public static final String ELEMENT_COLLECTION = "collection";
	
	/**
	 * 
	 * @return the base url 
	 */
	public String getBaseUrl();
	
	/**
	 * @return the language of the data samples itself
	 * (not of some attributes!)
	 */
	public String getLanguage();
	
	
	/**
	 * Workspaces in document order.
	 */
	public List<ISDMODataWorkspace> getWorkspaces();
	
	
	/**
	 * Collections across all workspaces.
	 */
	public List<ISDMODataCollection> getAllCollections();
	
	public String getSchemaUrl();
	
	/**
	 * Attaches a separately parsed schema to this document.
	 */
	public void setSchema(ISDMODataSchema schema);
	
	public ISDMODataSchema getSchema();

	
	/**
	 * Descriptions are stored per collection ID; getOpenSearchDescription looks one up by the same
	 * ID.
	 */
	public void setOpenSearchDescription(String collectionID,
			ISDMODataOpenSearchDescription openSearchDescription);
	
	public ISDMODataOpenSearchDescription getOpenSearchDescription(String collectionID);

	
}
