/*
 * Runs the OData calls behind a purchase-order approval screen. It first builds one process-wide
 * set of SDM objects (logger, preferences, parser, cache, connectivity parameters, request
 * manager), registers the device with the messaging client and reads the application and push
 * endpoints. It then fetches the service document, the metadata schema and one PO header, and
 * sends the approval back as a PUT. Each fetch queues a single request and then blocks, checking
 * the volatile isDataAvailable flag once a second until onSuccess or onError sets it. The
 * callbacks and callers share static state: the schema from the metadata reply is needed to parse
 * the PO entry, and the cookie and CSRF token taken from the PO reply are sent with the PUT.
 * Callers therefore run initialiseSDMObjects, registerDevice, getEndPointURLs, getServiceDoc,
 * getMetaDataDocument, getWorkListCount and then Approve, in that order.
 */
package com.brivatec.odata;

import android.content.Context;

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
import com.sap.mobile.lib.sdmparser.SDMODataSchema;
import com.sap.mobile.lib.sdmparser.SDMODataServiceDocument;
import com.sap.mobile.lib.sdmparser.SDMParser;
import com.sap.mobile.lib.sdmparser.SDMParserException;
import com.sap.mobile.lib.sdmpersistence.SDMPersistence;
import com.sap.mobile.lib.supportability.SDMLogger;
import com.sybase.mobile.lib.client.LiteAppSettings;
import com.sybase.mobile.lib.client.LiteMessagingClient;
import com.sybase.mobile.lib.client.LiteUserManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * Every request built here names this instance as its listener, so all responses come back to
 * onSuccess or onError on this object.
 */
public class POModelPut extends Observable implements  ISDMNetListener {

	/**
	 * Holds the first instance constructed; later instances do not replace it.
	 */
	private static POModelPut self = null;
	private static SDMLogger logger = null;
	private static SDMCache cache = null;
	private static SDMParser parser = null;
	private static SDMRequestManager requestmanager = null;
	@SuppressWarnings("unused")
	private static SDMPersistence persistence = null;
	private static SDMPreferences preferences = null;
	private static SDMODataSchema schema = null;
	private static SDMODataServiceDocument serviceDocument = null;
	
	/**
	 * The CSRF token and cookie stay null until a PO header GET succeeds; buildRequest then sends
	 * them on every non-GET request.
	 */
	private static String token = null;
	private static String cookie = null;
	
	
	
	private static SDMConnectivityParameters parameters;
	/**
	 * Set to 1 only while Approve waits for its PUT, and 0 otherwise; onSuccess reads it to decide
	 * whether to dispatch on the request URL.
	 */
	private static int resCount = 0;
	/**
	 * The PO key from the last getWorkListCount call, which onSuccess uses to recognise the PO
	 * header response by its URL suffix.
	 */
	private static String poNumber = null;
	private static LiteUserManager lurm = null;
	private static LiteMessagingClient lm = null;
	protected static final String SUP_APPLICATION = "MobileWorkList";
	protected static String SUP_HOST;
	protected static String SUP_PORT;
	protected static final String SUP_COMPANYID = "0";
	protected static String SUP_USERNAME;
	protected static String GW_PASSWORD;
	protected static String GW_USERNAME;
	
	protected static String SUP_ACTCODE;
	
	protected String sup_pushEndpoint;
    protected String serviceDocPath;
    static final String METADATA = "$metadata";
	private ISDMODataEntry[] entries = null;
	private String sup_deviceId = null;
	private String sup_appId = null;	
	
	/**
	 * Volatile so that a write made by a callback on another thread is seen by the polling loops
	 * in the fetch methods.
	 */
	public static volatile boolean isDataAvailable = false;
	private String subId = null;
	/**
	 * onSuccess treats a response whose URL ends with this suffix as a subscription delete;
	 * Approve clears it to null.
	 */
	private String subURLSuffix = null;
	private String errorMessage = null;
	private Context mApplicationContext;
	
	SessionManager session;
	 // Constructor
    public POModelPut(Context aContext) {	
        // Only the first instance is kept in self; mApplicationContext is still set on every
        // instance.
        if(self == null) {
        	self = this;
        }
        mApplicationContext=aContext;
         
    }
    
    HashMap<String, String> user;
    
  ////////////////////////  
  ////////////////////////
  //
  //	SDM Connections
  //
  ////////////////////////
  ////////////////////////
   
