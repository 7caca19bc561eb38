/*
 * Wraps a parsed service document: it reads the xml:base and xml:lang attributes, builds
 * collection and workspace wrappers from the document's workspace and collection elements, and
 * derives the $metadata URL from the base. It also holds a schema that a caller sets, and a map
 * from collection id to open search description that is created on the first set. write and read
 * extend the parent's persistence. After the parent's members come a one-character entry count and
 * then, for each entry, the collection id line, the implementation class name line and that
 * description's own data, so read must consume them in exactly this order.
 */
package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * OData Service Document
 * 
 * 
 */
public class SDMODataServiceDocument extends SDMParserDocument implements ISDMODataServiceDocument {
	/**
	 * schema
	 */
	protected ISDMODataSchema schema;
	/**
	 * collection's open search definitions
	 */
	protected Map<String, ISDMODataOpenSearchDescription> openSearchDescriptions;

	/**
	 * constructor
	 */
	public SDMODataServiceDocument() {
		super("service");
	}

	/**
	 * protected constructor
	 * @param routes
	 * @param values
	 */
	protected SDMODataServiceDocument(int[] routes, String[] values) {
		super(routes, values);
	}
	
	/**
	 * constructor taking a SDMParserDocument - NOT FOR APPLICATION USE!
	 * @param doc
	 */
	public SDMODataServiceDocument(SDMParserDocument doc) {
		super(doc);
	}
	
	//------------------------------------------------------------------------------------------------------
	// ISDMODataServiceDocument interface
	//------------------------------------------------------------------------------------------------------

	/**
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#getBaseUrl()
	 */
	public String getBaseUrl() {
		// Returns the raw xml:base attribute, which getSchemaUrl and both list methods build on.
		return getAttribute("xml:base");
	}

	/**
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#getSchemaUrl()
	 */
	public String getSchemaUrl() {
		// Resolves the relative reference "$metadata" against the base URL, so the schema location
		// follows from xml:base alone.
		return resolveUrl(getBaseUrl(), "$metadata");
	}

	/**
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#getLanguage()
	 */
	public String getLanguage() {
		return getAttribute("xml:lang");
	}

	/**
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#getAllCollections()
	 */
	public List<ISDMODataCollection> getAllCollections() {
		// Uses whatever prefix the document declared for the Atom Publishing Protocol namespace,
		// e.g. prefix "app" gives the path steps "app:workspace" and "app:collection".
		String prefix = this.prefixMapping.get("http://www.w3.org/2007/app");			
		List<ISDMParserDocument> collectionDocuments = 
			this.getDocuments(prefix + ":workspace", prefix + ":collection");
		List<ISDMODataCollection> resultList = new ArrayList<ISDMODataCollection>();
		String baseUrl = getBaseUrl();
		for(ISDMParserDocument collectionDocument : collectionDocuments) {
			// Each found document must be an SDMParserDocument, or the cast throws
			// ClassCastException.
			SDMODataCollection collection = new SDMODataCollection((SDMParserDocument)collectionDocument);
			// Every wrapper gets the same base URL, read once before the loop.
			collection.setBaseUrl(baseUrl);
			resultList.add(collection);
		}
		return resultList;
	}

	/**
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#getWorkspaces()
	 */
	public List<ISDMODataWorkspace> getWorkspaces() {
		// Same prefix lookup as getAllCollections, but the path stops at the workspace step.
		String prefix = this.prefixMapping.get("http://www.w3.org/2007/app");			
		List<ISDMParserDocument> documents = 
			this.getDocuments(prefix + ":workspace");
		List<ISDMODataWorkspace> resultList = new ArrayList<ISDMODataWorkspace>();
		String baseUrl = getBaseUrl();
		for(ISDMParserDocument document : documents) {
			SDMODataWorkspace workspace = new SDMODataWorkspace((SDMParserDocument)document);
			workspace.setBaseUrl(baseUrl);
			resultList.add(workspace);
		}
		return resultList;
	}
	
	/**
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#getSchema()
	 */
	public ISDMODataSchema getSchema() {
		return schema;
	}
	
	/**
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#setSchema(com.sap.mobile.lib.sdmparser.ISDMODataSchema)
	 */	
	public void setSchema(ISDMODataSchema schema) {
		// The schema is only kept in memory: write and read below do not include it.
		this.schema = schema;
	}

