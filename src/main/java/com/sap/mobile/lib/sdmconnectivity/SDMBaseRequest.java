/*
 * Holds the URL, HTTP method, body, priority, headers and listener of one request as plain fields
 * that each setter stores and each getter returns unchanged. A new instance starts as a GET at
 * normal priority (2), with null URL, data, headers and listener.
 */
package com.sap.mobile.lib.sdmconnectivity;

import java.util.Map;

/**
 * Object that encapsulates the HTTP specific data of a request.
 * 
 */
public class SDMBaseRequest implements ISDMRequest {

	protected String mUrl;
	protected int mRequestMethod = REQUEST_METHOD_GET;
	protected byte[] mData;
	protected int mPriority = PRIORITY_NORMAL;
	/**
	 * The caller's map is stored by reference, so later changes to that map show through
	 * getHeaders.
	 */
	protected Map<String, String> mHeaders;
	protected ISDMNetListener mListener;

	@Override
	public String getRequestUrl() {
		return mUrl;
	}

	@Override
	public int getRequestMethod() {
		return mRequestMethod;
	}

	@Override
	public byte[] getData() {
		return mData;
	}

	@Override
	public int getPriority() {
		return mPriority;
	}

	@Override
	public void setPriority(int value) {
		mPriority = value;
	}

	@Override
	public boolean useCookies() {
		return false;
	}

	@Override
	public void setListener(ISDMNetListener listener) {
		mListener = listener;
	}

	@Override
	public ISDMNetListener getListener() {
		return mListener;
	}

	@Override
	public void setRequestMethod(int requestMethod) {
		mRequestMethod = requestMethod;

	}

	@Override
	public void setData(byte[] data) {
		mData = data;

	}

	@Override
	public void setHeaders(Map<String, String> headers) {
		mHeaders = headers;
	}

	@Override
	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.mobile.lib.sdmconnectivity.ISDMRequest#setRequestUrl(java.lang
	 * .String)
	 */
	@Override
	public void setRequestUrl(String aUrl) {
		this.mUrl = aUrl;
	}
}