    public Boolean initialiseSDMObjects() {
    	
    	// The user map supplies the gateway name and password for setParameters, and the host,
    	// port, user name and activation code for registerDevice.
    	session = new SessionManager(mApplicationContext);
        user = session.getUserDetails();
        
    	// The order matters: every later setter logs through the logger, the parser and cache are
    	// built from the preferences, and the request manager is built from the parameters.
    	setLogger();
    	setPreferences();
    	setParser();
    	setCache();
    	setParameters();
    	setRequestManager();
    	// Returns false if any setter failed, and also if an earlier call recorded an error,
    	// because errorMessage is never set back to null.
    	return (this.errorMessage==null?true:false);
    }
    
    private void setLogger() {
    	String TAG = "setLogger()";
    	// Each setter creates its object only while the static field is null, so repeated calls
    	// reuse the process-wide instances.
    	if (POModelPut.logger == null) {
			
			POModelPut.logger = new SDMLogger(); // dont supply a location to save to the SD card, otherwise log to logcat
			POModelPut.logger.logToAndroid(true); // log to Android log buffer, too
			POModelPut.logger.logFullLocation(true);	
			POModelPut.logger.e("initialiseSDMObjects", "Initialising SDM Objects");
			logger.e(TAG, "Creating SDMLogger");
			

		}
    }
    
    private void setPreferences() {
    	String TAG = "setPreferences()";
    	if (POModelPut.preferences == null) {
			logger.e(TAG, "Creating SDMPreferences");
			POModelPut.preferences = new SDMPreferences(mApplicationContext, logger);
			try {
				// If this fails, the error is recorded but the preferences object is kept, so the
				// parser and cache are still built from it.
				POModelPut.preferences.setIntPreference("SDM_LOG_LEVEL", 1);
			} catch (SDMPreferencesException e) {
				logger.e(TAG, "Can't set preference", e);
				setErrorMessage("SDMPrefrence Error");
			}
		}
    }
    
    private void setParser() {
    	String TAG = "setParser()";
    	if (POModelPut.parser == null) {
			try {
				logger.e(TAG, "Creating SDMParser");
				POModelPut.parser = new SDMParser(preferences, logger);
			} catch (SDMParserException e) {
				logger.e(TAG, "Error in initializing the SDMParser!", e);
				setErrorMessage("SDMParser Error");
			}
		}
    }
    
    private void setCache() {
    	String TAG = "setCache()";
    	if (POModelPut.cache == null) {
			logger.e(TAG, "Creating SDMCache");
			POModelPut.cache = new SDMCache(POModelPut.preferences, POModelPut.logger);
		}
    }
    
    private void setRequestManager() {
    	String TAG = "setRequest Manager()";
		if (POModelPut.requestmanager == null) {
			logger.e(TAG, "Creating SDMRequest Manager");
			POModelPut.requestmanager = new SDMRequestManager(POModelPut.logger, POModelPut.preferences, parameters, 4);
		}
    }
    
    private void setParameters() {
    	String TAG = "setParameters()";
    	// Parameters are created once per process; the credentials are refreshed on every call so
    	// that the current user's name and password are used.
    	if (POModelPut.parameters == null) {
    		logger.e(TAG, "Creating SDMConnectivityParameters");
    		POModelPut.parameters = new SDMConnectivityParameters();
    	}
    		parameters.setUserName(user.get("nw_user"));
			parameters.setUserPassword(user.get("nw_password"));
    }
   
    public String registerDevice() {   
    	String returnMsg = "success";
    	logger.d("Model registerDevice()", "registerDevice() Start");
        try   {
        	logger.d("Model registerDevice()", "get LiteUserManager");
            // The user manager is initialised for SUP_APPLICATION before the registration state is
            // checked.
            LiteUserManager.initInstance(mApplicationContext, SUP_APPLICATION);
            lurm = LiteUserManager.getInstance();
                         
            // A registered device only starts the messaging client and records the app name; an
            // unregistered one first registers using the session's host, port, user name and
            // activation code.
            if (lurm.isRegistered()) { // if we are already registered, dont do it again
            	logger.e("Model registerDevice()", "Device IS already registered");
            	LiteMessagingClient.initInstance(mApplicationContext, SUP_APPLICATION);
            	lm = LiteMessagingClient.getInstance();
            	sup_appId = lm.getAppName();
                lm.startClient();
                lm.doPushRegistration(this);
                
                sup_deviceId = lm.getDeviceID();
                               
            } else {
            	logger.e("Model registerDevice()", "Device NOT yet Registered");
            	lurm.clearServerVerificationKey(); // let the system fetch a new key
            	// Integer.parseInt throws NumberFormatException on a missing or non-numeric port;
            	// the catch below turns that into a failed registration.
            	lurm.setConnectionProfile(user.get("host"), Integer.parseInt(user.get("port")) ,SUP_COMPANYID);    

                lurm.registerUser(user.get("user_name"),user.get("act_code"));     

                LiteMessagingClient.initInstance(mApplicationContext, SUP_APPLICATION);
            	lm = LiteMessagingClient.getInstance(); 

                sup_deviceId = lm.getDeviceID();
                lm.doPushRegistration(this);
            }             
        } catch (Exception cEx) {
        	logger.e("Model registerDevice()", "Device registration error", cEx);
        	setErrorMessage("Registration Failed");
        	// The caller gets "success" or the exception text, while errorMessage gets only the
        	// fixed label "Registration Failed".
        	returnMsg = cEx.toString();
        	return returnMsg;
        }
        logger.d("Model registerDevice()", "Registration complete");
        return returnMsg;
    }
    
