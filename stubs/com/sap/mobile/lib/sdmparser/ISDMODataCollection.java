/*
 * Stand-in for the SDK's service document collection, written from its callers in this project.
 */
package com.sap.mobile.lib.sdmparser;

public interface ISDMODataCollection extends ISDMParserDocument {
}
