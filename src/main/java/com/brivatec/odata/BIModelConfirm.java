/*
 * Reads and updates one BIItemsCollection entry, named by four keys, on an OData service through
 * the SDM request manager, parser and cache. A caller first initialises the shared SDM objects
 * from the session's user details, registers the device and reads the endpoints. It then fetches
 * the service document, the metadata and the entry in that order, because the metadata parse reads
 * the cached service document and the entry parse uses the schema. Each fetch queues one request
 * and polls the static isDataAvailable flag until onSuccess or onError sets it, and onSuccess
 * picks its branch from the request URL. Approve edits the cached entry and sends it back with
 * PUT, reusing the token and cookie captured from the entry fetch.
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
 * Implements the request manager's listener, so every request built here reports back to onSuccess
 * or onError on this instance.
 */
public class BIModelConfirm extends Observable implements ISDMNetListener{

	// Application variables
	protected static final String SUP_APPLICATION = "MobileWorkList";
	/**
	 * Passed as the company id to setConnectionProfile, together with the host and port taken from
	 * the session.
	 */
	protected static final String SUP_COMPANYID = "0"; 
	
	// General local variables
	private static BIModelConfirm self = null;
	/**
	 * The SDM objects are static, so they are shared by every instance in the process. Each set
	 * method builds its object only while it is still null.
	 */
	private static SDMConnectivityParameters parameters = null;
	private static SDMLogger logger = null;
	private static SDMCache cache = null;
	private static SDMParser parser = null;
	private static SDMRequestManager requestmanager = null;
	private static SDMPersistence persistence = null;
	private static SDMPreferences preferences = null;
	/**
	 * Set by the metadata response and used to parse entries, so it stays null until
	 * getMetaDataDocument has succeeded.
	 */
	private static SDMODataSchema schema = null;
	private static SDMODataServiceDocument serviceDocument = null;


	// Data lists
	private ISDMODataEntry[] entries = null;

	// Temporary values
	private static String token = null;
	/**
	 * The cookie and CSRF token are captured from the entry fetch response and sent on every
	 * non-GET request that buildRequest makes afterwards.
	 */
	private static String cookie = null;
	/**
	 * At 0, onSuccess dispatches on the request URL. Approve sets it to 1, so its PUT response
	 * only releases the wait, and getWorkListCount sets it back to 0.
	 */
	private static int resCount = 0;
	/**
	 * Keys of the last getWorkListCount call. onSuccess rebuilds the entry URL from them to
	 * recognise the response and to name the parsed collection.
	 */
	private static String BINumb = null;
	private static String FiscalY = null;
	private static String PONumb = null;
	private static String ItemNumb = null;
	private static LiteUserManager lurm = null;
	private static LiteMessagingClient lm = null;


	// Protected fields
	private String sup_deviceId = null;
	private String sup_appId = null;		
	protected String sup_pushEndpoint = null;
	protected static String SUP_USERNAME = null;
	protected static String SUP_HOST = null;
	protected static String SUP_PORT = null;
	protected static String SUP_ACTCODE= null;
	protected static String GW_USERNAME = null;
	protected static String GW_PASSWORD = null;
	protected String serviceDocPath = null;
	
	/**
	 * Filled by initialiseSDMObjects from the session. setParameters and registerDevice read it,
	 * so initialisation must come first.
	 */
	HashMap<String, String> user;
	// Private fields
	private String subId = null;
	/**
	 * When it is non-null, onSuccess treats a response whose URL ends with it as a delete and then
	 * clears it. Approve resets it to null.
	 */
	private String subURLSuffix = null;
	/**
	 * Holds the latest failure text. Each Boolean step reports success only while it is null.
	 */
	private String errorMessage = null;
	/**
	 * Appended to the service path to fetch metadata. onSuccess recognises the metadata response
	 * by this suffix.
	 */
	static final String METADATA = "$metadata";

