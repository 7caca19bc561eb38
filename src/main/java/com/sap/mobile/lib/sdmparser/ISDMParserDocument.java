package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.ISDMPersistable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines an interface to access the contents of parsed XML documents
 * or of dynamically created documents.
 * <p>
 * The interface serves two purposes:
 * 1. parsing of xml documents
 * 2. creation of xml documents
 *
 */
public interface ISDMParserDocument extends ISDMPersistable {
    /**
     * Special document name given to the root document.
     */
    public static final String ROOT_DOCUMENT_NAME = "ROOT";
    /**
     * Atom feed element at the root document.
     */
    public static final String ELEMENT_FEED = "feed";
    /**
     * Id element.
     */
    public static final String ELEMENT_ID = "id";
    /**
     * The Atom namespace identifier attached to xmlns:atom.
     */
    String XMLNS_ATOM_URI = "http://www.w3.org/2005/Atom";
    /**
     * The Atom Publishing namespace identifier attached to xmlns:app.
     */
    String XMLNS_APPLICATION_URI = "http://www.w3.org/2007/app";
    /**
     * The Entity data model namespace identifier attached to edm
     */
    String XMLNS_EDM_URI = "http://schemas.microsoft.com/ado/2007/05/edm";
    /**
     * The Gateway specific namespace identifier attached to sap
     */
    String XMLNS_SAP_URI = "http://www.sap.com/Protocols/SAPData";
    /**
     * The Entity data model namespace identifier attached to edmx
     */
    String XMLNS_EDMX_URI = "http://schemas.microsoft.com/ado/2007/06/edmx";
    /**
     * The Entity dataservices namespace identifier attached to m
     */
    String XMLNS_METADATA_URI = "http://schemas.microsoft.com/ado/2007/08/dataservices"
		    + "/metadata";
    /**
     * The Entity data model namespace identifier attached to m
     */
    String XMLNS_DATASERVICES_URI = "http://schemas.microsoft.com/ado/2007/08/dataservices";
    /**
     * The GenericPlayer specific namespace identifier attached to fc.
     */
    String XMLNS_GENERICPLAYER_URI = XMLNS_SAP_URI + "/GenericPlayer";
    
    /**
     * Patterns for parsing an edm:DateTime.
     * The order also indicates priority.
     */
    public static final String[] EDMDATETIME_PATTERNS = {
    	"yyyy-MM-dd'T'HH:mm:ss.SSSZZ",
    	"yyyy-MM-dd'T'HH:mm:ss.SSS",
    	"yyyy-MM-dd'T'HH:mm:ssZZ",
    	"yyyy-MM-dd'T'HH:mm:ss",
    	"yyyy-MM-dd'T'HH:mmZZ",
    	"yyyy-MM-dd'T'HH:mm"
    };
    /**
     * Patterns for edm:DateTimeOffset, tried in order like EDMDATETIME_PATTERNS. The unquoted
     * "0000" after SSS is literal text. It matches seven fractional digits only when the last four
     * are zeros.
     */
    public static final String[] EDMDATETIMEOFFSET_PATTERNS = {
        	"yyyy-MM-dd'T'HH:mm:ss.SSS0000ZZ",
        	"yyyy-MM-dd'T'HH:mm:ss.SSS0000",
        	"yyyy-MM-dd'T'HH:mm:ssZZ",
        	"yyyy-MM-dd'T'HH:mm:ss",
        	"yyyy-MM-dd'T'HH:mmZZ",
        	"yyyy-MM-dd'T'HH:mm"
        };
    /**
     * The pattern for parsing an edm:Time.
     * <p>
     */
    public static final String EDMTIME_PATTERN = "P((\\d+)Y)?((\\d+)M)?((\\d+)D)?"
    	+ "(T((\\d+)H)?((\\d+)M)?((\\d+)(\\.(\\d+))?S)?)?";
    /**
     * A prefix as it is used by OData as type information, e.g. the type serving to
     * represent a GUID is "Edm.Guid"
     */
    public static final String ATTRIBUTE_VALUEPREFIX_EDMTYPE = "EDM.";
    /**
     * Default mapping of namespace URIs to prefixes.
     */
    public static final Map<String, String> DEFAULT_PREFIXMAPPING
		    = new HashMap<String, String>();
    /**
     * The EDM simple types.
     */
    enum EDMSIMPLETYPES {
    	/**
    	 * Constants are the EDM type names upper-cased without the prefix, e.g. "Edm.Guid" becomes
    	 * GUID.
    	 */
    	BINARY,
    	BOOLEAN,
    	DATETIME,
    	TIME,
    	DATETIMEOFFSET,
    	DECIMAL,
    	FLOAT,
    	DOUBLE,
    	GUID,
    	SBYTE,
    	INT16,
    	INT32,
    	INT64,
    	BYTE,
    	STRING,
    	SINGLE
    }

