/*
 * Stand-in for the SDK's OData property (an element beneath an entry's properties), written from its callers in this project.
 */
package com.sap.mobile.lib.sdmparser;

public interface ISDMODataProperty extends ISDMParserDocument {
}
