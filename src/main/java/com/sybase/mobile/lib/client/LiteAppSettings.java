/*
 * Reads client configuration through the messaging client singletons by integer property key,
 * casts each value to its expected type and logs it. Most getters return one property as is.
 * getPushEndPoint joins several properties with the device id and app name into one URL, and
 * getCustomizationResourceBundle fetches bytes through SUPServerRmiCalls, defaulting the name from
 * configuration. The class holds no state apart from its logger.
 */
package com.sybase.mobile.lib.client;

import com.sybase.mo.MessagingClientException;
import com.sybase.mo.MessagingClientLib;
import com.sybase.mo.MoException;
import com.sybase.mobile.lib.log.LiteLogger;

public class LiteAppSettings {
	
	LiteLogger log = new LiteLogger();
	
	public String getApplicationEndPoint() throws MessagingClientException	{
		
		String response;
		
		// The cast throws ClassCastException if the stored property is not a String.
		response =(String)(MessagingClientLib.getInstance().getConfigProperty(3000));
		
		log.d(null, "Getting Application end point, value:" + response);
		return(response);
	}
	
	public byte [] getCustomizationResourceBundle(String CUSTOMIZATION_APPIDNAME,String UserName,String Password) throws MessagingClientException	{

			byte [] response = null;		
			// A null or empty name is replaced by config property 2903 before the fetch.
			if( CUSTOMIZATION_APPIDNAME == null || CUSTOMIZATION_APPIDNAME.isEmpty()){
				
				log.i(null,"Customization Resource Property is empty,returns response for default assigned Connection/user");	
				CUSTOMIZATION_APPIDNAME = (String)(MessagingClientLib.getInstance().getConfigProperty(2903));			
				
			}
			
			// A MoException is logged and null is returned; other exceptions propagate to the
			// caller.
			try {
				SUPServerRmiCalls mclserverRmiCalls = new SUPServerRmiCalls(null);
				response =  mclserverRmiCalls.getCustomizationResources(CUSTOMIZATION_APPIDNAME,UserName,Password);
			} catch (MoException e) {
				log.e("null",e.getMessage());
			} 
			
			log.d(null, "Getting custom resources property, value:" + response);
			return(response);

	}
	
	public String getPushEndPoint() throws MessagingClientException	{
			
		String response;
		LiteMessagingClient mcl = LiteMessagingClient.getInstance();
		
		response = (String) mcl.getConfigProperty(3001);
		
		// urn-style push URLs end with ':', other URLs with '/'
		if(response.substring(0, 3).equalsIgnoreCase("urn"))
		{
			if (!response.endsWith(":"))
				response=response+":";
			
		}else
		{
			if (!response.endsWith("/"))
			response=response+"/";
		}
		
		response =response+ mcl.getDeviceID() + "/"
		+ (String) mcl.getConfigProperty(10001) + "/"
		+ mcl.getAppName() + "/"
		+(String)mcl.getConfigProperty(7);	
		
		log.d(null, "Getting Push end point, value:" + response);
		return(response);
	}
	
	public String getServer() throws MessagingClientException
	{
			
		String response = null;
		response =(String)(MessagingClientLib.getInstance().getConfigProperty(1));
		log.i(null, "getServer() is returning server name:"+response);
		return (response);
		
	}
	
	public int getPortNumber() throws MessagingClientException
	{
		int response = 0;
		// Unboxing means a missing (null) property throws NullPointerException rather than
		// returning 0.
		response =(Integer)(MessagingClientLib.getInstance().getConfigProperty(2));
		log.i(null, "getPortNuber is returning server Port number:"+response);
		return (response);
		
	}
	
	public boolean IsSUPKeyProvisioned() throws MessagingClientException
	{
		log.i(null, "Validating if SUP server veriifcation key exists ");
		boolean flag;

		// Returns true only for a non-null, non-empty string value.
		String value = (String)(MessagingClientLib.getInstance().getConfigProperty(10004));		
		if (value == null || value.isEmpty())
			{
				flag = false;
				log.i(null, "IsSUPKeyProvisioned key is not provisioned ,returning false");
			}
		
		else 
			{
				flag =true;
				log.i(null, "IsSUPKeyProvisioned key is provisioned ,returning true");
			}
			
		return (flag);
		
	}
	
	public String getFarmID() throws MessagingClientException
	{
		String response = null;
		response =(String)(MessagingClientLib.getInstance().getConfigProperty(3));
		log.i(null, "getFarmID() is returning server FarmID/Company ID:"+response);
		return (response);
		
	}

}
