/*
 * Sends requests to the server through the inherited execute call, packing a handler id, the sUpa
 * value, a header block and a body as named parameters and reading the answer back from the
 * "baData" parameter. The constructor reads sUpa and the domain once per instance. The public
 * makeRequest sets a 60 second timeout and the correlation ID, delegates to the private
 * makeRequest, turns library exceptions into a JSON error string and clears the parameters
 * afterwards. sendLog switches the handler id and reuses that path, while
 * getCustomizationResources builds its own parameter set with Base64 credentials and returns the
 * raw reply bytes.
 */
package com.sybase.mobile.lib.client;

import android.util.Base64;

import com.sybase.afx.json.JsonObject;
import com.sybase.mo.MessagingClientException;
import com.sybase.mo.MessagingClientLib;
import com.sybase.mo.MessagingClientMoObject;
import com.sybase.mo.MoBinary;
import com.sybase.mo.MoException;
import com.sybase.mo.MoParam;
import com.sybase.mo.MoRequestOptions;
import com.sybase.mobile.lib.log.LiteLogger;

import java.io.UnsupportedEncodingException;

/**
 * This class will be used to make all calls to the server for LiteMessagingClient
 * 
 */
public class SUPServerRmiCalls extends MessagingClientMoObject {
	LiteLogger log = new LiteLogger(); 
	public static final class ODPBinary {
		MoBinary binary;
		public ODPBinary(byte abBytes[]) {
			binary = new MoBinary(abBytes);
		};
	}

	/* return values from server */
	private static final int DM_RET_MMS_AUTHENTICATION_FAILED         = 100;
	private static final int DM_RET_MMS_COULD_NOT_REACH_SERVER        = 101;
	private static final int DM_RET_TEMPLATE_NOT_FOUND                = 102;
	private static final int DM_RET_AUTO_REGISTRATION_NOT_ENABLED     = 103;
	private static final int DM_RET_REGISTRATION_NOT_FOUND            = 104;
	private static final int DM_RET_DEVICE_REGISTERED_WITH_DIFFERENT_USER = 105;
	private static final int DM_RET_INVALID_ARGS						  = 106;
	private static final int DM_RET_DB_EXCEPTION					  = 107;
	
	/**
	 * Sent as the sHandlerId parameter by the private makeRequest; sendLog overwrites it for this
	 * instance.
	 */
	private String sHandlerId = "GWCRequest";
	private String sDomain = null;
	private String coRelationID = null;

	public static String METHOD_IN_CLASS = "Execute";
	public static String DLL_AND_CLASS_NAME = "monet:SupBridge.dll:SupMessageChannel";


	/**
	 * Sent as the sUpa parameter of every makeRequest call; stays null if the constructor's lookup
	 * fails.
	 */
	private String sUpa = null;
	

