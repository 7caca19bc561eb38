/*
 * Wraps an OData worklist connection for purchase orders. It builds shared SDM logger,
 * preferences, parser, cache, connectivity parameters and request manager objects, registers the
 * device for messaging and push, and then sends GET, POST or DELETE requests. After each request
 * it blocks the calling thread until a listener callback sets isDataAvailable. onSuccess picks a
 * branch by the request URL suffix and stores the parsed service document, schema, collection
 * entries or subscription entries in the shared cache, which GetPO and getNotifications then read.
 * The expected order is initialiseSDMObjects, registerDevice, getEndPointURLs, getServiceDoc and
 * getMetaDataDocument before any collection or subscription call, because the schema from the
 * metadata step is used for every later entry parse.
 */
package com.brivatec.odata;

import android.content.Context;

import com.brivatec.bo.PurchaseOrdersBO;
import com.brivatec.global.SessionManager;
import com.sap.mobile.lib.sdmcache.SDMCache;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.sdmconnectivity.ISDMBundleRequest;
import com.sap.mobile.lib.sdmconnectivity.ISDMNetListener;
import com.sap.mobile.lib.sdmconnectivity.ISDMRequest;
import com.sap.mobile.lib.sdmconnectivity.ISDMRequestStateElement;
import com.sap.mobile.lib.sdmconnectivity.SDMBaseRequest;
import com.sap.mobile.lib.sdmconnectivity.SDMBundleRequest;
import com.sap.mobile.lib.sdmconnectivity.SDMConnectivityParameters;
import com.sap.mobile.lib.sdmconnectivity.SDMRequestManager;
import com.sap.mobile.lib.sdmparser.ISDMODataEntry;
import com.sap.mobile.lib.sdmparser.ISDMODataLink;
import com.sap.mobile.lib.sdmparser.SDMODataSchema;
import com.sap.mobile.lib.sdmparser.SDMODataServiceDocument;
import com.sap.mobile.lib.sdmparser.SDMODataSubscriptionEntry;
import com.sap.mobile.lib.sdmparser.SDMParser;
import com.sap.mobile.lib.sdmparser.SDMParserException;
import com.sap.mobile.lib.sdmpersistence.SDMPersistence;
import com.sap.mobile.lib.supportability.SDMLogger;
import com.sybase.mobile.lib.client.LiteAppSettings;
import com.sybase.mobile.lib.client.LiteMessagingClient;
import com.sybase.mobile.lib.client.LiteUserManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * Every request built here names this instance as its listener, so its onSuccess and onError
 * receive all responses, while the SDM helpers are static and shared by all instances.
 */
public class POModel extends Observable implements ISDMNetListener{
	
	/**
	 * Passed to both LiteUserManager.initInstance and LiteMessagingClient.initInstance in
	 * registerDevice.
	 */
	protected static final String SUP_APPLICATION = "MobileWorkList";
	
	/** {COMPANY-ID} */
	protected static final String SUP_COMPANYID = "0";
	protected static String SUP_HOST;
	protected static String SUP_PORT;
	protected static String SUP_USERNAME;
	protected static String SUP_ACTCODE;
	protected static String GW_USERNAME;
	protected static String GW_PASSWORD;
	/** Push endpoint used for the subscription delivery address. */
	protected String sup_pushEndpoint;
	/**
	 * Rebuilt on every initialiseSDMObjects call; the user map supplies the keys nw_user,
	 * nw_password, host, port, user_name and act_code read by setParameters and registerDevice.
	 */
	SessionManager session;
	HashMap<String, String> user;
	
	private ISDMODataEntry[] entries = null;
	
	/** Device identifier for push registration. */
	private String sup_deviceId = null;	
	
	/** Application identifier for push registration. */
	private String sup_appId = null;
	
	/**
	 * Overwritten for each subscription entry read in setSubscription, so it holds the ID of the
	 * last one.
	 */
	private String subId = null;

	/** Suffix for the SubscriptionCollection URL. */
	private String subURLSuffix = null;	
	
	/**
	 * Null means the current step succeeded. Each public step clears it first, and the setup
	 * helpers, endpoint lookups, registration and onError set it; a later error replaces an
	 * earlier one.
	 */
	private String errorMessage = null;
	/** {@link SDMLogger} for logging activity and debug messages. */
	private static SDMLogger logger = null;
	
	/**
	 * Only the first instance constructed is stored here; later instances do not replace it.
	 */
	private static POModel self = null;
		
	/** {@link SDMCache} for storing the OData schema, entries and the service document. */
	private static SDMCache cache = null;

	/** {@link SDMParser} for parsing the responses from the server. */
	private static SDMParser parser = null;

	/** {@link SDMRequestManager} for making requests to the server. */
	private static SDMRequestManager requestmanager = null;

	/** {@link SDMPersistence} for storing offline data entries, and sending them to the server
	 * when a connection is available. */
	@SuppressWarnings("unused")
	private static SDMPersistence persistence = null;

