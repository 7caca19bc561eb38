/*
 * Registers and unregisters this device by calling a device-management object on the server, using
 * the server name, port, farm id and user name held in MessagingClientLib's configuration. The
 * private addDeviceRegistration overload fills this object's parameter list with inputs and with
 * output slots for the activation code, error code and error message. It then executes the request
 * without authentication and, when the request options report command 101, reads the outputs back
 * and turns server error codes into MessagingClientException codes. The public
 * addDeviceRegistration stores the returned activation code with setConnectionProperties, and
 * deleteDeviceRegistration clears it after the server accepts the delete. Both operations share
 * the inherited parameter list and clear it first, and both rethrow MoException as
 * MessagingClientException with the same error code.
 */
package com.sybase.mobile.lib.client;

import com.sybase.mo.MessagingClientException;
import com.sybase.mo.MessagingClientLib;
import com.sybase.mo.MessagingClientMoObject;
import com.sybase.mo.MoException;
import com.sybase.mo.MoParam;
import com.sybase.mo.MoRequestOptions;

public class MclServerRmiCalls extends MessagingClientMoObject {
	/**
	 * Object and method names passed to execute; they are public non-final statics, so a change by
	 * any caller affects every later request.
	 */
	public static String DEVICE_MANAGEMENT_OBJECT_NAME = "monet:DeviceManagement.dll:DeviceManagement";
	public static String DEVICE_MANAGEMENT_ADD_DEVICE_REGISTRATION_METHOD = "AddDeviceRegistration";
	public static String DEVICE_MANAGEMENT_DELETE_DEVICE_REGISTRATION_METHOD = "DeleteDeviceRegistration";
	
	/**
	 * Codes the server can return in the iErrorCode output; the two operations below translate
	 * them to client exception codes.
	 */
	private static final int DM_RET_MMS_AUTHENTICATION_FAILED = 100;
	private static final int DM_RET_MMS_COULD_NOT_REACH_SERVER = 101;
	private static final int DM_RET_TEMPLATE_NOT_FOUND = 102;
	private static final int DM_RET_AUTO_REGISTRATION_NOT_ENABLED = 103;
	private static final int DM_RET_REGISTRATION_NOT_FOUND = 104;
	private static final int DM_RET_DEVICE_REGISTERED_WITH_DIFFERENT_USER = 105;
	private static final int DM_RET_INVALID_ARGS = 106;
	private static final int DM_RET_USER_NAME_TOO_LONG = 107;
	
	
	public MclServerRmiCalls() {
	}
	
		
	private String addDeviceRegistration(String sServerName, int iPort, String sFarmId,
				String sUserName, String sSUPPassword, boolean bIsWorkflowclient, MoRequestOptions requestOptions) 
			throws MoException, MessagingClientException {
		// Default result, returned unchanged when the response is not command 101 or the returned
		// parameter is not a string.
		String sActivationCode = "";
		
		// data types: 0 = string, 7 = int, 2 = boolean
		clearParams();
		// Parameters whose third argument is false are inputs; the ones marked true are outputs
		// the server fills in, and their initial values only fix the type.
		createParam ("sServerName", 0, false, sServerName);
		createParam ("iPort", 7, false, iPort);
		createParam ("sFarmId", 0, false, sFarmId);
		createParam ("sUserName", 0, false, sUserName);
		createParam ("sSUPPassword", 0, false, sSUPPassword);
		createParam ("bIsWorkflowclient", 2, false, bIsWorkflowclient);
		createParam ("sActivationCode", 0, true, sActivationCode);
		createParam ("iErrorCode", 7, true, 0);
		createParam ("sErrorMessage", 0, true, "");

		// This request is sent without authentication.
		requestOptions.setNoAuthRequest(true);
		execute (requestOptions, DEVICE_MANAGEMENT_OBJECT_NAME, DEVICE_MANAGEMENT_ADD_DEVICE_REGISTRATION_METHOD);
        
        // Outputs, including error codes, are read only for command 101; any other command returns
        // the empty activation code without raising an error.
        if (requestOptions.getCommand() == 101) {
	        MoParam oParam = m_oParamList.getParamByName("sActivationCode");
	        if (oParam.getDataType() == 0)
	            sActivationCode = oParam.getString();
	        
	        int iErrorCode = 0;
	        String sErrorMessage = "";
	        oParam = m_oParamList.getParamByName("iErrorCode");
	        if(oParam.getDataType() == 7) iErrorCode = oParam.getInt();
        	
	        // Only a positive error code counts as a failure here; zero or a negative code lets
	        // the activation code through.
	        if (iErrorCode>0){
	        	oParam = m_oParamList.getParamByName("sErrorMessage");
	 	        if(oParam.getDataType() == 0) sErrorMessage = oParam.getString();
	 	        
	 	        // map the server's error code to a client exception code
		        int iExceptionErrorCode = 14899;	 	        
	        	// Example: server code 103 becomes exception code 14851 with a fixed message,
	        	// while a code not listed, such as 104, keeps 14899 and the server's own
	        	// sErrorMessage.
	        	switch (iErrorCode)
		        {
		        case MclServerRmiCalls.DM_RET_MMS_AUTHENTICATION_FAILED:
		        	iExceptionErrorCode = 14814;
		        	sErrorMessage = "MMS Authentication Failed";
		        	break;
		        case MclServerRmiCalls.DM_RET_MMS_COULD_NOT_REACH_SERVER:
		        	iExceptionErrorCode = 14813;
		        	sErrorMessage = "Could not reach MMS server";
		        	break;
		        case MclServerRmiCalls.DM_RET_TEMPLATE_NOT_FOUND:
		        	iExceptionErrorCode = 14850;
		        	sErrorMessage = "Auto registration template not found";
		        	break;
		        case MclServerRmiCalls.DM_RET_AUTO_REGISTRATION_NOT_ENABLED:
		        	iExceptionErrorCode = 14851;
		        	sErrorMessage = "Auto registration not enabled";
		        	break;
		        case MclServerRmiCalls.DM_RET_DEVICE_REGISTERED_WITH_DIFFERENT_USER:
		        	iExceptionErrorCode = 14853;
		        	sErrorMessage = "Auto registration - wrong user for device";
		        	break;
		        case MclServerRmiCalls.DM_RET_USER_NAME_TOO_LONG:
		        	iExceptionErrorCode = 14854;
		        	sErrorMessage = "Auto registration user name too long";
		        	break;					     	
	        	}
		        throw new MessagingClientException(iExceptionErrorCode, sErrorMessage);
	        }
        }
        
        return sActivationCode;
	}

