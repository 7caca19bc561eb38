/*
 * Stand-in for the SDK's bundle request, written from its callers in this project.
 */
package com.sap.mobile.lib.sdmconnectivity;

import java.util.ArrayList;
import java.util.List;

public class SDMBundleRequest implements ISDMBundleRequest {

	private final List<ISDMRequest> requests = new ArrayList<ISDMRequest>();

	@Override
	public void addRequest(ISDMRequest request) {
		requests.add(request);
	}

	@Override
	public ISDMRequest[] getRequests() {
		return requests.toArray(new ISDMRequest[requests.size()]);
	}
}
