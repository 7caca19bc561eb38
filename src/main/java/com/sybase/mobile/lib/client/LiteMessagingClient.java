/*
 * Wraps the MessagingClientLib instance in one process-wide object that is created once by
 * initInstance and then handed out by getInstance. startClient registers two moca objects and a
 * connection-state listener, plus a configuration listener when the client starts for the first
 * time. It then blocks and polls until the state listener reports a connection and the
 * settings-exchange flag is true, or until the listener records an error. The inner adapter
 * classes turn library callbacks into calls on user-supplied delegates. Callback threads and
 * callers share static fields and volatile flags.
 */
package com.sybase.mobile.lib.client;

import android.content.Context;

import com.sap.mobile.lib.sdmconnectivity.ISDMNetListener;
import com.sybase.messaging.common.AndroidContext;
import com.sybase.mo.DataEncryption;
import com.sybase.mo.MessagingClientException;
import com.sybase.mo.MessagingClientLib;
import com.sybase.mo.MessagingClientListeners;
import com.sybase.mo.MessagingService;
import com.sybase.mo.eConnectionStatus;
import com.sybase.mobile.lib.log.LiteLogger;
import com.sybase.mobile.lib.log.LoggingManager;
import com.sybase.persistence.SSOCertManager;

public class LiteMessagingClient 
{
	
	/**
	 * Static so that isVaultUsed can reach shared preferences; it is set by the constructor.
	 */
	private static Context 				context=null;
	private LiteConfigurationChangeListener liteConfigurationChangeListener=null;
	private ODPCertificateChallengeListener odpcertificateChallengeListener=null;
	private static LiteLogger						log=new LiteLogger();
	private static LiteMessagingClient				liteMessagingClient=null;
	/**
	 * Shared by all instance methods and null until the constructor runs, so every pass-through
	 * call needs initInstance first.
	 */
	private static MessagingClientLib 				objLiteClient=null;
	private static SUPLiteMocaObject 				oMocaObj=null;
	private static MessagingClientListeners.ConnectionStateListener 		stateListner=null;
	private static MessagingClientListeners.ClientInitializeListener 		initializeListener=null;
	private static ODPHTTPAuthChallengeListener odphttpAuthChallengeListener=null;
    /**
     * Set to true by a successful startClient or restartClient and back to false by a successful
     * shutdownClient, so that only the first start does the registration work.
     */
    private static Boolean isClientStarted = false;
	
	public static void setODPHTTPAuthChallengeListener(
			ODPClientListeners.IODPHTTPAuthChallengeListener olistener)  throws MessagingClientException{

		// The adapter is created on the first call and registered with MessagingClientLib on
		// every call, after its delegate is set. This method is static and does not need
		// initInstance.
		if(odphttpAuthChallengeListener ==null){
			odphttpAuthChallengeListener = new ODPHTTPAuthChallengeListener();
		}
		
		 odphttpAuthChallengeListener.setHTTPAuthChallengeCredentials(olistener);
		 MessagingClientLib.setHTTPAuthChallengeListener(odphttpAuthChallengeListener);
		
	}
	
	
	/**
	 * Adapts the library's HTTP auth callback to the user's listener, copying the user name and
	 * password it returns into the library's credentials type.
	 */
	static final class ODPHTTPAuthChallengeListener implements MessagingClientListeners.HTTPAuthChallengeListener {

		private ODPClientListeners.IODPHTTPAuthChallengeListener odphttps_Listener =null;
		
		private void setHTTPAuthChallengeCredentials(ODPClientListeners.IODPHTTPAuthChallengeListener htp_listener){
			odphttps_Listener=htp_listener;
 }
		
		public void ODPHTTPAuthChallengeCredentials(){
			
		}
		@Override
		public MessagingClientListeners.HTTPAuthChallengeCredentials getCredentials(String sHost,
				String sRealm, String sAuthScheme) {
			
			ODPClientListeners.ODPHTTPAuthChallengeCredentials odphttpCredentials= odphttps_Listener.getCredentials(sHost, sRealm, sAuthScheme);
			MessagingClientListeners.HTTPAuthChallengeCredentials htpauth_credentails= new MessagingClientListeners.HTTPAuthChallengeCredentials(odphttpCredentials.sUserName,odphttpCredentials.spassword);
			return htpauth_credentails;
			 
		}
	}
	
	
	
