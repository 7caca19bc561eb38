package com.sybase.mobile.lib.client;

/**
 * This interface <code> IUserRegistrationListener </code> i Interface which supports asynchronous callback when registration request is made to IMO server.
 * 
 */
public interface IUserRegistrationListener  {
    /**
	 * State cases more suitable for asynchronous callback in <i>onAsyncRegistrationResult</i> method.
	 */
	public enum State {
		/** Registration attempt is successful */
		SUCCESS, 
		/** Registration attempt is failed: Error code and error messages from server are available in <i>ErrorCode</i> and <i>Message</i> */
		FAILURE};
	
	/**
	 * Asynchronous callback method when registration request is made to IMO server
	 * @param result One of the states indicating status of registration request
	 * @param ErrorCode Reason for failure can be identified by HTTP response code from server
	 * @param Message  Any error messages reported by client/server
	 */
    Void onAsyncRegistrationResult(IUserRegistrationListener.State result, int ErrorCode, String Message);
 }
