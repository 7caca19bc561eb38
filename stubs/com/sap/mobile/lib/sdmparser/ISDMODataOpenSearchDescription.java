/*
 * Stand-in for the SDK's open search description document, written from its callers in this project.
 */
package com.sap.mobile.lib.sdmparser;

public interface ISDMODataOpenSearchDescription extends ISDMParserDocument {
}
