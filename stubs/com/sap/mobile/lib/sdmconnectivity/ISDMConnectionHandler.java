/*
 * Stand-in for the SDK's connection handler interface, written from AbstractConnectionHandler and
 * SDMRequestManager in this project.
 */
package com.sap.mobile.lib.sdmconnectivity;

public interface ISDMConnectionHandler {

	public void processRequestsFromQueue();

	public int makeHttpRequest();

	public boolean isSuccessful();

	public void setCleanupRequestsOnError(boolean value);

	public void terminate();
}
