package com.sap.mobile.lib.sdmconnectivity;

import java.util.Map;

/**
 * Connectivity request interface that defines the different attributes for network requests in the Networking library.
 */
public interface ISDMRequest {
	/** Normal priority request. */
	int PRIORITY_NORMAL  = 2;
	/** High priority request. */
	int PRIORITY_HIGH = 3;
	/** HTTP method GET (RFC:2616). */
	int REQUEST_METHOD_GET = 1;
	/** HTTP method POST (RFC:2616). */
	int REQUEST_METHOD_POST = 2;
	/** HTTP method PUT (RFC:2616). */
	int REQUEST_METHOD_PUT = 3;
	/** HTTP method DELETE (RFC:2616). */
	int REQUEST_METHOD_DELETE = 4;

	/**
	 * Set the URL for the request.
	 * @param aUrl The URL of the request. e.g. http://server.example/myservice/
	 */
	void setRequestUrl(String aUrl);
	
	/**
	 * Get the URL of the request.
	 * @return The URL as string.
	 */
	String getRequestUrl();
	
	/**
	 * Set the request method for the request.
	 * @param aRequestMethod A request method. The request methods are defined in this interface.
	 */
	void setRequestMethod(int aRequestMethod);
	
	/**
	 * Get the request method.
	 * @return An int defining the request method.
	 */
	int getRequestMethod();
	
	/**
	 * Get the data of the request.
	 * @return The request data as a byte array.
	 */
	byte[] getData();
	
	/**
	 * Set the data for the request.
	 * @param data The request data as a byte array.
	 */
	void setData(byte[] data);
	
	/**
	 * Set the priority of the request.
	 * @param aPriority The priority of the request defined as group values in the interface.
	 */
	void setPriority(int aPriority);

	/**
	 * Get the priority of the current request.
	 * @return The priority of the request defined as group values in the interface.
	 */
	int getPriority();
	
	/**
	 * Set headers for the request
	 * @param headers A map with the header key as key and the header value as value
	 */
	void setHeaders(Map<String,String> headers);
	
	/**
	 * Get the value of the headers
	 * @return A map with the header key as key and the header value as value
	 */
	Map<String,String> getHeaders();
	
	/**
	 * Flag indicating if cookies should be enabled for the request transaction
	 * @return True if cookies should be used. False otherwise.
	 */
	boolean useCookies();
	
	/**
	 * Set a listener for the request
	 * @param aListener The request listener to be invoked on operation status change
	 */
	void setListener(ISDMNetListener aListener);
	
	/**
	 * Get the request listener associated
	 * @return An ISDMNetListener object
	 */
	ISDMNetListener getListener();
}