	/**
	 * The class constructor. The correlation ID used for logging and
	 * requests is set to the given string.
	 */
	public SUPServerRmiCalls(String correlationID) {		
		// The ID is stored before the try block so a failure below can still be logged with it. If
		// a lookup throws, the object is still built with sUpa or sDomain left null, and a failure
		// in the first lookup skips the second.
		coRelationID = correlationID;	
		try {
			sUpa = LiteMessagingClient.getInstance().getsUpa();
			sDomain = MessagingClientLib.getInstance().getConfigProperty(7).toString();
			log.d(coRelationID,"Got sUpa and sDomain:" + sDomain);
		}catch(Exception e) {
			log.e(coRelationID,"Exception occured during getting sUpa and sDomain", e);
		}
		

	}
	
	
	/**
	 * Returns the UTF-8 text of the "baData" output parameter when the command is still 101 after
	 * execute and that parameter has data type 6, and an empty string otherwise. Exceptions from
	 * execute propagate to the public overload.
	 */
	private String makeRequest (MoRequestOptions requestOptions, String sHeader, byte[] sContent) throws MoException, MessagingClientException{
		String sResponse ="";
		// Starts from an empty parameter list so values from an earlier request on this instance
		// are not sent again.
		clearParams();
		
		// A null body becomes a zero-length array, so "baData" is always created with a non-null
		// value.
		if(sContent==null){
			try{
				sContent = "".getBytes("UTF-8");
				log.i(coRelationID, "Content is empty");
			}catch(UnsupportedEncodingException ex){
				log.e(coRelationID, "During converting empty string to byteArray", ex);
			}
		}	
		
		
		
	    log.i(coRelationID, "Creating Params");
	    createParam( "sHandlerId", 0, false, sHandlerId );
	    createParam( "sUpa", 0, false, sUpa );
		// If sHeader is null, getBytes throws, the error is logged, and the request goes out
		// without a baHeaders parameter.
		try{
			createParam ( "baHeaders", 6, false, sHeader.getBytes("UTF-8") );
		}catch(Exception e){
			log.e(coRelationID, "During converting sHeader to byteArray", e);
		}
		createParam ( "baData", 6, true, sContent );
	    
	    requestOptions.setNoAuthRequest(false);
	    requestOptions.setCommand( 101 );
	    
	    // A failed reconnect is only logged; execute is still attempted afterwards.
	    try{
	    	if(!LiteMessagingClient.getInstance().isConnected()){
	    		log.i(coRelationID,"Client is not connected, reconnecting...");
	    		LiteMessagingClient.getInstance().resumeConnection();
	    	}
	    }catch(Exception ex){
	    	log.e(coRelationID,"Error occured while reconnecting the client", ex);
	    }
	    
	    log.p(coRelationID, "Calling execute on "+DLL_AND_CLASS_NAME+" "+METHOD_IN_CLASS);
	    execute( requestOptions, DLL_AND_CLASS_NAME, METHOD_IN_CLASS );
	    log.p(coRelationID, "execute on "+DLL_AND_CLASS_NAME+" "+METHOD_IN_CLASS+" Returned");

	    // The command set above is checked again after execute; when it is no longer 101, the
	    // empty initial sResponse is returned.
	    if(requestOptions.getCommand() == 101 ) {
	      MoParam ptrOut = m_oParamList.getParamByName( "baData" );
	      
	      if ( ptrOut.getDataType() == 6  ) {
	    	try{
	        	sResponse=new String(ptrOut.getBinary().getBytes(),"UTF-8");  
	    	} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	        if(sResponse!=null) log.p(coRelationID,"Response size="+sResponse.length());
	      }
	    }
		return sResponse;
		
	}
	
	/**
	 * Method to make the request to get the customization resources from the server
	 * 
	 */
	