	/**
	 * Builds the singleton only on the first call; later calls ignore their context and appID and
	 * keep the first instance.
	 */
	public static void initInstance(Context context,String appID) throws MessagingClientException
	{
		if(null==liteMessagingClient)
		{
			liteMessagingClient=new LiteMessagingClient(context,appID);
		}
	}

	/**
	 * Fails with error code 7004 when initInstance has not been called yet.
	 */
	public static LiteMessagingClient getInstance() throws MessagingClientException
	{
		if(null==liteMessagingClient)
		{
			MessagingClientException mce= new MessagingClientException(7004,"LiteMessagingClient Initialization not done");
			log.e(null, "LiteMessagingClient Initialization not yet done", mce);
			throw mce;
		}
		return liteMessagingClient;
	}

	/**
	 * Order matters: LoggingManager is initialized before the first log call, and
	 * MessagingClientLib.initInstance must run before getInstance fills objLiteClient.
	 */
	private LiteMessagingClient(Context context,String appID) throws MessagingClientException
	{
		LiteMessagingClient.context = context;
	    LoggingManager.initInstance(context);
	    log.i(null, "Loggingmanager is initialized");
	    log.d(null,"Initializing LiteMessagingClient with appID:"+appID);

		AndroidContext.setContext(context);
		
		try
		{
			// A failure here is only logged, so construction continues.
			DataEncryption.setPassword(null);
			
		}catch (Exception ex)
		{
			log.e(null, "Exception occured during setting data encryption password", ex);
		}

		MessagingService.MoTelephonyListener.initialize(context);

		MessagingClientLib.initInstance(appID);
		objLiteClient=MessagingClientLib.getInstance();
		
		log.i(null, "IMO initialization done");
		
		AppID=appID;
	}
	
	/**
	 * Only swaps the delegate on a single reused adapter. The adapter is registered with the
	 * library in startClient, so a delegate set before or after startClient is reached through the
	 * same object.
	 */
	public void addConfigurationChangeListener(SUPLiteConfigurationChangeListener oListener)  throws MessagingClientException
	{
		if(null==liteConfigurationChangeListener)
		{
			liteConfigurationChangeListener=new LiteConfigurationChangeListener();
		}
		
		liteConfigurationChangeListener.setListner(oListener);
	}

	public void setODPCertificateChallengeListener(ODPClientListeners.IODPCertificateChallengeListener oListerner) throws MessagingClientException{
		if(null==odpcertificateChallengeListener){
			odpcertificateChallengeListener=new ODPCertificateChallengeListener();
		}
		odpcertificateChallengeListener.setCertificateChallengeListener(oListerner);
		// Registered with the library on every call, after the delegate is set.
		MessagingClientLib.setCertificateChallengeListener(odpcertificateChallengeListener);
		
	}
	
	
	 /**
	  * Converts the certificate chain into ODPCertInfo wrappers, keeping the same length and
	  * order, and returns the delegate's trust decision unchanged.
	  */
	 final class ODPCertificateChallengeListener  implements MessagingClientListeners.CertificateChallengeListener {

		private ODPClientListeners.IODPCertificateChallengeListener certChallengeDelegate=null;
		public ODPCertificateChallengeListener () {

		}

		public void setCertificateChallengeListener(ODPClientListeners.IODPCertificateChallengeListener certChallengeDelegate){
			this.certChallengeDelegate=certChallengeDelegate;
		} 

		@Override
		public  boolean isServerTrusted(SSOCertManager.CertInfo[] aoChain) {
			LiteCertificateStore.ODPCertInfo[] odpchain= new LiteCertificateStore.ODPCertInfo [aoChain.length];
			int i=0;
			for(SSOCertManager.CertInfo certInfo : aoChain){
				LiteCertificateStore.ODPCertInfo odpcert= new LiteCertificateStore.ODPCertInfo(certInfo);
				odpchain[i++]=odpcert;
				
			}

			return certChallengeDelegate.isServerTrusted(odpchain);
		}
	}

