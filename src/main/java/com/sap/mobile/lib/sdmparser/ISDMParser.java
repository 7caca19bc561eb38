package com.sap.mobile.lib.sdmparser;

import java.io.InputStream;
import java.util.List;

/**
 * Interface for the parser for the connectivity library.
 * 
 */
public interface ISDMParser {

	/**
	 * The parse method supports only xml documents as input. It creates an
	 * object tree which can be accessed using {@link ISDMParserDocument#getValue(String[])},
	 * {@link ISDMParserDocument#getChildDocuments(String[])}, ...
	 * <p>
	 * 
	 * @param stream
	 *            the stream to read the document from
	 * 
	 * @return The skeleton of the parsed XML as an XML-type independent object
	 * 
	 * @throws SDMParserException
	 *             if document parsing belonging errors occur
	 * 
	 * @throws IllegalArgumentException
	 *             if the {@code stream} is {@code null}
	 */
	public abstract ISDMParserDocument parseXML(InputStream stream)
			throws SDMParserException, IllegalArgumentException;

	/**
	 * Parses the given String.
	 * <p>
	 * 
	 * @param data
	 *            the document to parse
	 * 
	 * @return the parsed document
	 * 
	 * @throws SDMParserException
	 *             if document parsing belonging errors occur
	 * 
	 * @throws IllegalArgumentException
	 *             if the {@code data} is {@code null}
	 */
	public abstract ISDMParserDocument parseXML(String data)
			throws SDMParserException, IllegalArgumentException;
	
	/**
	 * Parses an OData-Servicedocument {@link ISDMODataServiceDocument}
	 * 
	 * 
	 * @param stream
	 * 			the stream containging the received service document
	 * 
	 * @return The parsed Service Document as object tree preserving it's structure.
	 * 
	 * @throws SDMParserException
	 *             if document parsing belonging errors occur
	 * 
	 * @throws IllegalArgumentException
	 *             if the {@code stream} is {@code null}
	 */
	public abstract ISDMODataServiceDocument parseSDMODataServiceDocumentXML(InputStream stream)
			throws SDMParserException, IllegalArgumentException;

	public abstract ISDMODataServiceDocument parseSDMODataServiceDocumentXML(String data)
			throws SDMParserException, IllegalArgumentException;
	
	/**
	 * Parses OData entries into {@link ISDMODataEntry} objects.
	 * 
	 * @param stream
	 *            The Stream containing the responsed Entries.
	 * 
	 * @param collectionId
	 * 			  The collection id that the method will try to resolve getting the
	 * 			  Schema for the entries from the given {@code schema}.
	 * 
	 * @param schema
	 * 			  The {@link ISDMODataSchema} object
	 * 			  containing the description of the receiving entities.
	 * 
	 * @return The parsed Entries.
	 * 
	 * @throws SDMParserException
	 *             if document parsing belonging errors occur
	 * 
	 * @throws IllegalArgumentException
	 *             if the {@code stream}, {@code collectionId} or {@code schema} is {@code null}
	 */
	public abstract List<ISDMODataEntry> parseSDMODataEntriesXML(InputStream stream, String collectionId, ISDMODataSchema schema)
			throws SDMParserException, IllegalArgumentException;
	
	/**
	 * 
	 * @param data The document to parse.
	 * 
	 * @param collectionId The collection id that the method will try to resolve getting the
	 * 			  Schema for the entries from the given {@code schema}.
	 * 
	 * @param schema The {@link ISDMODataSchema} object
	 * 			  containing the description of the receiving entities.
	 * 
	 * @return The parsed Entries.
	 * 
	 * @throws SDMParserException if document parsing belonging errors occur.
	 * 
	 * @throws IllegalArgumentException	if the {@code data}, {@code collectionId} or {@code schema} is {@code null}
	 */
	public abstract List<ISDMODataEntry> parseSDMODataEntriesXML(String data, String collectionId, ISDMODataSchema schema)
			throws SDMParserException, IllegalArgumentException;
	
	/**
	 * Parses an OData-SchemaDocument {@link ISDMODataSchema}.
	 * 
	 * 
	 * @param stream
	 * 			the stream containing the received schema document
	 * 
	 * @param serviceDocument
	 * 			the {@link ISDMODataServiceDocument} that might
	 * 			have already been parsed for the same domain.
	 * 
	 * @return The parsed object tree preserving it's structure.
	 * 
	 * @throws SDMParserException
	 *             if document parsing belonging errors occur
	 * 
	 * @throws IllegalArgumentException
	 *             if the {@code stream} is {@code null}
	 */
	public abstract ISDMODataSchema parseSDMODataSchemaXML(InputStream stream, ISDMODataServiceDocument serviceDocument)
			throws SDMParserException, IllegalArgumentException;