	/** {@link SDMPreferences} for application settings. */
	private static SDMPreferences preferences = null;
	
	/**
	 * One shared object; setParameters writes the login credentials onto it again on every
	 * initialisation.
	 */
	private static SDMConnectivityParameters parameters = null;
	
	private Context mApplicationContext;
		
	/**
	 * Filled by the metadata branch of onSuccess and passed to every entry parse, so it stays null
	 * until getMetaDataDocument has run.
	 */
	private static SDMODataSchema schema = null;
	
	/**
	 * Appended to serviceDocPath for the metadata request and also used in onSuccess as the suffix
	 * that selects the metadata branch.
	 */
	static final String METADATA = "$metadata";

	/**
	 * Application endpoint from getEndPointURLs; every request URL is built as this value plus "/"
	 * plus a path.
	 */
	protected String serviceDocPath;
	
    /** LiteUserManager for Server Registration. */
    private static LiteUserManager lurm = null;
    
    /** LiteMessagingClient for Device Registration. */
    private static LiteMessagingClient lm = null;
    
    /** Signal that the awaited response has arrived. */
    public static volatile boolean isDataAvailable = false;
    
    /** Service Document. */
    private static SDMODataServiceDocument serviceDocument = null;
 
	public POModel(Context applicationContext) {
		if(self == null){
    		
    		self = this;
    	}
		// Kept for SessionManager, SDMPreferences and both registration singletons.
		mApplicationContext = applicationContext;
	}
	
	////////////////////////////////////////////////
	// Level 1
	////////////////////////////////////////////////

	
	public Boolean initialiseSDMObjects(){

		// Clearing first makes the result reflect only the errors raised during this run.
		errorMessage = null;
		session = new SessionManager(mApplicationContext);
		user = session.getUserDetails();
		
		// The order matters: the logger must exist before the other helpers log through it,
		// preferences must exist before the parser and cache that take it, and parameters must
		// exist before the request manager that is built with them.
		setLogger();

		setPreferences();

		setParser();

		setCache();

		setParameters();

        setRequestManager();
        		
		// errorMessage is cleared at the start of this call, so an error from any earlier step
		// of it makes this return false.
		if(errorMessage != null){
			return false;
		}
		
		return true;
	}

	/**
	 * The logger is static and created only once per process; later calls do nothing.
	 */
	private void setLogger(){
		String TAG = "setLogger()";
		
		//Activate the SDM Logger.
		if(logger == null){
			logger = new SDMLogger();
			
			logger.logToAndroid(true);
			logger.logFullLocation(true);
			logger.e("initialiseSDMObjects", "Initialising SDM Objects");
			logger.e(TAG, "Creating SDMLogger");
		}
	}
	
	/**
	 * Created only once. The log-level preference is set to 1 only at creation, and a failure
	 * records an error but keeps the preferences object.
	 */
	private void setPreferences(){
		String TAG = "setPreferences()";
		if(preferences == null){
			logger.e(TAG, "Creating SDMPreferences");

			preferences = new SDMPreferences(mApplicationContext, logger);			
			try {
				preferences.setIntPreference("SDM_LOG_LEVEL", 1);

			} catch (SDMPreferencesException e) {
				logger.e(TAG, "Can't set preference", e);
				setErrorMessage("SDMPrefrence Error");
			}
		}
	}
	
	/**
	 * If construction throws, parser stays null and the next initialiseSDMObjects call tries
	 * again.
	 */
	private void setParser(){
		String TAG = "setParser()";
		if(parser == null){
			try {
				logger.e(TAG, "Creating SDMParser");

				parser = new SDMParser(preferences, logger);
			} catch (SDMParserException e) {
				logger.e(TAG, "Error in initializing the SDMParser!", e);
				setErrorMessage("SDMParser Error");
			}
		}
	}
	
	private void setCache(){
		String TAG = "setCache()";
		if(cache == null){
			logger.e(TAG, "Creating SDMCache");
			cache = new SDMCache(preferences, logger);
		}

		cache = new SDMCache(preferences, logger);
	}
	
	/**
	 * Built once with the shared parameters object and MAX_NETWORK_THREAD set to 4; later calls
	 * keep the existing manager.
	 */
	private void setRequestManager(){
		String TAG = "setRequest Manager()";
		if(requestmanager == null){
			logger.e(TAG, "Creating SDMRequest Manager");

			int MAX_NETWORK_THREAD = 4;
			requestmanager = new SDMRequestManager(logger, preferences, parameters, MAX_NETWORK_THREAD);
		}
	}
	
	/**
	 * The parameters object is created once, but the credentials are copied from the session on
	 * every call, so a new login takes effect on re-initialisation.
	 */
	private void setParameters(){
		String TAG = "setParameters()";
		if(parameters == null){
			logger.e(TAG, "Creating SDMConnectivityParameters");
			//Setting up for Basic Authentication
			parameters = new SDMConnectivityParameters();
		}
		parameters.setUserName(user.get("nw_user"));
		parameters.setUserPassword(user.get("nw_password"));
	}