	// Android application context
	private Context mApplicationContext = null;
	SessionManager session;	
	// Data Loaded Flag
	public static volatile boolean isDataAvailable = false;

	/**
	 * Constructor.
	 * @param applicationContext Android application context.
	 */
	public BIModelConfirm(Context applicationContext) {
		// Keeps only the first instance created; later instances do not replace it.
		if(self == null) {
			self = this;
		}		
		mApplicationContext = applicationContext;
	}

	/**
	 * (Re-)initialises the local SDK objects. Creates the needed logger,
	 * cache etc. objects.
	 * 
	 * @return Boolean stating, if the initialisation succeeded.
	 */
	
	// Initialise SDM
	public Boolean initialiseSDMObjects() {
		
		// Get Stored Preferences
		session = new SessionManager(mApplicationContext);
		// Must run before setParameters, which copies the credentials out of this map.
		user = session.getUserDetails();		
		
		// Initialise SDM Objects
		setLogger();
		setPreferences();
		setParser();
		setCache();
		setParameters();		
		setRequestManager();
	
		return errorMessage == null ? true : false;
	}
	
	// Create SDM Logger
	
	private void setLogger(){
		String TAG = "setLogger()";
		if (logger == null) {
			logger = new SDMLogger();
			logger.logToAndroid(true);
			
			// If you need to show the method where the log comes from -> set to "True"
			logger.logFullLocation(true);
			logger.e("initialiseSDMObjects", "Initialising SDM Objects");
			logger.e(TAG, "Creating SDMLogger");
		}
	}
	
	// Create SDM Preferences
	private void setPreferences(){
		String TAG = "setPreferences()";
		if (preferences == null) {
			logger.e(TAG, "Creating SDMPreferences");
			preferences = new SDMPreferences(mApplicationContext, logger);
			try {
				preferences.setIntPreference("SDM_LOG_LEVEL", 1);
			} catch (SDMPreferencesException e) {
				logger.e(TAG, "Can't set preference", e);
				// A failed preference write keeps the preferences object but records an error, so
				// initialiseSDMObjects returns false.
				setErrorMessage("SDMPrefrence Error");
			}
		}
	}
	
	//Create SDM parser
	private void setParser(){
		String TAG = "setParser()";
		if (parser == null) {
			try {
				logger.e(TAG, "Creating SDMParser");
				parser = new SDMParser(preferences, logger);
			} catch (SDMParserException e) {
				logger.e(TAG, "Error in initializing the SDMParser!", e);
				setErrorMessage("SDMParser Error");
			}
		}
	}
	
	// Create SDM Cache
	private void setCache(){
		String TAG = "setCache()";
		if (cache == null) {
			logger.e(TAG, "Creating SDMCache");
			cache = new SDMCache(preferences, logger);
		}
	}
	
	// Create SDM Request Manager
	private void setRequestManager(){
		String TAG = "setRequest Manager()";
		if(requestmanager == null){
			logger.e(TAG, "Creating SDMRequest Manager");
			// Built once with the parameters object that exists at that moment.
			requestmanager = new SDMRequestManager(logger, preferences, parameters ,4);
		}
	}
	
	
	/**
	 * After the first call, the existing parameters object is kept and only its user name and
	 * password are overwritten.
	 */
	private void setParameters(){
		String TAG = "setParameters()";
		// Credentials are copied from the session on every call, so the current user's are used.
		if(parameters == null){
			logger.e(TAG, "Creating SDMConnectivityParameters");
		
			parameters = new SDMConnectivityParameters();
		}
		parameters.setUserName(user.get("nw_user"));
		parameters.setUserPassword(user.get("nw_password"));
	}
	