	/**
	 * 
	 * @param data
	 * 			The data as String-object
	 * 
	 * @param serviceDocument
	 * 			the {@link ISDMODataServiceDocument} that might
	 * 			have already been parsed for the same domain.
	 * 
	 * @return The parsed {@link ISDMODataSchema} object.
	 * 		
	 * @throws SDMParserException
	 *             if document parsing belonging errors occur
	 * 
	 * @throws IllegalArgumentException
	 *             if the {@code data} is {@code null}
	 */
	public abstract ISDMODataSchema parseSDMODataSchemaXML(String data, ISDMODataServiceDocument serviceDocument)
			throws SDMParserException, IllegalArgumentException;
	
	
	/**
	 * Parses an OpenSearch-Descriptor
	 * 
	 * @param stream
	 * 			The stream containing the received OpenSearchDescription
	 * 
	 * @param collectionID
	 * 			the id belonging to the collection that the Description has been retrieved for.
	 * 
	 * @param odataDocument
	 * 			the {@link ISDMODataServiceDocument} for OData-specific settings
	 * 
	 * @return the {@link ISDMODataOpenSearchDescription} with the specified values
	 * 
	 * 
	 * @throws SDMParserException
	 *             if document parsing belonging errors occur
	 * 
	 * @throws IllegalArgumentException
	 *             if the {@code stream} is {@code null}
	 * 			   or if specified {@code collectionID} is null or an empty {@link java.lang.String}
	 */
	public abstract ISDMODataOpenSearchDescription parseSDMODataOpenSearchDescriptionXML(InputStream stream, 
			String collectionID, ISDMODataServiceDocument odataDocument)
			throws SDMParserException, IllegalArgumentException;
	
	/**
	 * Parses an OpenSearch-Descriptor
	 * 
	 * @param data
	 * 			The data to parse.
	 * 
	 * @param collectionID
	 * 			the id belonging to the collection that the Description has been retrieved for.
	 * 
	 * @param odataDocument
	 * 			the {@link ISDMODataServiceDocument} for OData-specific settings
	 * 
	 * @return the {@link ISDMODataOpenSearchDescription} with the specified values
	 * 
	 * 
	 * @throws SDMParserException
	 *             if document parsing belonging errors occur
	 * 
	 * @throws IllegalArgumentException
	 *             if the {@code data} is {@code null}
	 * 			   or if specified {@code collectionID} is null or an empty {@link java.lang.String}
	 */
	public abstract ISDMODataOpenSearchDescription parseSDMODataOpenSearchDescriptionXML(String data, 
			String collectionID, ISDMODataServiceDocument odataDocument)
			throws SDMParserException, IllegalArgumentException;
	
	
	/**
	 * Parses the result of a function import from a stream into entries, using the given schema to
	 * describe them.
	 */
	public abstract List<ISDMODataEntry> parseFunctionImportResultXML(InputStream stream, ISDMODataFunctionImport functionImport, ISDMODataSchema schema)
			throws SDMParserException, IllegalArgumentException;

	/**
	 * String variant of the stream overload above, with the same arguments and result.
	 */
	public abstract List<ISDMODataEntry> parseFunctionImportResultXML(String data, ISDMODataFunctionImport functionImport, ISDMODataSchema schema)
			throws SDMParserException, IllegalArgumentException;
	
	/**
	 * Parses an OData error document.
	 * 
	 * @param data
	 * 			the data to parse
	 * 
	 * @return
	 * 		the error
	 * 
	 * @throws SDMParserException
	 *             if document parsing belonging errors occur
	 * 
	 * @throws IllegalArgumentException
	 *             if the {@code data} is {@code null}
	 */
	public abstract ISDMODataError parseSDMODataErrorXML(String data) throws SDMParserException, IllegalArgumentException;
	
	/**
	 * Parses an OData error document.
	 * 
	 * @param data
	 * 			the data to parse
	 * 
	 * @return
	 * 		the error
	 * 
	 * @throws SDMParserException
	 *             if document parsing belonging errors occur
	 * 
	 * @throws IllegalArgumentException
	 *             if the {@code data} is {@code null}
	 */
	public abstract ISDMODataError parseSDMODataErrorXML(InputStream data) throws SDMParserException, IllegalArgumentException;
	
	/**
	 * 
	 * @param entry
	 * 		the object tree of the entry
	 * 
	 * @return the xml string
	 * 
	 * @throws SDMParserException
	 *             if document building belonging errors occur
	 * 
	 * @throws IllegalArgumentException
	 *             in case a wrong value is passed to a method
	 */
	public abstract String buildSDMODataEntryXML(ISDMODataEntry entry)
			throws SDMParserException, IllegalArgumentException;
	
	/**
	 * 
	 * @param document
	 * 		the object tree of the document
	 * 
	 * @return
	 *         The XML representation of the document
	 * 
	 * @throws SDMParserException
	 *             if document building belonging errors occur
	 * 
	 * @throws IllegalArgumentException
	 *             in case a wrong value is passed to a method
	 */
	public abstract String buildSDMODataDocumentXML(ISDMParserDocument document)
			throws SDMParserException, IllegalArgumentException;
	
}
