/*
 * Stand-in for the SDK's schema entity set, written from its callers in this project.
 */
package com.sap.mobile.lib.sdmparser;

public interface ISDMODataEntitySet extends ISDMParserDocument {

	public String getName();

	public boolean isCreatable();

	public boolean isUpdatable();

	public boolean isDeletable();

	public boolean isSearchable();

	public boolean isSearchable(String searchAttributeName);
}