	/**
	 * Registers this device for the configured user and stores the returned activation code.
	 * @param sSUPPassword
	 * @param bIsWorkflowClient
	 * @throws MessagingClientException
	 */
	public void addDeviceRegistration(String sSUPPassword, boolean bIsWorkflowClient) 
			throws MessagingClientException
	{
		// The configuration is read outside the try, so only MoException from the request is
		// wrapped; property 2 is unboxed to int and fails if it is null.
		MessagingClientLib oMcl = MessagingClientLib.getInstance();
		
		// config properties: 1 = server name, 2 = port, 3 = farm id, 10001 = user name
		String sServerName = (String)oMcl.getConfigProperty(1);
		int iPort = (Integer)oMcl.getConfigProperty(2);
		String sFarmId = (String)oMcl.getConfigProperty(3);
		String sUserName = (String)oMcl.getConfigProperty(10001);
		
		try{
			MoRequestOptions oRequestOptions = new MoRequestOptions();
			oRequestOptions.setClientTimeout(60);
			String sActivationCode = addDeviceRegistration(sServerName, iPort, sFarmId, sUserName, 
					sSUPPassword, bIsWorkflowClient, oRequestOptions);	
			// Reached only if no exception was thrown, so a failed registration leaves the stored
			// connection properties untouched.
			oMcl.setConnectionProperties(sServerName, iPort, sFarmId, sUserName, sActivationCode);
		} catch (MoException e) {
			oMcl.log("MclServerRmiCalls.addDeviceRegistration failed.  Ex: " + e.toString(), 1);
			// The MoException's error code and text carry over, but the exception itself is not
			// attached as a cause.
			throw new MessagingClientException(e.getErrorCode(), e.toString());
		}
	}
	
	public void deleteDeviceRegistration() throws MessagingClientException {
		try {
			clearParams();	
			// Only output slots are created; the delete request sends no input parameters.
			createParam ("iErrorCode", 7, true, 0);
			createParam ("sErrorMessage", 0, true, "");		
			
			MessagingClientLib oMcl = MessagingClientLib.getInstance();	
			String sServerName = (String)oMcl.getConfigProperty(1);
			int iPort = (Integer)oMcl.getConfigProperty(2);
			String sFarmId = (String)oMcl.getConfigProperty(3);
			String sUserName = (String)oMcl.getConfigProperty(10001);
			
			MoRequestOptions oRequestOptions = new MoRequestOptions();
			oRequestOptions.setClientTimeout(60);
			execute (oRequestOptions, DEVICE_MANAGEMENT_OBJECT_NAME, DEVICE_MANAGEMENT_DELETE_DEVICE_REGISTRATION_METHOD);
			
			if (oRequestOptions.getCommand() == 101) {
	            int iErrorCode = 0;
	            String sErrorMessage = "";
	            MoParam oParam = m_oParamList.getParamByName("iErrorCode");
	            if(oParam.getDataType() == 7)
	                iErrorCode = oParam.getInt();
	            // Any nonzero code fails here, negatives included, unlike the add path.
	            if (iErrorCode!=0){
	            	oParam = m_oParamList.getParamByName("sErrorMessage");
	     	        if(oParam.getDataType() == 0) sErrorMessage = oParam.getString();
	    	        int iExceptionErrorCode = 14899;	 	        
	        	
	            	// Only 104 (registration not found) gets its own code, 14852; every other code
	            	// gives 14899 with the server's message.
	            	if (iErrorCode==MclServerRmiCalls.DM_RET_REGISTRATION_NOT_FOUND)
	            		iExceptionErrorCode = 14852;
	    	        throw new MessagingClientException(iExceptionErrorCode, sErrorMessage);
	            }
	            
		        // Writes the stored settings back with an empty activation code; a failure here is
		        // swallowed, so the delete still counts as successful.
		        try {
		        	oMcl.setConnectionProperties(sServerName, iPort, sFarmId, sUserName, "");
		        } catch (MessagingClientException ex) {
		        	// failing to clear the activation code is ignored
		        } 
            }
		} catch (MoException ex) { 
	   	    MessagingClientLib.getInstance().log("MclServerRmiCalls.deleteDeviceRegistration failed.  Ex: " + ex.toString(), 1);
	        throw new MessagingClientException(ex.getErrorCode(), ex.toString());
		}
	}
}
