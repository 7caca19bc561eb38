/*
 * Stand-in for the SDK's OData error document, written from its callers in this project.
 */
package com.sap.mobile.lib.sdmparser;

public interface ISDMODataError extends ISDMParserDocument {
}