	//Registration
	public String registerDevice() { 
	
		// Returns "success", or the text of the exception that stopped registration, rather than a
		// Boolean.
		String returnMsg = "success";		
		logger.d("Model registerDevice()", "registerDevice() Start");

		// Register the client
		try {
			logger.d("Model registerDevice()", "get LiteUserManager");
			// initInstance must run before getInstance returns the manager for this application
			// name.
			LiteUserManager.initInstance(mApplicationContext, SUP_APPLICATION);
			lurm = LiteUserManager.getInstance();
			// The registered path starts the messaging client, registers this object for push, and
			// reads the app name and device id. The unregistered path clears the verification key,
			// sets the connection profile, and registers with the user name and activation code.
			if (lurm.isRegistered()) {
				logger.e("Model registerDevice()", "Device IS already registered");

				LiteMessagingClient.initInstance(mApplicationContext, SUP_APPLICATION);
				lm=LiteMessagingClient.getInstance();
				sup_appId = lm.getAppName();
				lm.startClient();
				lm.doPushRegistration(this);
				sup_deviceId = lm.getDeviceID();

			} else {
				logger.e("Model registerDevice()", "Device NOT yet Registered");

				lurm.clearServerVerificationKey();
				// Integer.parseInt throws on a missing or non-numeric port, and the catch below
				// turns that into the returned text.
				lurm.setConnectionProfile(user.get("host"), Integer.parseInt(user.get("port")), SUP_COMPANYID);			
				lurm.registerUser(user.get("user_name"),user.get("act_code"));

				LiteMessagingClient.initInstance(mApplicationContext, SUP_APPLICATION);
				lm=LiteMessagingClient.getInstance();
				sup_deviceId = lm.getDeviceID();
				lm.doPushRegistration(this);
			} //ENDOF: Check for registered user
		} catch (Exception e) {
			// Any exception sets the error message and returns the exception's toString, so
			// callers can tell failure by a value other than "success".
			logger.e("Model registerDevice()", "Device registration error", e);
			setErrorMessage("Registration Failed");
			returnMsg = e.toString();
			return returnMsg;
		}

		logger.d("Model registerDevice()", "Registration complete");		
		return returnMsg; 
	} //ENDOF: registerDevice()

	// Endpoint	
	public Boolean getEndPointURLs(){
		// Get SUP Application Endpoint
		serviceDocPath = getAppEndPointURL();
		// Get SUP Push Endpoint
		sup_pushEndpoint = getPushEndPointURL();
		
		return errorMessage == null ? true : false;
	}
	
	private String getAppEndPointURL() {
		// Get App Endpoint
		String appEndPoint="";
		try {
			LiteAppSettings las = new LiteAppSettings();
			appEndPoint = las.getApplicationEndPoint();
			logger.d("Model getAppEndPoint()", "Application Endpoint found -" + appEndPoint);
		} catch (Exception e) {
			logger.e("Model getAppEndPoint()", "Application Endpoint error", e);
			setErrorMessage("App Endpoint Error");
		}
		// An empty endpoint is flagged as an error even when no exception was thrown.
		if (appEndPoint.length() <= 0) {
			logger.e("Model getAppEndPoint()", "Application Endpoint error");
			setErrorMessage("App Endpoint Error");
		}
		return appEndPoint;
	}
	
	private String getPushEndPointURL() {
		// Get Push Endpoint
		String PushEndpoint="";
		try {
			LiteAppSettings las = new LiteAppSettings();
			PushEndpoint = las.getPushEndPoint();
			logger.d("Model getPushEndPoint()", "Push Endpoint found -" + PushEndpoint);
		} catch (Exception e) {
			logger.e("Model getPushEndPoint()", "Push Endpoint error", e);
			setErrorMessage("Push Endpoint Error");
		}
		// Unlike the application endpoint, an empty push endpoint is not flagged.
		return PushEndpoint;
	}
	
