/*
 * Implements ISDMRequest but keeps only priority and listener. The URL, method, data and header
 * setters discard their arguments, and the getters return null or 0. A method of 0 matches none of
 * the REQUEST_METHOD_* constants (1 to 4).
 */
package com.sap.mobile.lib.sdmconnectivity;

import java.util.Map;

public class SDMPushRequest implements ISDMRequest {
	/**
	 * Starts at 0, not PRIORITY_NORMAL, until setPriority is called.
	 */
	private int priority;
	private ISDMNetListener listener;
	
	 
	@Override
	public void setRequestUrl(String aUrl) {		
	}

	@Override
	public String getRequestUrl () {
		return null;
	}

	@Override
	public void setRequestMethod(int aRequestMethod) {
	}

	@Override
	public int getRequestMethod() {
		return 0;
	}

	@Override
	public byte[] getData() {
		return null;
	}

	@Override
	public void setData(byte[] data) {  		
	}

	@Override
	public void setPriority(int aPriority) {
		priority = aPriority;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public void setHeaders(Map<String, String> headers) {    		
	}
	 
	@Override
	public Map<String, String> getHeaders() {
		return null;
	}

	@Override
	public boolean useCookies() {    		
		return false;    
	}

	@Override
	public void setListener(ISDMNetListener aListener) {     
		listener = aListener;     
	}

	@Override
	public ISDMNetListener getListener() { 
		return listener;
	}   
}