    public Boolean getEndPointURLs() {
    	
    	// serviceDocPath becomes the base of every request URL built later in this class.
    	this.serviceDocPath  = this.getAppEndPointURL();    
    	this.sup_pushEndpoint = this.getPushEndPointURL();	
    	return (this.errorMessage==null?true:false);
    }

    private String getAppEndPointURL() {
    	String appEndPoint = "";
    	try {
    		LiteAppSettings las = new LiteAppSettings();
    		appEndPoint = las.getApplicationEndPoint();
        	logger.d("Model getAppEndPoint()", "Application Endpoint found -" + appEndPoint);
    	} catch (Exception e) {
        	logger.e("Model getAppEndPoint()", "Application Endpoint error", e);
        	setErrorMessage("App Endpoint Error");
    	}
    	// An empty endpoint counts as an error even when no exception was thrown; the push
    	// endpoint has no such check.
    	if (appEndPoint.length() <= 0) {
        	logger.e("Model getAppEndPoint()", "Application Endpoint error");
        	setErrorMessage("App Endpoint Error");
    	}
        return appEndPoint;
    }
    
    private String getPushEndPointURL() {
    	String PushEndpoint = "";
    	try {
    		LiteAppSettings las = new LiteAppSettings();
    		PushEndpoint = las.getPushEndPoint();  
        	logger.d("Model getPushEndPoint()", "Push Endpoint found -" + PushEndpoint);
    	} catch (Exception e) {
        	logger.e("Model getPushEndPoint()", "Push Endpoint error", e);
        	setErrorMessage("Push Endpoint Error");
    	}
        return PushEndpoint;
    }
    