	// Service Document
	public Boolean getServiceDoc() {
		logger.d("Model getServiceDoc()", "getServiceDoc() Start");
		// Cleared before the request so that a true left over from an earlier call cannot end this
		// wait early.
		isDataAvailable = false;
		ISDMBundleRequest requests = new SDMBundleRequest();
		
		// The URL with its trailing slash matches none of onSuccess's specific checks, so the
		// response reaches its last branch, which parses and caches the service document.
		ISDMRequest sdrequest = buildRequest(serviceDocPath + "/", this, ISDMRequest.REQUEST_METHOD_GET, null );

		requests.addRequest(sdrequest);
		requestmanager.makeRequest(requests);

		// Blocks the calling thread, polling once a second. onSuccess or onError sets
		// isDataAvailable, and an interrupt is swallowed, so the loop keeps waiting.
		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i("Model getServiceDoc()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} //ENDOF: while ...
		// Reset after the wait so the next call starts from false.
		isDataAvailable = false;
		return errorMessage == null ? true : false;
	}
	
	// Meta data
	public Boolean getMetaDataDocument() {
		isDataAvailable = false;

		logger.d("Model getMetaDataDoc()", "getMetaDataDocument() - Start");
		ISDMBundleRequest requests = new SDMBundleRequest();
		// Append metadata	
		ISDMRequest screquest = buildRequest(serviceDocPath + "/" + METADATA , this, ISDMRequest.REQUEST_METHOD_GET, null );
		requests.addRequest(screquest);
		requestmanager.makeRequest(requests);

		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i("Model getMetaDataDoc()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} //ENDOF: while ...
		isDataAvailable = false;
		return errorMessage == null ? true : false;
	}
	
	// Get WorkList Item Details
	public Boolean getWorkListCount(String BINumber, String FiscalYear,String PONumber,String ItemNumber) {
		// Example: keys A, B, C and D give serviceDocPath +
		// "/BIItemsCollection(BINumber='A',FiscalYear='B',PONumber='C',ItemNumber='D')". onSuccess
		// matches the response against the same suffix rebuilt from the stored keys.
		resCount = 0;
		BINumb = BINumber;
		FiscalY = FiscalYear;
		PONumb = PONumber;
		ItemNumb = ItemNumber;
		logger.d("Model getFlightCollection()", "getFlightCollection() Start");
		// The flag is cleared before the request is queued, so only this request's callback can
		// end the wait below.
		isDataAvailable = false;
	
		ISDMBundleRequest requests = new SDMBundleRequest();
		ISDMRequest flightrequest = buildRequest(serviceDocPath+"/" + "BIItemsCollection(BINumber='" + BINumber + "',FiscalYear='" + 
		FiscalYear + "',PONumber='" + PONumber + "',ItemNumber='" + ItemNumber + "')", 
		this, ISDMRequest.REQUEST_METHOD_GET, null );
		requests.addRequest(flightrequest);

		requestmanager.makeRequest(requests);

		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i("Model getFlightCollection()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} //ENDOF: while ...
		isDataAvailable = false;
		return errorMessage == null ? true : false;
	} //ENDOF: getWorkListCount()
	
	// Confirm Entry
		public void Approve(String BINumber, String FiscalYear,String PONumber,String ItemNumber,String Quantity) {
			
			// Reuses the token and cookie from the entry fetch, so getWorkListCount must have run
			// for the same keys.
			logger.d("Model setSubscription()", "setSubscription() Start");
			subURLSuffix = null;
			isDataAvailable = false;
			
			logger.d("Model setSubscription()", "sup_pushEndpoint = " + sup_pushEndpoint);
			
			
			logger.d("Model setSubscription()", "Creating Subscription Entry XML");

			//get current entity from SDMOCache
			List<ISDMODataEntry> allEntries = null;
			String payload = null;
			// The cache key is the same string that onSuccess used as the collection name when it
			// parsed the fetched entry.
			allEntries = cache.getSDMODataEntries("BIItemsCollection(BINumber='" + BINumber + "',FiscalYear='" + 
					FiscalYear + "',PONumber='" + PONumber + "',ItemNumber='" + ItemNumber + "')");
			ISDMODataEntry xmlUpdate = null;
			
			// Every cached entry gets the new ConfQty, and the last one becomes the payload.
			for(ISDMODataEntry  entityItem : allEntries){
				entityItem.putPropertyValue("ConfQty", Quantity);
				xmlUpdate = entityItem;
			}
			
			payload = xmlUpdate.toXMLString();
		
			// With resCount at 1, onSuccess skips URL dispatch and only sets isDataAvailable.
			resCount = 1;
			ISDMBundleRequest requests = new SDMBundleRequest();
			// Because the method is PUT, buildRequest takes its non-GET branch: it sends the
			// stored token and cookie and the payload as UTF-8 bytes.
			ISDMRequest subscriptionRequest = buildRequest(serviceDocPath + "/" + 
			"BIItemsCollection(BINumber='" + BINumber + "',FiscalYear='" + FiscalYear + "',PONumber='" + PONumber + 
			"',ItemNumber='" + ItemNumber + "')", this, ISDMRequest.REQUEST_METHOD_PUT, payload);
			requests.addRequest(subscriptionRequest);

			requestmanager.makeRequest(requests);
			logger.d("Model setSubscription()", "Subscription Sent");

			// Polls until a callback sets the flag. Approve returns nothing, so callers learn of a
			// failure through getErrorMessage.
			while(!isDataAvailable){
				logger.d("Model setSubscription()", "Subscription Waiting Pattern : - " + isDataAvailable);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}//Approve
	
	public String getErrorMessage(){
		return errorMessage;
	}
	
	
	/**
	 * Returns the first cached NotificationCollection entry, or null when the cache gives a null
	 * or empty list.
	 */
	public ISDMODataEntry getNotifications() {
		logger.e("Model getNotifications()", "Back in the Model! - Looking for notification from cache");
		List<ISDMODataEntry> allEntries = null;
		allEntries = cache.getSDMODataEntries("NotificationCollection");
		if(allEntries !=null && allEntries.size()>0) {
			return allEntries.get(0);//return ISDMODataEntry for single notification
		}else return null;

	}
	
	
	private void setErrorMessage(String errorMessage){
		this.errorMessage = errorMessage;
	}
	
	// Error Logging 
	private void logError(ISDMRequest rq,HttpResponse rp,ISDMRequestStateElement rse,String TAG, String msg) {
		// A null message becomes empty, so the status and code text are still appended.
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

		// Example: msg "HTTP Error", status 401 and code 1 give "HTTP Error HTTP status: 401 HTTP
		// error occured.".
		msg += " HTTP status: " + rse.getHttpStatusCode();
		msg += " " + errorCode;

		// Server exception
		Exception e = rse.getException();

		// Includes the stack trace only when the state element carries an exception.
		if (e != null) {
			logger.e(TAG, msg, e);
		} else {
			logger.e(TAG, msg);
		} // ENDOF: Log message
	} //ENDOF: logError()

	/**
	 * Creates an SDMRequest object.
	 * @param url Target URL.
	 * @param listener Listener for status changes.
	 * @param requestMethod Request method code; 1 fetches with a CSRF token, any other sends the token, cookie and payload.
	 * @param payload Request body, or null.
	 * @return ISDMRequest Request object.
	 */
	private static final ISDMRequest buildRequest(String url, ISDMNetListener listener, int requestMethod, String payload ) {
		// Static, but it reads the static logger, token and cookie, so initialiseSDMObjects must
		// have run first.
		ISDMRequest ret = new SDMBaseRequest();
		try {

			logger.d("Model buildReqest", "buildRequest()");

			// A GET sends the value "Fetch" to ask the server for a CSRF token, which onSuccess
			// reads from the x-csrf-token response header.
			if (ISDMRequest.REQUEST_METHOD_GET == requestMethod) {
				// Set HTTP headers
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-Token", "Fetch");
				headers.put("Content-Type", "application/atom+xml");
				ret.setHeaders(headers);

			} else {				
				
				Map<String, String> headers = new HashMap<String, String>();
				// The token and cookie are taken from the last entry fetch and stay null until one
				// has succeeded.
				headers.put("X-CSRF-Token", token);
				headers.put("Content-Type", "application/atom+xml");	
				headers.put("Cookie", cookie);

				ret.setHeaders(headers);

				
				// Set HTTP entity content
				if (payload != null) {
					try {
						byte[] utf8Bytes = payload.getBytes("UTF8");
						ret.setData(utf8Bytes);
					} catch (UnsupportedEncodingException e) {
						// shouldn't happen
					}
				}
			} //ENDOF: else GET-Request
			
		} catch (Exception e) {
			e.toString();		
		}
		
		// The method, URL and listener are set outside the try, so they are set even if building
		// the headers threw.
		ret.setRequestMethod(requestMethod);
		ret.setRequestUrl(url);
		ret.setListener(listener);

		logger.d("Model buildReqest", "buildRequest() OK");

		return ret;
	} //ENDOF: buildRequest()

	@Override
	public void onError(ISDMRequest aRequest, HttpResponse aResponse, ISDMRequestStateElement aRequestStateElement) {
		String errorMsg;

		// Codes are mapped to short text that is stored as the error message. logError then adds
		// the HTTP status and a longer description.
		switch (aRequestStateElement.getErrorCode()) {

		case 5:
			errorMsg = "Client Error";
			break;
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
		default:
			errorMsg = "Unknown Error";
		}
		setErrorMessage(errorMsg);
		logError(aRequest, aResponse, aRequestStateElement,"Model onError", errorMsg);
		// The flag is set last, so the waiting loop sees the error message already stored when it
		// wakes.
		isDataAvailable = true;
	}

	@Override
	public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {
	
		String entriesXML = null;
		
		// A null response skips the body, and entriesXML then stays null.
		if (aResponse != null) {
			// A missing entity or a content length of 0 skips reading the body. entriesXML then
			// stays null.
			if (aResponse.getEntity() != null && aResponse.getEntity().getContentLength() != 0) {
				logger.d("Model onSuccess", "onSuccess() Response not empty -" + aResponse.toString());
				logger.d("Model onSuccess", "onSuccess() Response not empty - Status -" + aResponse.getStatusLine().toString());
				logger.d("Model onSuccess", "onSuccess() Response not empty - Content Length Size -" + aResponse.getEntity().getContentLength());
				try {
					entriesXML = EntityUtils.toString(aResponse.getEntity(), "UTF-8");
					logger.i("Model onSuccess", "onSuccess() Response data - " + entriesXML.toString());
				} catch (IOException e) {
					logger.e("Model onSuccess", "Entity conversion", e);
				} catch (ParseException e) {
					logger.e("Model onSuccess", "Entity conversion", e);
				} //ENDOF: Convert XML -> String
			}
		}
		
		logger.e("Model onSuccess", "onSuccess() Checking aRequest");
	
		// A null request, or resCount at 1 from Approve, falls through to the final else, which
		// only releases the wait.
		if ((aRequest != null) && (resCount == 0)) {			
			logger.e("Model onSuccess", "onSuccess() aRequest - " + aRequest.getRequestUrl());

			// The full entry URL suffix, rebuilt from the keys that getWorkListCount stored,
			// identifies the entry fetch.
			if (aRequest.getRequestUrl().endsWith("BIItemsCollection(BINumber='" + BINumb 
			+ "',FiscalYear='" + FiscalY + "',PONumber='" + PONumb + "',ItemNumber='" + ItemNumb + "')")) {
			
				logger.e("Model onSuccess", "Response Accepted - Flight Collection");
				logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.d("Model onSuccess", "Response Data - " + entriesXML.toString());
				// retrieve csrf token from response header
				if (aResponse.getHeaders("Set-Cookie").length > 0)
					cookie = aResponse.getHeaders("Set-Cookie")[0].getValue();
				token = aResponse.getHeaders("x-csrf-token")[0].getValue();
			
				List <ISDMODataEntry> entries = null;

				try {
					// The collection name is the same key string that Approve later uses to read
					// the entry back from the cache.
					entries =  parser.parseSDMODataEntriesXML(entriesXML, "BIItemsCollection(BINumber='" + BINumb 
					+ "',FiscalYear='" + FiscalY + "',PONumber='" + PONumb + "',ItemNumber='" + ItemNumb + "')", schema);
					logger.d("Model onSuccess", "FlightCollection - Done");
				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Error parsing XML", e);
					setErrorMessage("Parse Error");
				} catch (SDMParserException e) {
					logger.e("Model onSuccess", "Error parsing the response", e);
					setErrorMessage("Parse Error");
				} //ENDOf: Parse XML -> SDM Catalog

				cache.setSDMODataEntries(entries);
				
		
				isDataAvailable = true;
			} else if	(aRequest.getRequestUrl().endsWith("SubscriptionCollection") && ((aResponse.getStatusLine().getStatusCode() == 201) || (aResponse.getStatusLine().getStatusCode() == 204))) {
				logger.e("Model onSuccess", "Response Accepted - Subscription");
				logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.i("Model onSuccess", "Response Data - " + entriesXML);
			
				List <ISDMODataEntry> entries = null;

				try {					
					logger.d("Model onSuccess", "Subscription Entries adding to cache");
					entries =  parser.parseSDMODataEntriesXML(entriesXML, "SubscriptionCollection", schema);					
					logger.d("Model onSuccess", "Subscription Entries added to cache");				
				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Error parsing XML", e);
				} catch (SDMParserException e) {
					logger.e("Model onSuccess", "Error parsing the response", e);
				}	
				cache.setSDMODataEntries( entries);
			
				isDataAvailable = true;
			} else if (subURLSuffix != null && aRequest.getRequestUrl().endsWith(subURLSuffix)) {
					logger.e("Model onSuccess", "Response Accepted - Subscription Delete");
					logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());			
					
					cache.removeSDMODataEntries("SubscriptionCollection");
					subURLSuffix = null;
					isDataAvailable = true;

					} else if (aRequest.getRequestUrl().endsWith(METADATA)){
						logger.e("Model onSuccess", "Response Accepted - Metadata");
						logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
						logger.d("Model onSuccess", "Response Data - " + entriesXML.toString());

						try {
							serviceDocument = (SDMODataServiceDocument) cache.getSDMODataServiceDocument();
							schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(entriesXML, serviceDocument);
							cache.setSDMODataSchema(schema);							
							logger.e("Model onSuccess", "Metadata - Done");
						} catch (IllegalStateException e) {
							logger.w("Model onSuccess", "Cache may have been loaded meanwhile...");
						} catch (IllegalArgumentException e) {
							logger.e("Model onSuccess", "Exception while parsing schema!", e);
							setErrorMessage("Parse Error");
						} catch (SDMParserException e) {
							logger.e("Model onSuccess", "Exception while parsing schema!", e);
							setErrorMessage("Parse Error");
						}
				
						isDataAvailable = true;
					} else {
						logger.e("Model onSuccess", "Response Accepted - Service Document");
						logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
						logger.i("Model onSuccess", "Response Data - " + entriesXML.toString());

						try {						
							serviceDocument = (SDMODataServiceDocument) parser.parseSDMODataServiceDocumentXML(entriesXML);
							cache.setSDMODataServiceDocument(serviceDocument);
							logger.i("Model onSuccess", "Service Document - Done");
						} catch (IllegalStateException e) {
							logger.w("Model onSuccess", "Cache may have been loaded meanwhile...");
						} catch (IllegalArgumentException e) {
							logger.e("Model onSuccess", "Exception while parsing service document!", e);
							setErrorMessage("Parse Error");
						} catch (SDMParserException e) {
							logger.e("Model onSuccess", "Exception while parsing service document!", e);
							setErrorMessage("Parse Error");
						}
						isDataAvailable = true;
			}
		} else {
			
			isDataAvailable = true;
		}
		logger.e("Model onSuccess", "On Success - Finished");
	}



}
