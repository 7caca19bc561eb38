/*
 * Stand-in for the SDK's OData icon (an icon element beneath an entry's properties), written from its callers in this project.
 */
package com.sap.mobile.lib.sdmparser;

public interface ISDMODataIcon extends ISDMParserDocument {
}
