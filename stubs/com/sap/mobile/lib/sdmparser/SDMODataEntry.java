/*
 * Stand-in for the SDK's OData entry, written from its callers in this project: an atom:entry
 * document whose properties sit in atom:content/m:properties (or m:properties directly beneath the
 * entry). Property names may be given without their prefix.
 */
package com.sap.mobile.lib.sdmparser;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SDMODataEntry extends SDMParserDocument implements ISDMODataEntry {

	protected String collectionId;
	protected ISDMODataSchema schema;

	/**
	 * An empty entry.
	 */
	public SDMODataEntry() {
		super(atom(ELEMENT_ENTRY));
	}

	public SDMODataEntry(SDMParserDocument doc) {
		super(doc);
	}

	protected static String atom(String localName) {
		return getPrefix(XMLNS_ATOM_URI) + ":" + localName;
	}

	protected static String metadata(String localName) {
		return getPrefix(XMLNS_METADATA_URI) + ":" + localName;
	}

	protected static String data(String localName) {
		return getPrefix(XMLNS_DATASERVICES_URI) + ":" + localName;
	}

	@Override
	public String getId() {
		return getValue(atom(ELEMENT_ID));
	}

	@Override
	public void putId(String id) throws IllegalArgumentException {
		if (id == null) {
			throw new IllegalArgumentException("Argument 'id' must not be null");
		}
		putValue(id, atom(ELEMENT_ID));
	}

	@Override
	public String getCollectionId() {
		return collectionId;
	}

	@Override
	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	@Override
	public ISDMODataSchema getSchema() {
		return schema;
	}

	@Override
	public void setSchema(ISDMODataSchema schema) {
		this.schema = schema;
	}

	/**
	 * The entry's filter property, as a subscription entry carries it.
	 */
	@Override
	public String getFilterUrl() {
		return getPropertyValue("filter");
	}

	/**
	 * atom:updated read with the edm:DateTime patterns ("Z" as UTC); null when absent or unreadable.
	 */
	@Override
	public Date getLastUpdated() {
		String updated = getValue(atom(ELEMENT_UPDATED));
		return (updated == null) ? null : parseDate(updated, EDMDATETIME_PATTERNS);
	}

	private static Date parseDate(String text, String[] patterns) {
		String value = text.trim();
		if (value.endsWith("Z")) {
			value = value.substring(0, value.length() - 1) + "+0000";
		}
		for (String pattern : patterns) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			format.setLenient(false);
			try {
				return format.parse(value);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	@Override
	public String getAuthorName() {
		return getValue(atom(ELEMENT_AUTHOR), atom(ELEMENT_NAME));
	}

	@Override
	public void setAuthorName(String authorName) {
		putValue(authorName, atom(ELEMENT_AUTHOR), atom(ELEMENT_NAME));
	}

	@Override
	public String getTitle() {
		return getValue(atom(ELEMENT_TITLE));
	}

	@Override
	public void setTitle(String title) {
		putValue(title, atom(ELEMENT_TITLE));
	}

	@Override
	public String getSummary() {
		return getValue(atom(ELEMENT_SUMMARY));
	}

	@Override
	public void setSummary(String summary) {
		putValue(summary, atom(ELEMENT_SUMMARY));
	}

	//------------------------------------------------------------------------------------------------------
	// Links
	//------------------------------------------------------------------------------------------------------

	@Override
	public List<ISDMODataLink> getLinks() {
		List<ISDMODataLink> links = new ArrayList<ISDMODataLink>();
		for (ISDMParserDocument doc : getDocuments(atom(ELEMENT_LINK))) {
			links.add(new SDMODataLink((SDMParserDocument) doc));
		}
		return links;
	}

	@Override
	public List<ISDMODataLink> getActionLinks() {
		List<ISDMODataLink> links = new ArrayList<ISDMODataLink>();
		for (ISDMODataLink link : getLinks()) {
			if (ATTRIBUTE_VALUE_SEMANTICS_ACTION.equals(link.getAttribute(ATTRIBUTE_SEMANTICS))) {
				links.add(link);
			}
		}
		return links;
	}

	@Override
	public List<ISDMODataLink> getRelatedDataLinks() {
		List<ISDMODataLink> links = new ArrayList<ISDMODataLink>();
		for (ISDMODataLink link : getLinks()) {
			String rel = link.getAttribute("rel");
			if (rel != null && rel.startsWith(XMLNS_DATASERVICES_URI + "/related/")) {
				links.add(link);
			}
		}
		return links;
	}

	private ISDMODataLink linkWithRel(String suffix) {
		for (ISDMODataLink link : getLinks()) {
			String rel = link.getAttribute("rel");
			if (rel != null && rel.endsWith(suffix)) {
				return link;
			}
		}
		return null;
	}

	@Override
	public ISDMODataLink getSubscriptionLink() {
		return linkWithRel("#subscribe");
	}

	@Override
	public ISDMODataLink getSelfLink() {
		for (ISDMODataLink link : getLinks()) {
			if ("self".equals(link.getAttribute("rel"))) {
				return link;
			}
		}
		return null;
	}

	//------------------------------------------------------------------------------------------------------
	// Properties
	//------------------------------------------------------------------------------------------------------

	@Override
	public ISDMParserDocument getPropertiesDocument() {
		ISDMParserDocument properties = getDocument(atom(ELEMENT_CONTENT), metadata("properties"));
		return (properties != null) ? properties : getDocument(metadata("properties"));
	}

	@Override
	public List<ISDMODataProperty> getPropertiesData() {
		List<ISDMODataProperty> result = new ArrayList<ISDMODataProperty>();
		SDMParserDocument properties = (SDMParserDocument) getPropertiesDocument();
		if (properties != null) {
			for (SDMParserDocument doc : properties.children) {
				result.add(new SDMODataProperty(doc));
			}
		}
		return result;
	}

	@Override
	public List<ISDMODataProperty> getPropertiesDataWithAttribute(String attributeName, String attributeValue) {
		return getPropertiesDataWithAttribute(attributeName, attributeValue, false);
	}

	@Override
	public List<ISDMODataProperty> getPropertiesDataWithAttribute(String attributeName, String attributeValue,
			boolean ignoreCase) {
		List<ISDMODataProperty> result = new ArrayList<ISDMODataProperty>();
		ISDMParserDocument properties = getPropertiesDocument();
		if (properties != null) {
			for (ISDMParserDocument doc : properties.getChildDocumentsWithAttribute(attributeName, attributeValue,
					ignoreCase)) {
				result.add(new SDMODataProperty((SDMParserDocument) doc));
			}
		}
		return result;
	}

	@Override
	public List<ISDMODataProperty> getSAPSearchablePropertiesData() {
		return getPropertiesDataWithAttribute(getPrefix(XMLNS_SAP_URI) + ":searchable", "true", true);
	}

	@Override
	public List<ISDMODataProperty> getGPUseInSearchPropertiesData() {
		return getPropertiesDataWithAttribute(getPrefix(XMLNS_GENERICPLAYER_URI) + ":use-in-search", "true", true);
	}

	@Override
	public List<ISDMODataProperty> getGPVisibleInListPropertiesData() {
		return getPropertiesDataWithAttribute(getPrefix(XMLNS_GENERICPLAYER_URI) + ":visible-in-list", "true", true);
	}

	@Override
	public List<ISDMODataProperty> getGPVisibleInDetailPropertiesData() {
		return getPropertiesDataWithAttribute(getPrefix(XMLNS_GENERICPLAYER_URI) + ":visible-in-detail", "true",
				true);
	}

	@Override
	public List<ISDMODataIcon> getIcons() {
		List<ISDMODataIcon> icons = new ArrayList<ISDMODataIcon>();
		ISDMParserDocument properties = getPropertiesDocument();
		if (properties != null) {
			for (ISDMParserDocument doc : properties.getDocuments("icon")) {
				icons.add(new SDMODataIcon((SDMParserDocument) doc));
			}
		}
		return icons;
	}

	/**
	 * Property local name to text ("" for an empty property).
	 */
	@Override
	public Map<String, String> getPropertyValues() {
		Map<String, String> values = new LinkedHashMap<String, String>();
		SDMParserDocument properties = (SDMParserDocument) getPropertiesDocument();
		if (properties != null) {
			for (SDMParserDocument doc : properties.children) {
				values.put(doc.name.substring(doc.name.indexOf(':') + 1), doc.value == null ? "" : doc.value);
			}
		}
		return values;
	}

	/**
	 * The values of the key properties that the schema's entity type (named by the entry's category
	 * term) declares; empty without a schema or a matching type.
	 */
	@Override
	public Map<String, String> getKeyPropertyValues() {
		Map<String, String> values = new LinkedHashMap<String, String>();
		String term = getAttribute(atom(ELEMENT_CATEGORY), ATTRIBUTE_TERM);
		if (schema == null || term == null) {
			return values;
		}
		String typeName = term.substring(term.lastIndexOf('.') + 1);
		ISDMParserDocument type = schema.getDocumentWithAttribute("Name", typeName, "DataServices", "Schema",
				"EntityType");
		if (type != null) {
			for (String key : type.getAttributes("Key", "PropertyRef", "Name")) {
				values.put(key, getPropertyValue(key));
			}
		}
		return values;
	}

	/**
	 * The text of the property at the path ("" when empty); null when there is no such property.
	 */
	@Override
	public String getPropertyValue(String... path) throws IllegalArgumentException {
		ISDMParserDocument properties = getPropertiesDocument();
		return (properties == null) ? null : properties.getValue(path);
	}

	/**
	 * The value converted by its m:type (Edm.String when none); null when absent or m:null.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T getPropertyValueParsed(String... path) throws ClassCastException {
		ISDMParserDocument properties = getPropertiesDocument();
		ISDMParserDocument property = (properties == null) ? null : properties.getDocument(path);
		if (property == null || "true".equals(property.getAttribute(metadata("null")))) {
			return null;
		}
		String text = ((SDMParserDocument) property).value;
		String type = property.getAttribute(metadata("type"));
		if (text == null) {
			text = "";
		}
		try {
			EDMSIMPLETYPES simpleType = (type == null) ? EDMSIMPLETYPES.STRING
					: EDMSIMPLETYPES.valueOf(type.substring(type.indexOf('.') + 1).toUpperCase(Locale.US));
			switch (simpleType) {
			case BOOLEAN:
				return (T) Boolean.valueOf(text.trim());
			case BYTE:
			case SBYTE:
			case INT16:
			case INT32:
				return (T) Integer.valueOf(text.trim());
			case INT64:
				return (T) Long.valueOf(text.trim());
			case DECIMAL:
				return (T) new BigDecimal(text.trim());
			case DOUBLE:
				return (T) Double.valueOf(text.trim());
			case FLOAT:
			case SINGLE:
				return (T) Float.valueOf(text.trim());
			case DATETIME:
			case DATETIMEOFFSET:
				Date date = parseDate(text, simpleType == EDMSIMPLETYPES.DATETIME ? EDMDATETIME_PATTERNS
						: EDMDATETIMEOFFSET_PATTERNS);
				if (date == null) {
					throw new ClassCastException("Not a date: " + text);
				}
				return (T) date;
			default:
				return (T) text;
			}
		} catch (IllegalArgumentException e) {
			throw new ClassCastException("Value '" + text + "' of type " + type + " can not be parsed");
		}
	}

	@Override
	public List<String> getPropertyValues(List<String[]> paths) {
		List<String> values = new ArrayList<String>();
		for (String[] path : paths) {
			values.add(getPropertyValue(path));
		}
		return values;
	}

	@Override
	public void putPropertyValue(String property, String value) {
		putPropertyValue(property, value, false);
	}

	/**
	 * Sets the property, adding it (and atom:content/m:properties) when missing; the levels of the
	 * name are separated by PROPERTY_LEVEL_SEPARATOR. A value clears m:null. The stand-in stores
	 * backend and other values alike.
	 */
	@Override
	public void putPropertyValue(String property, String value, boolean asBackend) {
		ISDMParserDocument properties = getPropertiesDocument();
		if (properties == null) {
			putAttribute("application/xml", atom(ELEMENT_CONTENT), "type");
			properties = getDocument(atom(ELEMENT_CONTENT));
			((SDMParserDocument) properties).children.add(new SDMParserDocument(metadata("properties")));
			properties = getPropertiesDocument();
		}
		String[] path = property.split(PROPERTY_LEVEL_SEPARATOR);
		for (int i = 0; i < path.length; i++) {
			if (path[i].indexOf(':') < 0) {
				path[i] = data(path[i]);
			}
		}
		properties.putValue(value, path);
		if (value != null) {
			properties.removeAttribute(appendTo(path, metadata("null")));
		}
	}

	private static String[] appendTo(String[] path, String last) {
		String[] result = new String[path.length + 1];
		System.arraycopy(path, 0, result, 0, path.length);
		result[path.length] = last;
		return result;
	}
}
