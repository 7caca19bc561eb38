/*
 * Reads an EntitySet element of an OData metadata document, exposing its Name and its SAP
 * capability flags. Each flag is an attribute whose prefix is looked up in prefixMapping for the
 * SAP namespace URI.
 */
package com.sap.mobile.lib.sdmparser;

/**
 * EntitySet element of the OData <i>$metadata</i> document.
 * 
 */
public class SDMODataEntitySet extends SDMParserDocument implements
		ISDMODataEntitySet {

	private static final long serialVersionUID = 8650200159751271381L;

	/**
	 * Default constructor.
	 */
	public SDMODataEntitySet() {
		super("EntitySet");
	}
	
	/**
	 * Creates an entity set from the given parts and strings.
	 * 
	 * @param parts
	 * @param strings
	 */
	protected SDMODataEntitySet( int[] parts, String[] strings ) {
	    super( parts, strings );
	}
	
	/**
     * Conversion constructor.
     * 
     * @param doc
     *      doc to create the new SDMODataEntitySet from
     */
    public SDMODataEntitySet( final SDMParserDocument doc )
    {
        super( doc );
    }
	
	@Override
	public String getName() {
		return getAttribute("Name");
	}

	@Override
	public boolean isCreatable() {
		// True only when the attribute equals "true" ignoring case; a missing attribute gives
		// false, since equalsIgnoreCase(null) is false.
		return Boolean.TRUE.toString().equalsIgnoreCase(
				getAttribute(prefixMapping
						.get(ISDMParserDocument.XMLNS_SAP_URI)
						+ ":creatable"));
	}

	@Override
	public boolean isUpdatable() {
		return Boolean.TRUE.toString().equalsIgnoreCase(
				getAttribute(prefixMapping
						.get(ISDMParserDocument.XMLNS_SAP_URI)
						+ ":updatable"));
	}

	@Override
	public boolean isDeletable() {
		return Boolean.TRUE.toString().equalsIgnoreCase(
				getAttribute(prefixMapping
						.get(ISDMParserDocument.XMLNS_SAP_URI)
						+ ":deletable"));
	}

	@Override
	public boolean isSearchable() {
		// Inverted test: searchable unless the attribute reads "false", so a missing attribute
		// means searchable.
		return !Boolean.FALSE.toString().equalsIgnoreCase(
				getAttribute(prefixMapping
						.get(ISDMParserDocument.XMLNS_SAP_URI)
						+ ":searchable"));
	}

	@Override
	public boolean isSearchable(String searchAttributeName) {

		if (searchAttributeName == null) {
			throw new IllegalArgumentException(
					"Argument 'searchAttributeName' must not be null.");
		}
		// The caller supplies the full attribute name, and the same default-true rule applies.
		return !Boolean.FALSE.toString().equalsIgnoreCase(
				getAttribute(searchAttributeName));
	}
}