	protected byte[] getCustomizationResources(String customization_resource, String userName, String password) throws MoException, MessagingClientException{
		
		// Credentials are joined as userName:password and Base64-encoded without line wrapping,
		// replacing sUpa for this request only; auth64Str stays null if the encoding step throws.
		StringBuffer auth=new StringBuffer();
		String auth64Str = null;
		clearParams();
		try {
			auth.append(userName).append(":").append(password);
			String authStr = auth.toString();
			byte[] authBytes = authStr.getBytes("UTF-8");
			auth64Str = Base64.encodeToString(authBytes,0, authBytes.length, Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		
		
		MoRequestOptions oRequestOptions = new MoRequestOptions();	
		oRequestOptions.setClientTimeout(60);
		oRequestOptions.setSupRequestId(coRelationID);
	    
	    try{
	    	if(!LiteMessagingClient.getInstance().isConnected()){
	    		log.i(coRelationID,"Client is not connected, reconnecting...");
	    		LiteMessagingClient.getInstance().resumeConnection();
	    	}
	    }catch(Exception ex){
	    	log.e(coRelationID,"Error occured while reconnecting the client", ex);
	    }
	    
	    log.i(coRelationID, "Creating Params");
	    String baData = "";
	    byte[] outData = null;	    
	    try{
	    	// Unlike makeRequest, the handler id is fixed to MetadataContainer, the header block
	    	// is a JSON object whose "mdc" key holds customization_resource, and the body is
	    	// empty. A failure while building them is logged and execute runs with whatever
	    	// parameters were created.
	    	createParam( "sHandlerId", 0, false, "MetadataContainer" );
	    	createParam( "sUpa", 0, false, auth64Str );
	    	JsonObject headers = new JsonObject();
	    	headers.put("mdc", customization_resource);
	    	createParam ( "baHeaders", 6, true, headers.toString().getBytes("UTF-8") );
	    	createParam ( "baData", 6, true, baData.getBytes() );
	    	
	    }catch(Exception e){
	    	log.e(coRelationID, "During converting sHeader to byteArray", e);
	    }
	    
	    log.p(coRelationID, "Calling execute on "+DLL_AND_CLASS_NAME+" "+METHOD_IN_CLASS);
	    execute( oRequestOptions, "monet:SUPBridge.dll:SupMessageChannel", "Execute" );
	    log.p(coRelationID, "execute on "+DLL_AND_CLASS_NAME+" "+METHOD_IN_CLASS+" Returned");

    	
    	// The raw bytes of the returned baData parameter are handed back without the command and
    	// data type checks made in makeRequest.
    	outData = getParam("baData").getBinary().getBytes();
  
    	
	      
	   
		return outData;

	}
	
	
	/**
	 * Make a request against the server side, proxy the request and return the response.
	 *  
	 * @param sHeader - the request Headers relate to URL
	 * @param sContent - the request content
	 * @return sResponse - the response content, or a JSON error description on failure
	 * 
	 */
	public String makeRequest(String sHeader,byte [] sContent)	{	
		// Never throws the library exceptions. On MoException or MessagingClientException it
		// returns a JSON string such as
		// {"responseCode":code,"responseMsg":msg,"body":msg,"headers":{"content-length":"0","content-type":"application/xml"}},
		// so callers always get a string.
		String response;
		try{
		    MoRequestOptions oRequestOptions = new MoRequestOptions();
		    oRequestOptions.setClientTimeout(60);
		    oRequestOptions.setSupRequestId(coRelationID);
		    log.i(coRelationID,"Client Timeout is set to 60");
			response = makeRequest(oRequestOptions,sHeader, sContent);
		}catch(MoException ex) {
			log.e(coRelationID,"Exception while making request", ex);
			MessagingClientLib.getInstance().log( "SUPServerRmiCalls.execute() failed!  Exception: " + ex.toString(), 1 );
			log.i(coRelationID,"A json object is created with the error for sending as a response to application");
			JsonObject errorObj = new JsonObject();
			JsonObject resHeaders = new JsonObject();
			JsonObject jo1 = new JsonObject();
			jo1.put("content-length", "0");
			resHeaders.putAll(jo1);
			JsonObject jo2 = new JsonObject();
			jo2.put("content-type", "application/xml");
			resHeaders.putAll(jo2);
			errorObj.put("responseCode", ex.getErrorCode());
			errorObj.put("responseMsg", ex.getLocalizedMessage());
			errorObj.put("body", ex.getMessage());
			errorObj.put("headers", resHeaders);
			String errorString = errorObj.toString();
			response = errorString;	
		}catch(MessagingClientException me) {
			log.e(coRelationID,"Exception while making request", me);
			MessagingClientLib.getInstance().log( "SUPServerRmiCalls.execute() failed!  Exception: " + me.toString(), 1 );
			log.i(coRelationID,"A json object is created with the error for sending as a response to application");
			JsonObject errorObj = new JsonObject();
			JsonObject resHeaders = new JsonObject();
			JsonObject jo1 = new JsonObject();
			jo1.put("content-length", "0");
			resHeaders.putAll(jo1);
			JsonObject jo2 = new JsonObject();
			jo2.put("content-type", "application/xml");
			resHeaders.putAll(jo2);
			errorObj.put("responseCode", me.getErrorCode());
			errorObj.put("responseMsg", me.getLocalizedMessage());
			errorObj.put("body", me.getMessage());
			errorObj.put("headers", resHeaders);
			String errorString = errorObj.toString();
			response = errorString;	
		}	
		finally {
			// Runs on success and on failure, so request and reply data are not left in the
			// parameter list.
			clearParams();
		}
		return response;
	}
	
	
	/**
	 * Send Logs to Messaging Server
	 *@param sHeader - the request Headers relate to URL
	 * @param sContent - the request content
	 */
	public void sendLog( String sHeader,byte [] sContent) {
		// Logged without a correlation ID. The handler id is not restored, so a later makeRequest
		// on the same object also uses GWCRequestLogger.
		log.i(null,"Sending Logs...");
		sHandlerId = "GWCRequestLogger";
		makeRequest(sHeader, sContent);
	}

	}
