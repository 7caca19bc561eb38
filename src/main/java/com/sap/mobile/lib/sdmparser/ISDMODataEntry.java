package com.sap.mobile.lib.sdmparser;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Interface for values of the Element {@code atom:entry} in Atom Feeds
 * corresponding to OData-Entries.
 * 
 */
public interface ISDMODataEntry extends ISDMParserDocument {

	/**
	 * The Atom tag {@code atom:entry}.
	 */
	public static final String ELEMENT_ENTRY = "entry";
	
	/**
	 * The Atom tag {@code atom:author}.
	 */
	public static final String ELEMENT_AUTHOR = "author";
	
	/**
	 * The Atom Tag {@code atom:name}.
	 */
	public static final String ELEMENT_NAME = "name";
	
	/**
	 * The Atom Tag {@code atom:title}.
	 */
	public static final String ELEMENT_TITLE = "title";
	
	/**
	 * The Atom Tag {@code atom:summary}
	 */
	public static final String ELEMENT_SUMMARY = "summary";
	
	/**
	 * The Atom Tag {@code atom:updated}
	 */
	public static final String ELEMENT_UPDATED = "updated";
	
	/**
	 * The Atom Tag {@code atom:category}
	 */
	public static final String ELEMENT_CATEGORY = "category";
	
	/**
	 * The Atom Tag {@code atom:link}
	 */
	public static final String ELEMENT_LINK = "link";
	
	/**
	 * The Atom Tag {@code atom:content}
	 */
	public static final String ELEMENT_CONTENT = "content";
	
	/**
	 * The attribute {@code semantics}.
	 */
	public static final String ATTRIBUTE_SEMANTICS = "semantics";
	
	/**
	 * The {@value} as the value of the Attribute {@code semantics}.
	 */
	public static final String ATTRIBUTE_VALUE_SEMANTICS_ACTION = "action";
	
	/**
	 * The {@code term}-Attribute of the Tag {@code category}.
	 */
	public static final String ATTRIBUTE_TERM = "term";
	
	
	/**
	 * The string for separating the levels in tag names
	 * (e.g. within {@link #getPropertyValue(String...)})
	 */
	public static final String PROPERTY_LEVEL_SEPARATOR = " ";

	/**
	 * 
	 * @return the unique identifier of the OData-Entry
	 */
	public String getId();

	/**
	 * 
	 * @return the collection-ID associated with the OData-Entry
	 */
	public String getCollectionId();

	/**
	 * 
	 * @return the filter-URL
	 */
	public String getFilterUrl();

	/**
	 * 
	 * @return the date of last update as {@link java.util.Date}-object
	 */
	public Date getLastUpdated();
	
	/**
	 * 
	 * @return The {@link ISDMODataSchema}-Object associated with the entry.
	 */
	public ISDMODataSchema getSchema();

	/**
	 * 
	 * @param id Sets the unique ID of the entry.
	 * 
	 * @throws IllegalArgumentException if the id cannot be set.
	 */
	public void putId(String id) throws IllegalArgumentException;
	
	/**
	 * 
	 * @param collectionId Sets the collection-ID associated with the OData-Entry
	 */
	public void setCollectionId(String collectionId);
	
	/**
	 * 
	 * @param schema Sets the schema associated with the entry.
	 */
	public void setSchema(ISDMODataSchema schema);
	
	/**
	 * 
	 * @return The name of the Author
	 */
	public String getAuthorName();
	
	/**
	 * 
	 * @param authorName Sets the name of the Author.
	 */
	public void setAuthorName(String authorName);
	
	/**
	 * 
	 * @return The title of the OData-Entry.
	 */
	public String getTitle();
	
	/**
	 * 
	 * @param title Sets the title of the OData-Entry.
	 */
	public void setTitle(String title);
	
	/**
	 * 
	 * @return The Summary associated with the OData-Entry.
	 */
	public String getSummary();
	
	/**
	 * 
	 * @param summary Sets the Summary associated with the OData-Entry.
	 */
	public void setSummary(String summary);
	
	/**
	 * 
	 * @return An {@link java.util.List} of {@link ISDMODataLink}s
	 * 			describing action Links allowed on the entry associated.
	 */
	public List<ISDMODataLink> getActionLinks();
	
	/**
	 * 
	 * @return An {@link java.util.List} of Links
	 * 			describing the Links of OData-Response.
	 */
	public List<ISDMODataLink> getLinks();
	
	/**
	 * 
	 * @return An {@link java.util.List} of {@link ISDMODataLink}s
	 * 	describing the Links to related data.
	 */
	public List<ISDMODataLink> getRelatedDataLinks();
	
	/**
	 * 
	 * <p>
	 * When working with properties both the property's name and value
	 * are retrieved as strings.
	 * 
	 * @return
	 * 		a map between properties
	 * 		and their values
	 */
	public Map<String, String> getPropertyValues();
	