	/*
	 * THIS SECTION IS FOR THE CONNECTION SETTINGS 

	 */
	
   public Object getConfigProperty(int key) throws MessagingClientException
   {
		return objLiteClient.getConfigProperty(key);
   }

   
   
   /**
    * Logs only the key, never the value.
    */
   protected void setConfigProperty(int key, Object value) throws MessagingClientException
   {
	   log.d(null, "Setting configuration value for key:"+key);
	   objLiteClient.setConfigProperty(key, value);
   }
	   
   protected void setConnectionProperties(String host,int port,String farmID,String username,String activationcode) throws MessagingClientException
   {
	   objLiteClient.setConnectionProperties(host, port,farmID, username, activationcode);
   }
	   
   /*
    * THIS SECTION IS FOR THE CLIENT COMMANDATION
    */

    public void startClient() throws MessagingClientException
    {
    	try {
    		// Registration and listener setup happen only on the first start. Later calls skip
    		// them but still wait below. A start error is logged and thrown, so no wait begins.
    		if (!isClientStarted) {
				// Only the first moca object is kept in oMocaObj. doPushRegistration uses it, so
				// push registration has to wait until startClient has run.
				oMocaObj = new SUPLiteMocaObject("SUP");
				objLiteClient.register(oMocaObj); //Register the moca object class
				objLiteClient.register(new SUPLiteMocaObject("GetDeviceLogs"));	
				stateListner=new LiteConnectionStateListener();
				objLiteClient.addConnectionStateListener(stateListner);

				if(null==liteConfigurationChangeListener)
				{		
					liteConfigurationChangeListener=new LiteConfigurationChangeListener();
				}
				// Reuses an adapter that addConfigurationChangeListener may already have created,
				// so an earlier user delegate is kept.
				objLiteClient.addConfigurationChangeListener(liteConfigurationChangeListener);
				
				if(odpcertificateChallengeListener ==null){
					
					odpcertificateChallengeListener =new ODPCertificateChallengeListener();
				}
				
				if(odphttpAuthChallengeListener ==null){
					odphttpAuthChallengeListener =new ODPHTTPAuthChallengeListener();
					
				}

				objLiteClient.startClient();
		    	// Reached only when objLiteClient.startClient returns normally, so a failed start
		    	// leaves the flag false and the next call retries the full registration.
		    	isClientStarted = true; //Make sure subsequent attempts to start is ignored.
			}
    	} catch (Exception ex) {
    		log.w(null, "Exception while starting client", ex);
    		throw ex;
    	}
    	
    	try {
    		// Wait until connected and settings exchanged, or until the connection reports an error
    		while (!isConnected() || !settingExchangeComplete) {
    			if(messagingClientException!=null) {
    				isRegistrationGoingOn = false;
    				
    				// The error is copied to a local first because shutdownClient resets the field
    				// to null before the throw.
    				MessagingClientException mce = messagingClientException ;
    				shutdownClient();
    				log.e(null, "User registration has failed, throwing exception", mce);
    				throw mce;
    				
    			}
    			Thread.sleep(1000);
    		}
    	}catch (InterruptedException ex) {
    		log.e(null, "Exception while waiting for starting", ex);
    		Thread.currentThread().interrupt();
    		// The interrupt flag is restored before the wrapping unchecked exception is thrown, so
    		// callers further up can still see the interruption.
    		throw new IllegalStateException("Interrupted while waiting for the client to start", ex);
    	}
    }
	
	/**
	 * Written on the callback thread and read by the polling loop in startClient, hence volatile;
	 * shutdownClient clears it.
	 */
	private volatile MessagingClientException messagingClientException=null;
	
