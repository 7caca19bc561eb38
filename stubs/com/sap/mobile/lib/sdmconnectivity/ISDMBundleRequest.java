/*
 * Stand-in for the SDK's bundle request interface, written from its callers in this project: a
 * group of requests that the request manager queues and a connection handler sends in order.
 */
package com.sap.mobile.lib.sdmconnectivity;

public interface ISDMBundleRequest {

	public void addRequest(ISDMRequest request);

	public ISDMRequest[] getRequests();
}
