package com.sap.mobile.lib.sdmconnectivity;

import java.util.Vector;

import org.apache.http.HttpResponse;

/**
 * Request management interface responsible for executing the request and storing them in a queue
 *
 */
public interface ISDMRequestManager {

	/**
	 * Get all the requests in the request queue
	 * @return A Vector of request objects.
	 */
	Vector<ISDMRequest> getAllRequests();
	
	/**
	 * Get the connectivity parameters of the network
	 * @return ISDMConnectivitiyParameters object
	 */
	ISDMConnectivitiyParameters getConnectivityParameters();
	
	/**
	 * Check if the manager has pending requests
	 * @return True if there are requests, false otherwise.
	 */
	boolean hasRequests();
	
	/**
	 * Get a single request
	 * @return The request
	 */
	Object getRequest();
	
	
	/**
	 * Add a single request
	 * @param request the request with its listener and type
	 */
	void makeRequest(ISDMRequest request);
	
	/**
	 * Make a bundle request
	 * @param request the bundle request
	 */
	void makeRequest(ISDMBundleRequest request); 

	
	/**
	 * Notify the listener of a successful response.
	 *
	 * @param listener The listener to be notified
	 * @param req ISDMRequest from request queue
	 * @param resp HttpResponse from the server response
	 */
	public void sendOnSuccess( final ISDMNetListener listener, final ISDMRequest req, final HttpResponse resp );
	/**
	 * Get queue size from SDMRequestQueue
	 * @return queue size
	 */
	public int getQueueSize();
	
	/**
	 * This method helps to request for the close network connection.
	 */
	public void terminate();
	
	/**
	 * Set the class name of the main handler.
	 */
	public void setMainHandlerClassName(String className);

}