	/**
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#setOpenSearchDescription(String, com.sap.mobile.lib.sdmparser.ISDMODataOpenSearchDescription)
	 */	
	public void setOpenSearchDescription(String collectionId, ISDMODataOpenSearchDescription openSearchDescription) {
		// Both arguments are checked before the map is created, so a rejected call leaves the
		// document unchanged.
		if(openSearchDescription == null) {
			throw new IllegalArgumentException("Argument 'openSearchDescription' must not be null");
		}
		if(collectionId == null) {
			throw new IllegalArgumentException("Argument 'collectionId' must not be null");
		}
		if(openSearchDescriptions == null) {
			openSearchDescriptions = new HashMap<String, ISDMODataOpenSearchDescription>();
		}
		// A second call with the same collection id replaces the earlier description.
		openSearchDescriptions.put(collectionId, openSearchDescription);
	}

	/**
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument#getOpenSearchDescription(String)
	 */	
	public ISDMODataOpenSearchDescription getOpenSearchDescription(String collectionId) {
		if(collectionId == null) {
			throw new IllegalArgumentException("Argument 'collectionId' must not be null");
		}
		// Returns null both when nothing was ever set and when the id is unknown.
		return (openSearchDescriptions == null) ? null : openSearchDescriptions.get(collectionId);
	}	

	//------------------------------------------------------------------------------------------------------
	// Persistence
	//------------------------------------------------------------------------------------------------------

	/**
	 * Writes member variables to writer
	 * Method does not need to be called by application
	 * 
	 * @param writer
	 *            BufferedWriter expecting platform dependent line feeds
	 * @throws SDMPersistenceException
	 */
	public void write(BufferedWriter writer) throws SDMPersistenceException {
		
		// write members of parent class
		super.write(writer);
		
		// write new members of this class
		try {
			// The count goes out as a single character through write(int), and read picks it up
			// with reader.read(), so these two calls must stay paired.
			if(openSearchDescriptions == null) {
				writer.write(0);
			} else {
				writer.write(openSearchDescriptions.size());
				Set<Map.Entry<String, ISDMODataOpenSearchDescription>> entrySet = openSearchDescriptions.entrySet();
				for(Map.Entry<String, ISDMODataOpenSearchDescription> entry : entrySet) {
					// The entry order is id line, class name line, then the description's own
					// data.
					writer.write(entry.getKey());
					writer.newLine();
					ISDMODataOpenSearchDescription openSearchDescription = entry.getValue();
					// The class name lets read create the same implementation again by reflection.
					writer.write(openSearchDescription.getClass().getName());
					writer.newLine();
					// The next entry follows directly, so the description's read must consume
					// exactly what its write produced.
					openSearchDescription.write(writer);
				}
			}
		} catch (IOException e) {
			throw new SDMPersistenceException(e);
		}
	}

	/**
	 * Initialize from buffer
	 * Method does not need to be called by application
	 * 
	 * @param reader
	 *            BufferedReader expecting platform dependent line feeds
	 * @throws SDMPersistenceException
	 */
	public void read(BufferedReader reader) throws SDMPersistenceException {

		// read members of parent class
		super.read(reader);
		
		// read members of this class
		try {
			// read() returns -1 at end of stream, which the check below treats like a count of 0.
			int openSearchDescriptionCount = reader.read();
			// With a count of 0 the map is left as it was, which is null on a freshly built
			// instance.
			if(openSearchDescriptionCount > 0) {
				openSearchDescriptions = new HashMap<String, ISDMODataOpenSearchDescription>();
				for(int i=0; i<openSearchDescriptionCount; i++) {
					String collectionId = reader.readLine();
					// Reflection needs the named class on the classpath with an accessible
					// no-argument constructor, and a class that does not implement the interface
					// fails the cast.
					ISDMODataOpenSearchDescription openSearchDescription = 
							(ISDMODataOpenSearchDescription) Class.forName(reader.readLine()).newInstance();
					openSearchDescription.read(reader);
					openSearchDescriptions.put(collectionId, openSearchDescription);
				}
			}
		} catch (Exception e) {
			// Any failure, from I/O, reflection or the cast, surfaces as one
			// SDMPersistenceException that keeps the cause.
			throw new SDMPersistenceException(
				"Reading Open Search Sescriptions for SDMODataServiceDcoument failed", e);
		}
	}
}
