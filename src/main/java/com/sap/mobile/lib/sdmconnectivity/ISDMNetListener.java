package com.sap.mobile.lib.sdmconnectivity;

import org.apache.http.HttpResponse;

/**
 * Network listener interface to be used by the request manager that processes request asynchronously.
 * If provided, this callback interface is triggered when the request states changes.
 */
public interface ISDMNetListener {

	/**
	 * State change handler for the request, gives success depending on the status code
	 * This method is a blocking callback i.e the state is changed once the method returns.
	 * @param aRequest The request object that is sent for this network transaction
	 * @param aResponse The response sent as a result of the request. 
	 */
	public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse);
	
	/**
	 * State change handler for the request when the transaction fails. This method gives the current state of the request
	 * This method is a blocking callback i.e the state is changed once the method returns.
	 * @param aRequest The request object that is sent for this network transaction
	 * @param aResponse The response sent as a result of the request. 
	 * @param aRequestStateElement The list of request states enumerations
	 */
	public void onError(ISDMRequest aRequest, HttpResponse aResponse, ISDMRequestStateElement aRequestStateElement);
}