    /**
     * This method returns the value of the attribute from the requested document.
     * The document might either be the one this method belongs to or no.
     *
     * @param path
     * path to the element, last element in the path is the attribute name,
     * following elements the element to lookup (all or no element prefixes
     * must be provided at once)
     *
     * @return
     * the attribute value or null if the element does not exist
     *
     * @throws IllegalArgumentException
     * if the length of the path is zero
     */
    public String getAttribute(final String... path) throws IllegalArgumentException;

    /**
     * Sets the attribute of the requested document to a value.
     * The document might either be the one this method belongs to or no.
     *
     * @param value
     * the new value of the attribute
     *
     * @param path
     * path to the element, last element in the path is the attribute name,
     * following elements the element to lookup (all or no element prefixes
     * must be provided at once)
     *
     * @throws IllegalArgumentException
     * if the length of the path is zero
     */
    public void putAttribute(final String value, final String... path)
		    throws IllegalArgumentException;

    /**
     * Returns the text value within the requested document.
     * The document might either be the one this method belongs to or no.
     *
     * @param path
     * path to the element (all or no element prefixes
     * must be provided at once)
     *
     * @return
     * the text or null if the element or data does not exist
     *
     * @throws IllegalArgumentException
     * if the length of the path is zero
     */
    public String getValue(final String... path) throws IllegalArgumentException;
    
    /**
	 * This method returns the values of all elements the given
	 * path segments describe.
	 *
	 * @param path
	 * path to the elements (all or no element prefixes
	 * must be provided at once)
	 *
	 * @throws IllegalArgumentException
	 * if the path is not valid
	 */
	public List<String> getValues(final String... path) throws IllegalArgumentException;

    /**
     * Sets the content of the requested document to a value.
     * The document might either be the one this method belongs to or no.
     *
     * @param value
     * the content of the element to set
     *
     * @param path
     * path to the element (all or no element prefixes
     * must be provided at once)
     *
     * @throws IllegalArgumentException
     * if the length of the path is zero
     */
    public void putValue(final String value, final String... path)
		    throws IllegalArgumentException;
    
    /**
     * Sets several text values at the given path at once. It is the value counterpart of
     * setDocuments and uses the same path convention as putValue.
     */
    public void setValues(final List<String> docs, final String... path)
    		throws IllegalArgumentException;

    /**
     * Returns the requested sub-document with given name.
     * If multiple documents with given name exist, the first is returned.
     *
     * @param path
     * path to the element (all or no element prefixes
     * must be provided at once)
     *
     * @return
     * child document or null if child does not exist
     *
     * @throws IllegalArgumentException
     * if the length of the path is zero
     */
    public ISDMParserDocument getDocument(final String... path)
    		throws IllegalArgumentException;
    
    /**
     * First document at the path whose attribute equals the given value, compared
     * case-sensitively.
     */
    public ISDMParserDocument getDocumentWithAttribute(
		    final String attribute,
		    final String attributeValue,
		    final String... path);
    
    /**
     * Same lookup, with ignoreCase choosing a case-insensitive comparison of the attribute value.
     */
    public ISDMParserDocument getDocumentWithAttribute(
		    final String attribute,
		    final String attributeValue,
		    final boolean ignoreCase,
		    final String... path);
    
    /**
     * All documents at the path, in contrast to getDocument, which returns only the first.
     */
    public List<ISDMParserDocument> getDocuments(final String... path)
		    throws IllegalArgumentException;

    /**
     * Returns all documents with the given attribute
     * given by the name of the attribute and the attribute value.
     *
     * @param attribute
     * the name of the attribute that must be included in the
     * document together with its value
     *
     * @param attributeValue
     * the value of the given attribute
     *
     * @param path
     * path to the elements (all or no element prefixes
     * must be provided at once)
     * 
     * @return all matching documents or an empty list if there are no matching
     * documents
     * 
     */
    public List<ISDMParserDocument> getDocumentsWithAttribute(
		    final String attribute,
		    final String attributeValue,
		    final String... path);
    
    /**
     * Same as the overload above, with optional case-insensitive matching of the attribute value.
     */
    public List<ISDMParserDocument> getDocumentsWithAttribute(
		    final String attribute,
		    final String attributeValue,
		    final boolean ignoreAttributeValueCase,
		    final String... path);
    