	/**
	 * Returns "success", or the caught exception's toString() on any failure, which also records
	 * "Registration Failed" in errorMessage. An already registered device initialises and starts
	 * the messaging client before push registration. Otherwise the stored verification key is
	 * cleared and the connection profile is set from the session, then the user is registered
	 * before the messaging client is initialised.
	 */
	public String registerDevice() {
		String TAG = "Model registerDevice()";
	     String returnMsg = "success";
		logger.d(TAG, "registerDevice() Start");
		try {
			logger.d(TAG, "get LiteUserManager");
			LiteUserManager.initInstance(mApplicationContext, SUP_APPLICATION);
			lurm = LiteUserManager.getInstance();
			
			  // Decides between reusing the existing registration and performing a new one.
			  if (lurm.isRegistered()) {
				  logger.e(TAG, "Device IS already registered");
				  LiteMessagingClient.initInstance(mApplicationContext, SUP_APPLICATION);
				  lm = LiteMessagingClient.getInstance();
				  sup_appId = lm.getAppName();
				  lm.startClient();
				  // Hands this model to doPushRegistration and then reads the device ID from the
				  // client.
				  lm.doPushRegistration(POModel.this);
				  sup_deviceId = lm.getDeviceID();
		      }else { 
		    	  logger.e(TAG, "Device NOT yet Registered");

				  //Clear previous registration so the device can register again.
		    	  lurm.clearServerVerificationKey();
				  
		    	  // The port is stored as text; for example "8080" becomes 8080. A missing or
		    	  // non-numeric value throws, and the catch below turns that into the returned
		    	  // message.
		    	  lurm.setConnectionProfile(user.get("host"), Integer.parseInt(user.get("port")),SUP_COMPANYID);
		    	  
		    	  lurm.registerUser(user.get("user_name"), user.get("act_code"));
		    	  
					  LiteMessagingClient.initInstance(mApplicationContext, SUP_APPLICATION);
			          lm = LiteMessagingClient.getInstance();
					  sup_deviceId = lm.getDeviceID();
					  lm.doPushRegistration(POModel.this);
             
			    }

		} catch (Exception e) {
			logger.e(TAG, "Device registration error", e);
			setErrorMessage("Registration Failed");
			returnMsg = e.toString();
			return returnMsg;
		}
		
		logger.d(TAG, "Registration complete");
		
		return returnMsg;
		
	}
	

	/**
	 * Clears errorMessage, then fills serviceDocPath and sup_pushEndpoint. It returns false if
	 * either lookup recorded an error.
	 */
	public Boolean getEndPointURLs(){
		errorMessage = null;
		serviceDocPath = getAppEndPointURL();
		sup_pushEndpoint = getPushEndPointURL();
		
		if(errorMessage != null){
			return false;
		}else {
			return true;
		}
	}

	/**
	 * Returns "" when the lookup throws. Either case, a throw or an empty result, records "App
	 * Endpoint Error", so the caller sees the failure.
	 */
	private String getAppEndPointURL() {

		String TAG = "Model getAppEndPoint()";
		String appEndPoint = "";
		try {
			LiteAppSettings las = new LiteAppSettings();
			appEndPoint = las.getApplicationEndPoint();
			logger.d(TAG, "Application Endpoint found -" + appEndPoint);
		} catch (Exception e) {
			logger.e(TAG, "Application Endpoint error", e);
			setErrorMessage("App Endpoint Error");	
		}
		if(appEndPoint.length() <= 0){
			logger.e(TAG, "Application Endpoint error");
			setErrorMessage("App Endpoint Error");
		}
		
		return appEndPoint;
	}
	
	/**
	 * Unlike the application endpoint, an empty push endpoint is not treated as an error; only an
	 * exception records one.
	 */
	private String getPushEndPointURL() {

		String TAG = "Model getPushEndPoint()";
		String PushEndpoint = "";
		try {
			LiteAppSettings las = new LiteAppSettings();
			PushEndpoint = las.getPushEndPoint();
			logger.d(TAG, "Push Endpoint found -" + PushEndpoint);
		} catch (Exception e) {
			logger.e(TAG, "Push Endpoint error", e);
			setErrorMessage("Push Endpoint Error");
		}
			
		return PushEndpoint;
	}
	
