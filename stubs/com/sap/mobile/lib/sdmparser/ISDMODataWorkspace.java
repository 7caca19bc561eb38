/*
 * Stand-in for the SDK's service document workspace, written from its callers in this project.
 */
package com.sap.mobile.lib.sdmparser;

public interface ISDMODataWorkspace extends ISDMParserDocument {
}