	final class LiteConnectionStateListener implements MessagingClientListeners.ConnectionStateListener 
	{
		@Override
		public void onConnectionStateChanged(eConnectionStatus status,int errorCode, int errorCodeDetail, String errorMessage)
		{
			// An error is recorded whenever the detail code is positive, whatever the status, and
			// the next pass of the startClient loop turns it into a shutdown and throw.
			if(errorCodeDetail>0)
			{
				messagingClientException = new MessagingClientException(errorCodeDetail, errorMessage);
				log.w(null, "Messaging Client Exception", messagingClientException);
			}
			
			if (status.equals(eConnectionStatus.CONNECTED)){
				
				// The flag is cleared first, so only the first CONNECTED event after
				// setRegistrationGoingOn(true) marks the user as registered. A failure there is
				// only logged, and the connection is still marked as connected.
				if(isRegistrationGoingOn){
					isRegistrationGoingOn = false;
					try{
						LiteUserManager.getInstance().UserRegistered(true);
						log.i(null, "User registration successful");
					}
					catch(MessagingClientException e){
						log.w(null, "Exception while setting user is registered to true", e);
					} 
					
				}

				isConnected = true;
				
				log.d(null, "Connection state has changed, Connected "+isConnected);
			}
				
			if (status.equals(eConnectionStatus.DISCONNECTED)){
				isConnected = false;
				log.d(null, "Connection state has changed, Connected "+isConnected);
			}
				
		}
	}

	final class LiteClientInitializeListener implements MessagingClientListeners.ClientInitializeListener
	{
		@Override
		public void onClientInitialize()
		{
			
		}
	}


	/**
	 * Forwards three server properties to the user delegate as strings. It applies the log size,
	 * trace level and performance flag to LoggingManager, and it ends the settings-exchange wait
	 * in startClient.
	 */
	final class LiteConfigurationChangeListener implements MessagingClientListeners.ConfigurationChangeListener 
	{
		private SUPLiteConfigurationChangeListener configChangeListener=null;

		public LiteConfigurationChangeListener () {

		}

		public void setListner(SUPLiteConfigurationChangeListener slcl){
			configChangeListener = slcl;
		}

		@Override
		public void onConfigurationChange(int iPropertyID, Object oValue)
		{
			if(iPropertyID ==3000 || iPropertyID ==3001 || iPropertyID ==2903)
			{
				log.d(null, "Configuration has changed, key:"+iPropertyID+" value:"+oValue.toString());

				if(null!=configChangeListener){
					configChangeListener.configurationHasChanged(iPropertyID, oValue.toString());
					log.d(null, "Changed property is passed to the user specified configuration change listner, key:"+iPropertyID+" value:"+oValue.toString());
				}
			}
			// A false value leaves settingExchangeComplete unchanged, so startClient keeps
			// waiting.
			if(iPropertyID == 20000)
			{
				if((Boolean)oValue)
				{
					settingExchangeComplete = true;
					log.i(null, "Settings exchange Completed!");
					LoggingManager.getInstance().refreshLogSettings();
				} 
			}
			if(iPropertyID == 1303)
			{
				// The server value is multiplied by 1024; for example, 512 becomes 524288 before
				// it is passed to setFileSize.
				LoggingManager.getInstance().setFileSize(((Integer)oValue).intValue()*1024);
				log.d(null, "Log file size changed from server to:"+((Integer)oValue).intValue()*1024);

			}
			if(iPropertyID == 1302)
			{
				LoggingManager.getInstance().setTraceLevel((Integer)oValue);
				log.d(null, "Trace Level changed from server to:"+((Integer)oValue).intValue());

			}
			if(iPropertyID ==2300)
			{	
				String val=oValue.toString();
				if(val!=null)
				{
					// The Boolean string constructor yields true only for "true" in any case; any
					// other text yields false.
					LoggingManager.getInstance().setLogPerformance(new Boolean(val));
					log.d(null, "Performance Logging changed from server to:"+new Boolean(oValue.toString()).booleanValue());
				}
				
			}
		}
 	}
	 
	 /**
	  * The stored error is cleared before shutting down, so a later startClient does not fail at
	  * once on an earlier error.
	  */
	 public void shutdownClient() throws MessagingClientException
	 {
		 messagingClientException = null;
		 log.i(null, "Shutdown client is called");
		 try{
			 objLiteClient.shutdownClient();
			 // Set only if the library shutdown succeeds; after that, the next startClient repeats
			 // the registration of moca objects and listeners.
			 isClientStarted = false;
		 }
		 catch(MessagingClientException msgException){
			 throw msgException;
		 }
		 
	 }
	 