	/**
	 * Requests the service document and waits until the response has been handled.
	 */
	public Boolean getServiceDoc(){

		String TAG = "Model getServiceDoc()";
		logger.d(TAG, "getServiceDoc() Start");
		
		// Resetting the flag before sending keeps a leftover true from an earlier callback from
		// ending the wait at once.
		isDataAvailable = false;
		errorMessage = null;

		// The URL ends in "/", which matches none of the specific suffixes in onSuccess, so the
		// response falls through to the service-document branch there.
		ISDMBundleRequest requests = new SDMBundleRequest();


		//Build service document request
		ISDMRequest sdrequest = buildRequest(serviceDocPath+"/", this, ISDMRequest.REQUEST_METHOD_GET, null);
		requests.addRequest(sdrequest);

		requestmanager.makeRequest(requests);

		// Polls once per 1000 ms with no time limit. It returns only after a callback sets the
		// flag, and that includes an event notification. An interruption is printed and waiting
		// continues.
		while(!isDataAvailable){
			try {
				Thread.sleep(1000);
				logger.i(TAG, "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		//Reset isDataAvailable
		isDataAvailable = false;	
		
		// Only onError sets errorMessage during the wait; parse failures inside onSuccess are
		// logged without setting it.
		if(errorMessage != null){
			return false;
		}else {
			return true;
		}
		
	}

	/**
	 * Requests the metadata document and waits until the response has been handled.
	 */
	public Boolean getMetaDataDocument() {
		
		// Same reset as in getServiceDoc, so the result depends only on this request's callback.
		isDataAvailable = false;
		errorMessage = null;
		
		String TAG = "Model getMetaDataDoc()";
		logger.d(TAG, "getMetaDataDocument() - Start");
		
		// The URL ends with METADATA, which routes the response to the schema branch of onSuccess;
		// that branch reads the service document cached by getServiceDoc, so getServiceDoc must
		// run first.
		ISDMBundleRequest requests = new SDMBundleRequest();

		//Building metadata request
		ISDMRequest screquest = buildRequest(serviceDocPath+"/" + METADATA, this, ISDMRequest.REQUEST_METHOD_GET, null);
		requests.addRequest(screquest);
		
		//Send Request to Server
		requestmanager.makeRequest(requests);
		
		while(!isDataAvailable){
			try {
				Thread.sleep(1000);
				logger.i(TAG, "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		//Reset isDataAvailable
		isDataAvailable = false;
		
		if(errorMessage != null){
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * Sends a GET to serviceDocPath/collection and waits for the callback. onSuccess caches
	 * entries only when the URL ends with "POHeaderCollection?". For example, a collection of
	 * "POHeaderCollection?" is cached for GetPO, while "POHeaderCollection" without the "?" falls
	 * through to the service-document branch.
	 */
	public Boolean getWorkListCount(String collection){
		String TAG = "Model getFlightCollection()";
		logger.d(TAG, "getFlightCollection() Start");
		
		isDataAvailable = false;
		errorMessage = null;

		ISDMBundleRequest requests = new SDMBundleRequest();

		//Build collection request
		ISDMRequest flightrequest = buildRequest(serviceDocPath+"/" + collection, this, ISDMRequest.REQUEST_METHOD_GET, null);
		requests.addRequest(flightrequest);

		//Send Request to Server
		requestmanager.makeRequest(requests);

		while(!isDataAvailable){
			try {
				Thread.sleep(1000);
				logger.i(TAG, "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		//Reset isDataAvailable
		isDataAvailable = false;
		
		if(errorMessage != null){
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * Builds one PurchaseOrdersBO for each POHeaderCollection entry cached by getWorkListCount and
	 * copies 14 properties. A property that is null or empty is stored as "", so no field of the
	 * result is null.
	 */
	public ArrayList<PurchaseOrdersBO> GetPO(){
		
		ArrayList<PurchaseOrdersBO> items = new ArrayList<PurchaseOrdersBO>();
		
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("POHeaderCollection");
		

		for (ISDMODataEntry Countitems : allEntries) {
			PurchaseOrdersBO item = new PurchaseOrdersBO();
			
			// Uses the same pattern for every property: notEmpty guards the copy and the fallback
			// is "".
			if (notEmpty(Countitems.getPropertyValue("ReleaseCode"))) {
				item.setReleaseCode(Countitems.getPropertyValue("ReleaseCode"));
			} else {
				item.setReleaseCode("");
			}
			
			if (notEmpty(Countitems.getPropertyValue("CustomerName1"))) {
				item.setCustomerName1(Countitems.getPropertyValue("CustomerName1"));
			} else {
				item.setCustomerName1("");
			}
			
			if (notEmpty(Countitems.getPropertyValue("CustomerNumber"))) {
				item.setCustomerNumber(Countitems.getPropertyValue("CustomerNumber"));
			} else {
				item.setCustomerNumber("");
			}
			
			if (notEmpty(Countitems.getPropertyValue("DocumentType"))) {
				item.setDocumentType(Countitems.getPropertyValue("DocumentType"));
			} else {
				item.setDocumentType("");
			}
			
			if (notEmpty(Countitems.getPropertyValue("PONumber"))) {
				item.setPONumber(Countitems.getPropertyValue("PONumber"));
			} else {
				item.setPONumber("");
			}
			
			if (notEmpty(Countitems.getPropertyValue("ReleaseGroup"))) {
				item.setReleaseGroup(Countitems.getPropertyValue("ReleaseGroup"));
			} else {
				item.setReleaseGroup("");
			}
			
			if (notEmpty(Countitems.getPropertyValue("ReleaseCodeText"))) {
				item.setReleaseCodeText(Countitems.getPropertyValue("ReleaseCodeText"));
			} else {
				item.setReleaseCodeText("");
			}
			
			if (notEmpty(Countitems.getPropertyValue("ReleaseGroupText"))) {
				item.setReleaseGroupText(Countitems.getPropertyValue("ReleaseGroupText"));
			} else {
				item.setReleaseGroupText("");
			}
			
			if (notEmpty(Countitems.getPropertyValue("ReleaseIndicator"))) {
				item.setReleaseIndicator(Countitems.getPropertyValue("ReleaseIndicator"));
			} else {
				item.setReleaseIndicator("");
			}
			
			if (notEmpty(Countitems.getPropertyValue("ReleaseIndicatorText"))) {
				item.setReleaseIndicatorText(Countitems.getPropertyValue("ReleaseIndicatorText"));
			} else {
				item.setReleaseIndicatorText("");
			}
			
			if (notEmpty(Countitems.getPropertyValue("ReleaseStatusNext"))) {
				item.setReleaseStatusNext(Countitems.getPropertyValue("ReleaseStatusNext"));
			} else {
				item.setReleaseStatusNext("");
			}
			
			if (notEmpty(Countitems.getPropertyValue("ReleaseStatusNow"))) {
				item.setReleaseStatusNow(Countitems.getPropertyValue("ReleaseStatusNow"));
			} else {
				item.setReleaseStatusNow("");
			}
			
			if (notEmpty(Countitems.getPropertyValue("ReleaseStrategy"))) {
				item.setReleaseStrategy(Countitems.getPropertyValue("ReleaseStrategy"));
			} else {
				item.setReleaseStrategy("");
			}
			
			if (notEmpty(Countitems.getPropertyValue("ReleaseStrategyText"))) {
				item.setReleaseStrategyText(Countitems.getPropertyValue("ReleaseStrategyText"));
			} else {
				item.setReleaseStrategyText("");
			}
			
			items.add(item);
		}

		return items;
	}
	
	/**
	 * Holds the error from the most recent step that set one, or null.
	 */
	public String getErrorMessage(){
		return errorMessage;
	}
	
	
	/**
	 * Posts a subscription entry for the "FlightCollection" collection with sup_pushEndpoint as
	 * the delivery address, select "*" and an empty filter, then waits for the callback.
	 * Afterwards it reads the cached SubscriptionCollection entries and keeps the ID and the first
	 * link href of the last entry. The entries are cached only for status 201 or 204; any other
	 * status leaves the cache as it was.
	 */
	public void setSubscription(){

		String TAG = "Model setSubscription()";
		logger.d(TAG, "setSubscription() Start");
		
		// Clearing the suffix stops onSuccess from mistaking this POST response for a delete
		// response, and leaves deleteSubscription disabled if no entry is found.
		subURLSuffix = null;
		isDataAvailable = false;
		
		logger.d(TAG, "sup_pushEndpoint = " + sup_pushEndpoint);

		logger.d(TAG, "Creating Subscription Entry XML");
		SDMODataSubscriptionEntry subEntry = new SDMODataSubscriptionEntry(sup_pushEndpoint, "FlightCollection");
		subEntry.setSelect("*");
		subEntry.setFilter("");

		logger.d(TAG, "sup_appId = " + subEntry.getDeliveryAddress());
		String payload = subEntry.toXMLString();
		logger.i(TAG, "Subscription Entry = " + payload);

		logger.d(TAG, "Sending Request");
		ISDMBundleRequest requests = new SDMBundleRequest();
		// For a POST, buildRequest adds the x-requested-with header and attaches the payload as
		// UTF-8 bytes.
		ISDMRequest subscriptionRequest = buildRequest(serviceDocPath+"/SubscriptionCollection", this, ISDMRequest.REQUEST_METHOD_POST, payload);
		requests.addRequest(subscriptionRequest);
		//Sending request to the server
		requestmanager.makeRequest(requests);
		logger.d(TAG, "Subscription Sent");

		//Till data is received from Subscription
		while(!isDataAvailable){
				logger.d(TAG,"Subscription Waiting Pattern : - " + isDataAvailable);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		
		logger.e(TAG,"onClick isDataAvailable - Post Wait - " + isDataAvailable);

		//Reset isDataAvailable
		isDataAvailable = false;
		
		logger.e(TAG,"onClick isDataAvailable -" + isDataAvailable);
		
		
		logger.d(TAG, "Subscription Data Available");

		//Get list of Subscription entries
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("SubscriptionCollection");
		logger.d(TAG, "Subscription Data Retrieved");
		
		//Retrieve Subscription Entries from the cache
		if (allEntries != null && allEntries.size() > 0) {
			int n = allEntries.size();
			int subscriptions = 0;
			ArrayList<ISDMODataLink> subcriptionlinks = new ArrayList<ISDMODataLink>();
			ISDMODataEntry[] entrys= new ISDMODataEntry[subscriptions];
			for (int i = 0; i < n; ++i) {
				ISDMODataEntry entry = allEntries.get(i);
				entry.getPropertyValues();
				subId = entry.getPropertyValue("ID");
				
	            logger.i(TAG, "String subscriptionLink = " + subId);

				// Each subscription entry must carry at least one link, because get(0) is read
				// without a size check.
				logger.i(TAG, "String subscriptionLink = " + ((ISDMODataLink) entry.getLinks().get(0)).getHref().toString());

				//IMPORTANT! - Check the URL is a link to the Subscription Entry
				subURLSuffix = ((ISDMODataLink) entry.getLinks().get(0))
						.getHref();
				

				logger.i(TAG, "String subscriptionLink = " + subURLSuffix);
			}
		}
	}
	
	/**
	 * Runs only after setSubscription has stored a link. It sends a DELETE to serviceDocPath/ plus
	 * that link, and onSuccess recognises the response by the same suffix. errorMessage is not
	 * cleared here, so getErrorMessage may hold this error or an older one.
	 */
	public void deleteSubscription(){
		
		String TAG = "Model deleteSubscription()";
		
		logger.e(TAG, "SubURLSuffic : " + subURLSuffix);
		if(subURLSuffix != null){
			logger.d(TAG, "Subscription exists. Starting deletion");
			isDataAvailable = false;
			
			logger.d(TAG, "Subscribing to Flight");

			ISDMBundleRequest requests = new SDMBundleRequest();

			logger.d(TAG, "Subscription Delete URL = " + serviceDocPath + "/" + subURLSuffix);

			//Send out unsubscription request.
			logger.e(TAG, "onClick isDataAvailable - Pre Send" + isDataAvailable);
			ISDMRequest unSubRequest = buildRequest(serviceDocPath+"/" + subURLSuffix, this, ISDMRequest.REQUEST_METHOD_DELETE, null);
			requests.addRequest(unSubRequest);

			//Put request to the manager
			requestmanager.makeRequest(requests);
			logger.d(TAG, "Delete Subscription Sent");
			logger.e(TAG, "onClick isDataAvailable - Post Send" + isDataAvailable);

			//Till the delete response is received
			while(!isDataAvailable){
				logger.d(TAG,"Subscription Waiting Pattern : - " + isDataAvailable);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			logger.e(TAG, "onClick isDataAvailable - Post Wait" + isDataAvailable);
			//Reset isDataAvailable
			isDataAvailable = false;
			
			logger.d(TAG, "Delete Subscription Complete");
			
		}else{
			logger.d(TAG, "Subscription does not exist. Delete not possible");
		}
	}
	
	/**
	 * Returns the first NotificationCollection entry cached by the event branch of onSuccess, or
	 * null when there is none. Observers call it after notifyObservers.
	 */
	public ISDMODataEntry getNotifications(){
		logger.e("Model getNotifications()", "Back in the Model! - Looking for notification from cache");
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("NotificationCollection");
		
		if (allEntries == null || allEntries.size() <= 0)
			return null;
		return allEntries.get(0);
	}
	
	////////////////////////////////////////////////
	// Level 2
	////////////////////////////////////////////////

	private void setErrorMessage(String errorMessage){
		this.errorMessage = errorMessage;
	}
	
	/**
	 * Maps error codes 1 to 5 to text and appends the HTTP status. For example, code 3 with status
	 * 0 and msg "Network Error" logs "Network Error HTTP status: 0 Error in network connection.",
	 * with the exception attached if one is present.
	 */
	private void logError(ISDMRequest rq, HttpResponse rp, ISDMRequestStateElement rse,
			String TAG, String msg) {
		if (msg == null) {
			msg = "";
		}
		String errorCode;
		switch (rse.getErrorCode()) {
		case 1:
			errorCode = "HTTP error occured.";
			break;
		case 2:
			errorCode = "Error in parsing the response from the server.";
			break;
		case 3:
			errorCode = "Error in network connection.";
			break;
		case 4:
			errorCode = "Authentication error.";
			break;
		case 5:
			errorCode = "Error in mobile client!";
			break;
		default:
			errorCode = "Unknown error.";
			break;
		}
		msg += " HTTP status: " + rse.getHttpStatusCode();
		msg += " " + errorCode;
		Exception e = rse.getException();
		if (e != null) {
			logger.e(TAG, msg, e);
		} else {
			logger.e(TAG, msg);
		}
	}
	
	/**
	 * GET requests carry no headers or body. Every other method gets the x-requested-with header
	 * and, when payload is not null, a UTF-8 body. The method is static, so it relies on the
	 * shared static logger.
	 */
	private static final ISDMRequest buildRequest(String url,ISDMNetListener listener, int requestMethod, String payload) {

	    String TAG = "Model buildReqest";
	    logger.d(TAG, "buildRequest()");
	    ISDMRequest ret = new SDMBaseRequest();
	    
	    if (ISDMRequest.REQUEST_METHOD_GET != requestMethod) {
	        Map<String, String> headers = new HashMap<String, String>();
	        /* For a POST or PUT request, we need this header. */
	        headers.put("x-requested-with", "XMLHttpRequest");
	        ret.setHeaders(headers);

	        if(payload != null){
		  try {
		    byte[] utf8Bytes = payload.getBytes("UTF8");
		    ret.setData(utf8Bytes);
                  } catch (UnsupportedEncodingException e) { }
	        } 
	    }  
	    ret.setRequestMethod(requestMethod);
	    ret.setRequestUrl(url);
	    ret.setListener(listener);
	    logger.d(TAG, "buildRequest() OK");
	    return ret;

    }

	/**
	 * Stores a short label for the error code as errorMessage, logs the full detail, and then sets
	 * the flag so the waiting thread wakes up and returns false.
	 */
	@Override
	public void onError(ISDMRequest aRequest, HttpResponse aResponse,
			ISDMRequestStateElement aRequestStateElement) {
		String errorMsg;
		switch (aRequestStateElement.getErrorCode()) {
		case 1:
			errorMsg = "HTTP Error";
			break;
		case 2:
			errorMsg = "Parse Error";
			break;
		case 3:
			errorMsg = "Network Error";
			break;
		case 5:
			errorMsg = "Client Error";
			break;
		case 4:
			errorMsg = "Authentication Error";
			break;
		default:
			errorMsg = "Unknown Error";
			break;
		}
		setErrorMessage(errorMsg);
		logError(aRequest, aResponse, aRequestStateElement,
				"Model onError", errorMsg);
		isDataAvailable = true;
	}

	/**
	 * Checks branches in a fixed order by URL: "POHeaderCollection?", "SubscriptionCollection"
	 * with status 201 or 204, the stored subscription link, METADATA, and then any other URL as a
	 * service document. A callback with no request is handled as a pushed event. Every branch sets
	 * isDataAvailable to release the waiting thread.
	 */
	@Override
	public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {

		String TAG = "Model onSuccess";
		String entriesXML = null;
		// A missing entity or a content length of 0 leaves entriesXML null.
		if (aResponse != null && aResponse.getEntity() != null && aResponse.getEntity().getContentLength() != 0) {
			logger.d(TAG, "onSuccess() Response not empty -"
					+ aResponse.toString());
			logger.d(TAG, "onSuccess() Response not empty - Status -"
					+ aResponse.getStatusLine().toString());
			logger.d(TAG, "onSuccess() Response not empty - Content Length Size -"
					+ aResponse.getEntity().getContentLength());
			try {
                // The body is read as UTF-8; an IO or parse failure is logged and leaves
                // entriesXML null.
                entriesXML = EntityUtils.toString(aResponse.getEntity(), "UTF-8"); 
                logger.i(TAG, "onSuccess() Response data - " + entriesXML.toString());    
			} catch (IOException e) {
				logger.e(TAG, "Entity conversion", e);
			} catch (ParseException e) {
				logger.e(TAG, "Entity conversion", e);
			}
		}
		logger.e(TAG, "onSuccess() Checking aRequest");
		if (aRequest != null) {
			logger.e(TAG, "onSuccess() aRequest - " + aRequest.getRequestUrl());
			
			// Only URLs ending exactly in "POHeaderCollection?" reach this branch.
			if (aRequest.getRequestUrl().endsWith("POHeaderCollection?")) {
				//Add purchase order headers to cache
				logger.e(TAG, "Response Accepted - Flight Collection");
				logger.d(TAG,
						"Response Received from - "
								+ aRequest.getRequestUrl().toString());
				logger.d(TAG, "Response Data - " + entriesXML);
				List<ISDMODataEntry> entries = null;
				try {
					entries = parser.parseSDMODataEntriesXML(entriesXML, "POHeaderCollection", schema);
					logger.d(TAG, "FlightCollection - Done");
				} catch (IllegalArgumentException e) {
					logger.e(TAG, "Error parsing XML", e);
				} catch (SDMParserException e) {
					logger.e(TAG, "Error parsing the response", e);
				}
				cache.setSDMODataEntries(entries);
				//Flag to show that collection data received
				isDataAvailable = true;
				
			}else if (aRequest.getRequestUrl().endsWith("SubscriptionCollection")
					&& (aResponse.getStatusLine().getStatusCode() == 201 || aResponse.getStatusLine().getStatusCode() == 204) ) {
				// Reached only for status 201 or 204; other statuses for this URL fall through to
				// the later branches.
				logger.e(TAG, "Response Accepted - Subscription");
				logger.i(TAG,
						"Response Received from - "
								+ aRequest.getRequestUrl().toString());
				//A 204 response carries no body, so entriesXML may be null here
				logger.i(TAG, "Response Data - " + entriesXML);
				List<ISDMODataEntry> entries = null;
				try {
					logger.d(TAG, "Subscription Entries adding to cache");
					entries = parser.parseSDMODataEntriesXML(entriesXML, "SubscriptionCollection", schema);
					logger.d(TAG, "Subscription Entries added to cache");
				} catch (IllegalArgumentException e) {
					logger.e(TAG, "Error parsing XML", e);
				} catch (SDMParserException e) {
					logger.e(TAG, "Error parsing the response", e);
				}
				cache.setSDMODataEntries(entries);
				//Flag to show that subscription data received
				isDataAvailable = true;
				
			} else if(subURLSuffix != null && aRequest.getRequestUrl().endsWith(subURLSuffix) ){
				// Matches the DELETE response by the stored suffix. It removes the cached
				// subscription entries and clears the suffix, so a second deleteSubscription sends
				// nothing.
				logger.e(TAG, "Response Accepted - Subscription Delete");
				logger.i(TAG,
						"Response Received from - "
								+ aRequest.getRequestUrl().toString());
				//Delete the entries from the SubscriptionCollection
				cache.removeSDMODataEntries("SubscriptionCollection");
				//Delete the subscription link
				subURLSuffix = null;
				//Set the Data Available Flag 
				isDataAvailable = true;
				
			} else if(aRequest.getRequestUrl().endsWith(METADATA)){
				//Make the metadata document
				logger.e(TAG, "Response Accepted - Metadata");
				logger.d(TAG,
						"Response Received from - "
								+ aRequest.getRequestUrl().toString());
				logger.d(TAG, "Response Data - " + entriesXML);
				
				// Parsing the schema needs the service document cached earlier; the resulting
				// schema is stored both statically and in the cache for later entry parses.
				try {
					serviceDocument = (SDMODataServiceDocument) cache.getSDMODataServiceDocument();
					schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(entriesXML, serviceDocument);
					cache.setSDMODataSchema(schema);
					logger.e(TAG, "Metadata - Done");
				} catch (IllegalStateException e) {
					logger.w(TAG, "Cache may have been loaded meanwhile...");
				} catch (IllegalArgumentException e) {
					logger.e(TAG, "Exception while parsing schema!", e);
				} catch (SDMParserException e) {
					logger.e(TAG, "Exception while parsing schema!", e);
				}
				//Flag to show that metadata document received
				isDataAvailable = true;
			} else {
				//Make the service Document
				logger.e(TAG, "Response Accepted - Service Document");
				logger.i(TAG,
						"Response Received from - "
								+ aRequest.getRequestUrl().toString());
				logger.i(TAG, "Response Data - " + entriesXML);

				//De-serialize Service Document
				try {
					// Any URL not matched above lands here, including the service-document GET
					// whose URL ends in "/".
					serviceDocument = (SDMODataServiceDocument) parser.parseSDMODataServiceDocumentXML(entriesXML);
					cache.setSDMODataServiceDocument(serviceDocument);
					logger.i(TAG, "Service Document - Done");
				} catch (IllegalStateException e) {
					logger.w(TAG, "Cache may have been loaded meanwhile...");
				} catch (IllegalArgumentException e) {
					logger.e(TAG, "Exception while parsing service document!", e);
				} catch (SDMParserException e) {
					logger.e(TAG, "Exception while parsing service document!", e);
				}
				//Flag to show that service document received
				isDataAvailable = true;
			}
		} else {
			//Event notification received.
			logger.e(TAG, "Response Accepted - EVENT");
			logger.i(TAG, "Response Data - " + entriesXML);
			// A pushed event has no request object; its body is parsed as NotificationCollection
			// entries with the stored schema.
			List<ISDMODataEntry> entries = null;
			try {
				entries = parser.parseSDMODataEntriesXML(entriesXML, "NotificationCollection", schema);
				logger.d(TAG, "Event - Done");
			} catch (IllegalArgumentException e) {
				logger.e(TAG, "Error parsing XML", e);
			} catch (SDMParserException e) {
				logger.e(TAG, "Error parsing the response", e);
			}
			cache.setSDMODataEntries(entries);
			isDataAvailable = true;
			// setChanged must come first, because Observable.notifyObservers only informs
			// observers when the changed flag is set.
			setChanged();
			notifyObservers();
		}
		logger.e(TAG, "On Success - Finished");
	}

	
	//////////////////////////////////////////
	//Utility
	//////////////////////////////////////////

	public static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