	/**
	 * Retrieves the values of the key properties of the entry.
	 * 
	 * @return an {@link java.util.Map}-object containing the name-value pairs (always as {@link java.lang.String}).
	 * 
	 */
	public Map<String, String> getKeyPropertyValues();
	
	/**
	 * This method can be used to analyze the responded entry.
	 * <p>
	 * @return the properties marked as SAP searchable
	 */
	public List<ISDMODataProperty> getSAPSearchablePropertiesData();
	
	/**
	 * This method can be used to analyze the responded entry.
	 * <p>
	 * @return the properties used in search
	 */
	public List<ISDMODataProperty> getGPUseInSearchPropertiesData();
	
	/**
	 * This method can be used to analyze the responded entry.
	 * <p>
	 * @return the properties visible in lists
	 */
	public List<ISDMODataProperty> getGPVisibleInListPropertiesData();
	
	/**
	 * This method can be used to analyze the responded entry.
	 * <p>
	 * @return the properties visible in details
	 */
	public List<ISDMODataProperty> getGPVisibleInDetailPropertiesData();
	
	/**
	 * 
	 * @return A List of {@link ISDMODataIcon}-Elements corresponding to the {@code icon} Tags
	 * 	       beneath the {@code properties}-Tag
	 */
	public List<ISDMODataIcon> getIcons();
	
	/**
	 * 
	 * @return A list of {@link ISDMODataProperty}s of the entry.
	 */
	public List<ISDMODataProperty> getPropertiesData();
		
	/**
	 * 
	 * @return An {@link ISDMParserDocument}
	 * 			corresponding to the Properties-Element.
	 */
	public ISDMParserDocument getPropertiesDocument();
		
	
	/**
	 * Retrieves all properties of the "properties" element within the entry
	 * that have the given attribute with the given value.
	 * 
	 * @param attributeName
	 * 			the name of the attribute which must exist in the property
	 * 			to consider it
	 * @param attributeValue
	 * 			the value of the attribute to accept a property
	 * @param ignoreCase
	 * 			whether the attribute value is compared ignoring case
	 * 	 
	 * @return all properties with the given attribute 
	 */
	public List<ISDMODataProperty> getPropertiesDataWithAttribute(
			String attributeName, String attributeValue, boolean ignoreCase);
	
	/**
	 * Retrieves all properties that have the given attribute with the given value.
	 */
	public List<ISDMODataProperty> getPropertiesDataWithAttribute(
			String attributeName, String attributeValue);
	
	/**
	 * This method retrieves the property value as a
	 * string from the given path.
	 * 
	 * @param path
	 * 			the path to lookup in the maps
	 * 
	 * @return
	 * 		null or the value
	 * 
	 * @throws IllegalArgumentException
	 * 			if the path is not valid
	 */
	public String getPropertyValue(final String... path) throws IllegalArgumentException;
	
	/**
	 * This method retrieves the property value as a parsed
	 * object from the given path.
	 * 
	 * @param path
	 * 			the path to lookup in the maps
	 * 
	 * @return
	 * 		null or the value
	 * 
	 * @throws ClassCastException
	 * 			if the value can not be parsed
	 */
	public <T> T getPropertyValueParsed(final String... path) throws ClassCastException;
	
	/**
	 * This method retrieves a list of property values as a
	 * {@link java.util.List} of {@link java.lang.String} from the given paths.
	 * 
	 * @param paths
	 * 			the paths to lookup in the maps
	 * 
	 * @return
	 * 		null or the values
	 */
	public List<String> getPropertyValues(final List<String[]> paths);
	
	/**
	 * This method sets the property attribute, value pair in a properties element.
	 *
	 * @param property Name of the property. Can be a path
	 *            with parts separated by {@value #PROPERTY_LEVEL_SEPARATOR}.
	 * @param value the value to set
	 */
	public void putPropertyValue(String property, String value);

	/**
	 * This method sets the property attribute, value pair in a properties element.
	 *
	 * @param property Name of the property. Can be a path
	 *            with parts separated by {@value #PROPERTY_LEVEL_SEPARATOR}.
	 * @param value the value to set
	 * @param asBackend Whether to add the attribute-value-pairs as backend values.
	 */
	public void putPropertyValue(String property, String value, boolean asBackend);
    
    /**
	 * Returns the subscription link for this entry.
	 * 
	 * @return
	 * 		the subscription link or null if none
	 * 		exists
	 */
	public ISDMODataLink getSubscriptionLink();
	
	/**
     * <p>
     * Get the odata self link.
     * <p>
     * 
     * @return the odata self link or null
     * 		if none is defined
     */
    public ISDMODataLink getSelfLink();
}