    public Boolean getServiceDoc() {
    	logger.d("Model getServiceDoc()", "getServiceDoc() Start");
    	isDataAvailable = false;
    	// The bundle holds only this one request, and onSuccess identifies the reply by the
    	// request URL.
    	ISDMBundleRequest requests = new SDMBundleRequest();

		// request method 1: GET
		ISDMRequest sdrequest = buildRequest(serviceDocPath+"/", 
				this, ISDMRequest.REQUEST_METHOD_GET, null);
		
		requests.addRequest(sdrequest);

		// The request is answered through the callbacks; the loop below is what makes this method
		// wait for the reply.
		requestmanager.makeRequest(requests);
		
		// Both callbacks set isDataAvailable, so this once-a-second poll ends after either one.
		// onError also records a message.
		while (isDataAvailable != true) {
			// An interrupt is only printed and the loop keeps going, so the wait ends only when a
			// callback sets the flag.
			try {
				Thread.sleep(1000L);
				logger.i("Model getServiceDoc()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The flag is cleared again so that the next fetch begins from false.
		isDataAvailable = false;
		return (this.errorMessage==null?true:false);
    }
    
    public Boolean getMetaDataDocument() {
        isDataAvailable = false;
        
        logger.d("Model getMetaDataDoc()", "getMetaDataDocument() - Start");
        ISDMBundleRequest requests = new SDMBundleRequest();

		// onSuccess recognises this reply because the URL ends with METADATA and matches none of
		// the earlier branches.
		ISDMRequest screquest = buildRequest(serviceDocPath+"/"+METADATA, 
				this, ISDMRequest.REQUEST_METHOD_GET, null);
		
		requests.addRequest(screquest);

		requestmanager.makeRequest(requests);
		
		while (isDataAvailable != true) {
			try {
				Thread.sleep(1000L);
				logger.i("Model getMetaDataDoc()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isDataAvailable = false;
		return (this.errorMessage==null?true:false);
    }
    
    public Boolean getWorkListCount(String collection) {
    	// With resCount at 0, onSuccess dispatches on the URL, and poNumber lets it match the
    	// reply. For example, collection "100" gives a URL ending in POHeaderCollection('100').
    	resCount = 0;
    	poNumber = collection;
    	logger.d("Model getFlightCollection()", "getFlightCollection() Start");
    	isDataAvailable = false;
    	    	
    	ISDMBundleRequest requests = new SDMBundleRequest();

		// The key is placed between the quotes exactly as given, with no escaping.
		ISDMRequest flightrequest = buildRequest(serviceDocPath+"/"+"POHeaderCollection('"+collection+"')", 
				this, ISDMRequest.REQUEST_METHOD_GET, null);
		
		requests.addRequest(flightrequest);

		requestmanager.makeRequest(requests);
		
		while (isDataAvailable != true) {
			try {
				Thread.sleep(1000L);
				logger.i("Model getFlightCollection()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isDataAvailable = false;
		return (this.errorMessage==null?true:false);
    }
    
    
    public void Approve(String PONumber, String key , String note) {
    	logger.d("Model setSubscription()", "setSubscription() Start");
    	
    	subURLSuffix = null;
    	isDataAvailable = false;
    	logger.d("Model setSubscription()", "sup_pushEndpoint = " + this.sup_pushEndpoint);

    	logger.d("Model setSubscription()", "Creating Subscription Entry XML");

    	// The lookup uses the same collection string that onSuccess passed to the parser for this
    	// PO, so getWorkListCount must have cached that entry first.
    	List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("POHeaderCollection('"+PONumber+"')");
    	ISDMODataEntry xmlUpdate = null;
		// Every cached entry gets the action and comments, and the last one in the list becomes
		// the PUT payload.
		for (ISDMODataEntry entityItem : allEntries) {
			// set the action and comments on the cached entry
			entityItem.putPropertyValue("Action", key);
			entityItem.putPropertyValue("Comments", note);
			xmlUpdate = entityItem;
		}
		
    	String payload = xmlUpdate.toXMLString();
    	// Set before the request is sent, so the PUT reply skips URL dispatch in onSuccess and
    	// only releases the wait below.
    	resCount = 1;
    	ISDMBundleRequest requests = new SDMBundleRequest();

		// request method 3: PUT
		ISDMRequest subscriptionRequest = buildRequest(serviceDocPath+"/"+"POHeaderCollection('"+PONumber+"')", 
				this, ISDMRequest.REQUEST_METHOD_PUT, payload);
		
		requests.addRequest(subscriptionRequest);
		
		requestmanager.makeRequest(requests);
		
		logger.d("Model setSubscription()", "Subscription Sent");
				
		// Approve returns nothing, so callers check getErrorMessage afterwards; onError sets the
		// message before it releases this loop.
		while (isDataAvailable != true) {
			logger.d("Model setSubscription()", "Subscription Waiting Pattern : - " + isDataAvailable);
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}
		// Restored so that later GET replies are dispatched by URL again; isDataAvailable stays
		// true until the next fetch clears it.
		resCount = 0;

    }
    
    public String getErrorMessage() {
    	return errorMessage;
    }
    
    public ISDMODataEntry getNotifications() {
    	logger.e("Model getNotifications()", "Back in the Model! - Looking for notification from cache");
    	ISDMODataEntry result = null;
        // Returns the first NotificationCollection entry in the cache, or null when the list is
        // missing or empty.
        List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("NotificationCollection");
        if (allEntries != null && allEntries.size() > 0) {
        	result = allEntries.get(0); // return the FIRST one we got
        }
        return result;
    }
    
    private void setErrorMessage(String errorMessage) {
    	this.errorMessage = errorMessage;
    }
    
    /**
     * Builds the log text from the caller's label, the HTTP status and a description of the error
     * code. For example, code 4 with status 401 and label "Authentication Error" logs
     * "Authentication Error HTTP status: 401 Authentication error.".
     */
    private void logError(ISDMRequest rq, HttpResponse rp, ISDMRequestStateElement rse, String TAG, String msg) {
		if (msg == null) {
			msg = "";
		}
		String errorCode = "";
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
    
    ////////////////////////  
	////////////////////////
	//
	//	SDMListener
	//
	////////////////////////
	////////////////////////

	/**
	 * Build a generic request.
	 * @param url The URL to query.
	 * @param listener The callback routine.
	 * @param requestMethod The http request method to use.
	 * @param payload the content to send (used for POST and PUT)
	 * @return The generic ISDMRequest.
	 */
	private static final ISDMRequest buildRequest(String url, ISDMNetListener listener,
			int requestMethod, String payload) {
		// Both branches set Content-Type to application/atom+xml; only GET asks the server for a
		// token by sending Fetch.
		ISDMRequest ret = new SDMBaseRequest();
		try{
			logger.d("Model buildReqest", "buildRequest()");
		// GET requests fetch a CSRF token; other methods send the stored token and cookie
		if (ISDMRequest.REQUEST_METHOD_GET == requestMethod) {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("X-CSRF-Token", "Fetch");
			headers.put("Content-Type", "application/atom+xml");
			ret.setHeaders(headers);
		} else {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("X-CSRF-Token", token);
			headers.put("Content-Type", "application/atom+xml");
			headers.put("Cookie", cookie);
			ret.setHeaders(headers);
			if (payload != null) {
				byte[] utf8Bytes;
				try {
					// The payload is sent as UTF-8 bytes; a request without a payload is sent with
					// no data set.
					utf8Bytes = payload.getBytes("UTF8");
					ret.setData(utf8Bytes);
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		}catch (Exception e) {
			e.toString();
		}
		// Method, URL and listener are set after the try, so they are applied even if building the
		// headers threw.
		ret.setRequestMethod(requestMethod);
		ret.setRequestUrl(url);
		ret.setListener(listener);
		logger.d("Model buildReqest", "buildRequest() OK");
		return ret;
	}
	
	@Override
	public void onError(ISDMRequest aRequest, HttpResponse aResponse, ISDMRequestStateElement aRequestStateElement) {
		
		String errorMsg = null;
		// Uses the same code table as logError, but stores a short label, which getErrorMessage
		// returns.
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
			case 4:
				errorMsg = "Authentication Error";
				break;
			case 5:
				errorMsg = "Client Error";
				break;
			default:
				errorMsg = "Unknown Error";	
		}
		
		// The message is set before the flag so that a caller released by the flag already sees
		// it; a volatile write makes earlier writes visible to the thread that reads the flag.
		setErrorMessage(errorMsg);
    	logError(aRequest, aResponse, aRequestStateElement, "Model onError", errorMsg);
    	isDataAvailable = true;

	}
	
	@Override
	public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {

		
		String entriesXML = null;
		// The body is read whenever the response has an entity. Without a body, entriesXML is
		// left empty.
		if ((aResponse != null) && (aResponse.getEntity() != null)){
			logger.d("Model onSuccess", "onSuccess() Response not empty -" + aResponse.toString());
			logger.d("Model onSuccess", "onSuccess() Response not empty - Status -" + aResponse.getStatusLine().toString());
			logger.d("Model onSuccess", "onSuccess() Response not empty - Content Length Size -" + aResponse.getEntity().getContentLength());
			
			try {
				// The body is read as UTF-8; if the read fails, entriesXML stays null and is
				// replaced with an empty string below.
				entriesXML = EntityUtils.toString(aResponse.getEntity(), "UTF-8");
				logger.i("Model onSuccess", "onSuccess() Response data - " + entriesXML.toString());
			} catch (IOException e) {
				logger.e("Model onSuccess", "Entity conversion", e);
				// nothing to do here
			} catch (ParseException e) {
				logger.e("Model onSuccess", "Entity conversion", e);
				// nothing to do here
			}
		}
		// From here on entriesXML is never null, so the logging and parsing below always get a
		// string.
		if (entriesXML == null) { entriesXML = ""; }
		logger.e("Model onSuccess", "onSuccess() Checking aRequest");
		// resCount is 1 only while Approve waits, so a PUT reply skips the URL dispatch below
		// and only releases the waiting caller through the else branch. A callback with a null
		// request does the same.
		if (aRequest != null && resCount == 0) {
			logger.e("Model onSuccess", "onSuccess() aRequest - " + aRequest.getRequestUrl());
			// Matched by suffix, so only a reply for the PO from the last getWorkListCount call
			// takes this branch.
			if (aRequest.getRequestUrl().endsWith("POHeaderCollection('"+poNumber+"')")) { // we got a PO header entry
				logger.e("Model onSuccess", "Response Accepted - Flight Collection");
				logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.d("Model onSuccess", "Response Data - " + entriesXML.toString());
				
				// The first Set-Cookie value and the first CSRF token are stored in the static
				// fields that buildRequest sends with the approval PUT.
				cookie = aResponse.getHeaders("Set-Cookie")[0].getValue();				
				token = aResponse.getHeaders("x-csrf-token")[0].getValue();
				List<ISDMODataEntry> entries = null;
				try {
					// Parsing uses the schema stored by the metadata branch, so
					// getMetaDataDocument has to run before getWorkListCount. If parsing throws,
					// nothing is cached and an error message is set.
					entries = parser.parseSDMODataEntriesXML(entriesXML, "POHeaderCollection('"+poNumber+"')", schema);
    				logger.d("Model onSuccess", "FlightCollection - Done");
					cache.setSDMODataEntries(entries);
				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Error parsing XML", e);
					setErrorMessage("Parse Error");
				} catch (SDMParserException e) {
					logger.e("Model onSuccess", "Error parsing the response", e);
					setErrorMessage("Parse Error");
				}
				
				// Set even after a parse failure, so the waiting caller always returns and reads
				// the error message instead.
				isDataAvailable = true;
					
			} else if (aRequest.getRequestUrl().endsWith("SubscriptionCollection")
					&& (aResponse.getStatusLine().getStatusCode() == 201 ||
					aResponse.getStatusLine().getStatusCode() == 204)) {
				logger.e("Model onSuccess", "Response Accepted - Subscription");
				logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.i("Model onSuccess", "Response Data - " + entriesXML.toString());
				
				List<ISDMODataEntry> entries = null;
				try {
					logger.d("Model onSuccess", "Subscription Entries adding to cache");
					entries = parser.parseSDMODataEntriesXML(entriesXML, "SubscriptionCollection", schema);
    				logger.d("Model onSuccess", "Subscription Entries added to cache");
				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Error parsing XML", e);
				} catch (SDMParserException e) {
					logger.e("Model onSuccess", "Error parsing the response", e);
				}
				
				// The cache is updated even when parsing threw, in which case entries is still
				// null.
				cache.setSDMODataEntries(entries);
				isDataAvailable = true;
				
			} else if (subURLSuffix != null && aRequest.getRequestUrl().endsWith(subURLSuffix)) {
				logger.e("Model onSuccess", "Response Accepted - Subscription Delete");
				logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				cache.removeSDMODataEntries("SubscriptionCollection");
				subURLSuffix = null;
				isDataAvailable = true;
			} else if (aRequest.getRequestUrl().endsWith(METADATA)) {
				logger.e("Model onSuccess", "Response Accepted - Metadata");
				logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.d("Model onSuccess", "Response Data - " + entriesXML.toString());
				
				try {
					serviceDocument = (SDMODataServiceDocument) POModelPut.cache.getSDMODataServiceDocument();
					schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(entriesXML, serviceDocument);
					POModelPut.cache.setSDMODataSchema(schema);
					logger.e("Model onSuccess", "Metadata - Done");
				} catch (IllegalStateException e) {
					// An IllegalStateException is logged only as a warning, and the flag below is
					// still set.
					logger.w("Model onSuccess", "Cache may have been loaded meanwhile...");
				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Exception while parsing schema!", e);
				} catch (SDMParserException e) {
					logger.e("Model onSuccess", "Exception while parsing schema!", e);
				}
				isDataAvailable = true;
			} else { 
				logger.e("Model onSuccess", "Response Accepted - Service Document");
				logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.i("Model onSuccess", "Response Data - " + entriesXML.toString());
				
				try {
					serviceDocument = (SDMODataServiceDocument) parser.parseSDMODataServiceDocumentXML(entriesXML);

					POModelPut.cache.setSDMODataServiceDocument(serviceDocument);
					logger.i("Model onSuccess", "Service Document - Done");
				} catch (IllegalStateException e) {
					logger.w("Model onSuccess", "Cache may have been loaded meanwhile...");
				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Exception while parsing service document!", e);
				} catch (SDMParserException e) {
					logger.e("Model onSuccess", "Exception while parsing service document!", e);
				}
				isDataAvailable = true;
			}
		} else {
			// Reached for the PUT reply, while resCount is 1, and for a null request; it only
			// releases the waiting caller and leaves the cache unchanged.
			isDataAvailable = true;
		}
		logger.e("Model onSuccess", "On Success - Finished");
	}


}