    /**
     * Like getDocumentsWithAttribute, but limited to the child documents at the path.
     */
    public List<ISDMParserDocument> getChildDocumentsWithAttribute(
		    final String attribute,
		    final String attributeValue,
		    final String... path) throws IllegalArgumentException;
    
    /**
     * Child lookup with optional case-insensitive matching of the attribute value.
     */
    public List<ISDMParserDocument> getChildDocumentsWithAttribute(
		    final String attribute,
		    final String attributeValue,
		    final boolean ignoreAttributeValueCase,
		    final String... path);
    
    /**
     * All values of the attribute named by the last path segment, the attribute counterpart of
     * getValues.
     */
    public List<String> getAttributes(final String... path)
		    throws IllegalArgumentException;
    
    /**
     * Attribute values taken from the child elements at the path.
     */
    public List<String> getChildAttributes(final String... path)
		    throws IllegalArgumentException;
    
    /**
     * Allows to set multiple sub-documents at once.
     *
     * @param docs
     * the documents to add
     *
     * @param path
     * path to the element (all or no element prefixes
     * must be provided at once)
     *
     * @throws IllegalArgumentException
     * if the length of the path is zero
     * 
     */
    public void setDocuments(final List<ISDMParserDocument> docs, final String... path)
		    throws IllegalArgumentException;

    /**
     * Puts exactly one sub-document at the given path.
     *
     * @param doc
     * the document to add
     *
     * @param path
     * path to the element (all or no element prefixes
     * must be provided at once)
     *
     * @throws IllegalArgumentException
     * if the length of the path is zero
     */
    public void putDocument(final ISDMParserDocument doc, final String... path)
		    throws IllegalArgumentException;

    /**
     * Sets several attribute values at once, the counterpart of getAttributes.
     */
    public void setAttributes(final List<String> docs, final String... path)
    		throws IllegalArgumentException;
    
    /**
     * This method removes the child documents at the given path.
     *
     * @param path
     * path to the element (all or no element prefixes
     * must be provided at once)
     *
     * @return
     * true if some child document have been removed
     *
     * @throws IllegalArgumentException
     * if the length of the path is zero
     */
    public boolean removeDocument(final String... path) throws IllegalArgumentException;
    
    /**
     * Removes a single attribute with the given name if exists.
     *
     * @param path
     * path to the element, last element in the path is the attribute name,
     * following elements the element to lookup (all or no element prefixes
     * must be provided at once)
     *
     * @return
     * true if some attributes have been removed
     */
    public boolean removeAttribute(final String... path);
    
    /**
     * Plural form of removeAttribute; returns true if at least one attribute was removed.
     */
    public boolean removeAttributes(final String... path);
    
    /**
     * Gives access to the attribute-value pairs. Be aware that
     * you should iterate the result only if you know that there
     * are no potentially duplicate keys. To access the attributs
     * values in other ways you should use the method getAttribute.
     *
     * @param path
     * path to the element (all or no element prefixes
     * must be provided at once)
     *
     * @return map between keys and attributes or null for a non existing element
     *
     * @throws IllegalArgumentException
     * if the length of the path is zero
     */
    public Map<String,String> getChildAttributeMap(final String... path)
    		throws IllegalArgumentException;

    /**
     * Sets the element name of the document at the given path.
     *
     * @param name
     * the name to set in the form
     * [prefix]:localName (the prefix is optional)
     *
     * @param path
     * path to the element
     *
     * @throws IllegalArgumentException
     * if trying to set an empty name
     */
    public void setElementName(final String name, final String... path)
		    throws IllegalArgumentException;
    
    /**
     * Returns the element name with the prefix.
     *
     * @return
     * the name
     */
    public String getElementName();
    
    /**
     * 
     * Returns a {@link java.lang.String}-Array containing the strings of the document.
     * 
     * @return An {@link java.lang.String}-Array containing the strings of the document.
     */
    public String[] getStrings();

    /**
     * Creates a clone of this document.
     *
     * @return
     * the cloned document
     */
    public ISDMParserDocument clone();
    
    /**
     * 
     * @param uri The URI of which the prefix shall be returned, if defined.
     * 
     * @throws IllegalArgumentException If the parameter is null.
     * 
     * @return the prefix identifying the namespace the URI is assigned to.
     *         <br/>
     *         If there's no prefix for that namespace defined it will return {@code null}
     */
    public String getPrefixForUri(String uri) throws IllegalArgumentException;
    
    /**
     * Returns the document as XML String
     *
     * @return
     * the XML string of the document
     */
    public String toXMLString();
}
