/*
 * Stand-in for the SDK's request state, written from its callers in this project. Error codes:
 * -1 none, 1 HTTP, 2 parse, 3 network, 4 authentication, 5 client, 6 stopped.
 */
package com.sap.mobile.lib.sdmconnectivity;

import org.apache.http.HttpResponse;

public interface ISDMRequestStateElement {

	public int getErrorCode();

	public void setErrorCode(int errorCode);

	public int getHttpStatusCode();

	public void setHttpStatusCode(int httpStatusCode);

	public HttpResponse getHttpResponse();

	public void setHttpResponse(HttpResponse response);

	public Exception getException();
}
