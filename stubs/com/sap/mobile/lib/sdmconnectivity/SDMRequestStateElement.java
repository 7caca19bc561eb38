/*
 * Stand-in for the SDK's request state, written from its callers in this project. A response
 * given to it also sets the HTTP status.
 */
package com.sap.mobile.lib.sdmconnectivity;

import org.apache.http.HttpResponse;

public class SDMRequestStateElement implements ISDMRequestStateElement {

	private int errorCode = -1;
	private int httpStatusCode = 0;
	private HttpResponse httpResponse;
	private Exception exception;

	public SDMRequestStateElement() {
	}

	public SDMRequestStateElement(int errorCode) {
		this.errorCode = errorCode;
	}

	public SDMRequestStateElement(int errorCode, int httpStatusCode) {
		this(errorCode, httpStatusCode, null);
	}

	public SDMRequestStateElement(int errorCode, Exception exception) {
		this.errorCode = errorCode;
		this.exception = exception;
	}

	public SDMRequestStateElement(int errorCode, HttpResponse response) {
		this(errorCode, response, null);
	}

	public SDMRequestStateElement(int errorCode, int httpStatusCode, Exception exception) {
		this.errorCode = errorCode;
		this.httpStatusCode = httpStatusCode;
		this.exception = exception;
	}

	public SDMRequestStateElement(int errorCode, HttpResponse response, Exception exception) {
		this.errorCode = errorCode;
		this.exception = exception;
		setHttpResponse(response);
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	@Override
	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}

	@Override
	public HttpResponse getHttpResponse() {
		return httpResponse;
	}

	@Override
	public void setHttpResponse(HttpResponse response) {
		httpResponse = response;
		if (response != null && response.getStatusLine() != null) {
			httpStatusCode = response.getStatusLine().getStatusCode();
		}
	}

	@Override
	public Exception getException() {
		return exception;
	}
}