	protected void restartClient() throws MessagingClientException
	 {
		log.i(null, "Restart Called");
		 try{
			 objLiteClient.restartClient();
			 // Marks the client as started, so a following startClient skips registration and only
			 // waits for the connection.
			 isClientStarted = true;
		 }catch(MessagingClientException msgException)
		 {
			 throw msgException;
		 }
		 
	 }
	 
	protected void resumeConnection() throws MessagingClientException
	{
		log.i(null, "Resume connection called");
		objLiteClient.resumeConnection();
	}
	
	protected void suspendConnection() throws MessagingClientException
	{
		log.i(null, "Suspend connection is called");
		objLiteClient.suspendConnection();
	}
	
	protected void connectNow() throws MessagingClientException
	{
		log.i(null, "Connect now called");
		objLiteClient.connectNow();
	}
	
	public String getDeviceID() 
	{
		return objLiteClient.getDeviceID();
	}
	
	public void doPushRegistration(ISDMNetListener push)
	{
		log.i(null, "Doing registration for user specified push listner");
		oMocaObj.setPushHandler(push);
	}
	
	/**
	 * Written only by LiteConnectionStateListener on the callback thread and read by the polling
	 * loop, hence volatile.
	 */
	private volatile boolean isConnected=false;
	protected boolean isConnected()
	{
		log.d(null, "Is client connected "+isConnected);
		return isConnected;
	}
	
	private String sUpa;
	 protected void setsUpa(String sUpa) {
        this.sUpa=sUpa;
	}

	protected String getsUpa() {
         return sUpa;
		
	}

	public String getAppName()
	{
		return AppID;
	}
	
	protected boolean isVaultUsed()
	{
		// Reads "isVaultUsed" from the "Suplite" preferences. A missing entry defaults to "false",
		// and only the text "true", in any case, gives true.
		boolean val=new Boolean(context.getSharedPreferences("Suplite", 0).getString("isVaultUsed", "false"));
		return val;
	}
	
	/**
	 * Starts as true, so startClient waits only for the connection unless a caller first sets it
	 * to false.
	 */
	private volatile boolean settingExchangeComplete=true;
	
	protected void setSettingExchangeComplete(boolean val)
	{
		settingExchangeComplete=val;
	}
	
	private String AppID;
	
	protected void setConnectionProfileFromAfaria() throws MessagingClientException
	{
		log.i(null, "Attempting to get connection profile from Afaria");
		try
		{
				// Provisioning runs only when the client is not already configured. Otherwise the
				// method just logs success.
				if(!objLiteClient.isConfigured())
				{
					objLiteClient.provisionApplicationIfRequired();
				}
		}
		catch(MessagingClientException mex)
		{
			log.e(null, "MessagingClientException while attempting to get connection profile from Afaria", mex);
			throw mex;
		}
		log.i(null, "Successfully set connection profile from Afaria");
	}
	
	protected void setConnectionProfileFromFile(String FilePath) throws MessagingClientException
	{
		log.i(null, "Attempting to get connection profile from File");
		try
		{
			// When settings already exist, this returns early and the success message is not
			// logged.
			if(objLiteClient.isConfigured())
			{
				log.i(null, "Connections settings are already configured");
				return;
			}
			else
			{
			objLiteClient.provisionApplicationIfRequired(FilePath);
			}
		}
		catch(MessagingClientException mex)
		{
			log.e(null, "MessagingClientException while attempting to get connection profile from File", mex);
			throw mex;
		}
		log.i(null, "Successfully set connection profile from File");
	}
	
	private boolean isRegistrationGoingOn = false;
	
	/**
	 * Read and cleared by the state listener on CONNECTED and cleared by startClient when an error
	 * ends the wait.
	 */
	protected void setRegistrationGoingOn(boolean val)
	{
		isRegistrationGoingOn = val;
	}
	
	protected void clearServerVerificationKey() throws MessagingClientException
	{
		objLiteClient.clearServerVerificationKey();
	}
	
	
}
