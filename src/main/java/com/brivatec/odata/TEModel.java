/*
 * Fetches OData content from a gateway through the SAP SDM client library and caches it for the
 * app's screens. initialiseSDMObjects builds the static logger, preferences, parser, cache,
 * connectivity parameters and request manager from the session user's details, and getEndPointURLs
 * then reads the application and push endpoints from LiteAppSettings. getServiceDoc,
 * getMetaDataDocument and getWorkListCount each send one GET and block, polling the static
 * isDataAvailable flag until onSuccess or onError sets it. onSuccess routes each response by its
 * URL ending, parsing it into the shared cache; a response with no request is handled as a pushed
 * event, and observers are notified. GetTE, getFlightEntry and getNotifications then read the
 * cached entries, and every step reports failure through errorMessage, where null means success.
 */
package com.brivatec.odata;

import android.content.Context;

import com.brivatec.bo.TEBO;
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

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * Extends Observable so listeners hear of pushed events, which are the only case that calls
 * notifyObservers, and implements ISDMNetListener so the request manager calls back into onSuccess
 * and onError.
 */
public class TEModel extends Observable implements ISDMNetListener {

	
	
	/**
	 * Used to build the SessionManager and the SDMPreferences.
	 */
	private Context mApplicationContext;

	/* Shared SDM objects, created once. */
	private static TEModel self = null;
	/**
	 * Rebuilt on each initialiseSDMObjects call.
	 */
	SessionManager session;
	/**
	 * The SDM objects below are static and shared by every instance; each set* method creates its
	 * object only while it is still null, so later instances reuse them.
	 */
	private static SDMLogger logger = null;
	private static SDMCache cache = null;
	private static SDMParser parser = null;
	private static SDMRequestManager requestmanager = null;
	private static SDMPersistence persistence = null;
	private static SDMPreferences preferences = null;
	/**
	 * Stays null until a metadata response is parsed; entry parsing in onSuccess passes it to the
	 * parser.
	 */
	private static SDMODataSchema schema = null;
	/**
	 * Cached by the service-document branch and read back before the metadata is parsed.
	 */
	private static SDMODataServiceDocument serviceDocument = null;

	/**
	 * Created once, but the user name and password are written again on every initialiseSDMObjects
	 * call.
	 */
	private static SDMConnectivityParameters parameters;

	/* Set when a pending request has completed */
	public static volatile boolean isDataAvailable = false;

	private ISDMODataEntry[] entries = null;

	/*
	 * Service Document access
	 */
	static final String METADATA = "$metadata";
	
	/* Static constants used for Supportability.  */
	protected static final String SUP_APPLICATION = "MobileWorkList";
	protected static final String SUP_COMPANYID   = "0";

	/* Data used in accessing the gateway.*/
	protected static String SUP_USERNAME;
	protected static String SUP_PORT;
	protected static String SUP_HOST;
	protected static String SUP_ACTCODE;
	protected static String GW_USERNAME;
	protected static String GW_PASSWORD;
	/**
	 * Read for the keys "nw_user" and "nw_password" in setParameters.
	 */
	HashMap<String, String> user;
	
	private String sup_deviceId = null;
	private String sup_appId = null;
	private String subId = null;
	/**
	 * When non-null, a response whose URL ends with this text is handled as a subscription delete,
	 * after which it is reset to null.
	 */
	private String subURLSuffix = null;
	
	/**
	 * Null means the last step succeeded; the status methods return true only while it is null.
	 */
	private String errorMessage   = null;
	/* Public constructor */
	public TEModel(Context applicationContext) {

		// Only the first instance built is kept in self; later constructions leave it unchanged.
		if (self == null) {
			self = this;
		}

		mApplicationContext = applicationContext;

	}

	/*
	 * Read the user details from the session and create the SDM objects
	 * used for the requests.
	 */
	public Boolean initialiseSDMObjects() {
		
		// get user data from session
				session = new SessionManager(mApplicationContext);
				 // Must be loaded before setParameters, which reads the credentials from this map.
				 user = session.getUserDetails();
		
		// Order matters: the logger comes first because every later step logs through it,
		// preferences feed the parser and cache, and parameters must exist before the request
		// manager receives them.
		setLogger();
		setPreferences();
		setParser();
		setCache();
		setParameters();
		setRequestManager();
		// errorMessage is only reset when a request method starts, so after a failure this and
		// the other status methods return false until then.
		if (errorMessage==null) { return true;}
		else {return false;}
	}

	/* Set the Logger Object */
	private void setLogger() {
		String TAG = "setLogger()";
		// Created only once, so the two start-up log lines appear on the first call alone.
		if (logger == null) {
			logger = new SDMLogger();
			logger.logToAndroid(true);
			logger.logFullLocation(true);
			logger.e("initialiseSDMObjects", "Initialising SDM Objects");
			logger.e(TAG, "Creating SDMLogger");
		}
	}

	/* Set the Preferences */
	private void setPreferences() {
		String TAG = "setPreferences()";

		// PREFERENCES: Instantiate preferences if not already done so
		// -----------------------------------------------------------
		if (preferences == null) {
			logger.e(TAG, "Creating SDMPreferences");
			preferences = new SDMPreferences(mApplicationContext, logger);

			try {
				// If this throws, preferences stays assigned, so a later call does not retry; the
				// error message makes this call return false.
				preferences.setIntPreference("SDM_LOG_LEVEL", 1);
			} catch (SDMPreferencesException e) {
				logger.e(TAG, "Can't set preference", e);
				setErrorMessage("SDMPrefrence Error");
			}
		}
	}

	/* Set the SDMParser */
	private void setParser() {
		String TAG = "setParser()";
		// PARSER: Instantiate SDMParser
		// -----------------------------
		if (parser == null) {
			try {
				logger.e(TAG, "Creating SDMParser");
				// If the constructor throws, parser stays null and the next initialiseSDMObjects
				// call tries again.
				parser = new SDMParser(preferences, logger);
			} catch (SDMParserException e) {
				logger.e(TAG, "Error in initializing the SDMParser!", e);
				setErrorMessage("SDMParser Error");
			}
		}
	}

	/* Set the SDMCache Object */
	private void setCache() {
		String TAG = "setCache()";
		// CACHE: Instantiate SDMCache
		// ---------------------------
		if (cache == null) {
			logger.e(TAG, "Creating SDMCache");
			cache = new SDMCache(preferences, logger);
		}
		cache = new SDMCache(preferences, logger);
	}

	/* Set the Request Manager */
	private void setRequestManager() {
		String TAG = "setRequest Manager()";
		// REQUEST MANAGER: Instantiate SDMRequestManager
		// ----------------------------------------------
		if (requestmanager == null) {
			logger.e(TAG, "Creating SDMRequest Manager");
			// Built only on the first call, so it keeps the parameters instance that existed at
			// that time.
			requestmanager = new SDMRequestManager(logger, preferences, parameters, 4);

		}
	}

	/* Set the Parameters */
	private void setParameters() {
		String TAG = "setParameters()";

		// PARAMETERS: Instantiate SDMConnectivityParameters
		// -------------------------------------------------
		if (parameters == null) {
			logger.e(TAG, "Creating SDMConnectivityParameters");
			parameters = new SDMConnectivityParameters(); 


			 
		}
		// Missing keys give null from the map, and null is then passed as the credential.
		parameters.setUserName(user.get("nw_user"));
		parameters.setUserPassword(user.get("nw_password"));
	}


	/**
	 * serviceDocPath becomes the base of every request URL, so this must run before the request
	 * methods; it returns false if either lookup recorded an error.
	 */
	public Boolean getEndPointURLs() {
		serviceDocPath =  getAppEndPointURL();
		sup_pushEndpoint=  getPushEndPointURL();
		
		if (errorMessage==null) { return true;}
		else {return false;}
	}

	protected String serviceDocPath;
	protected String sup_pushEndpoint;
	private String getAppEndPointURL()
	{
		String appEndPoint="";
		try
		{
		LiteAppSettings las = new LiteAppSettings();
		appEndPoint = las.getApplicationEndPoint();
		logger.d("Model getAppEndPoint()", "Application Endpoint found -" + appEndPoint);
		}
		catch (Exception e)
		{
			logger.e("Model getAppEndPoint()", "Application Endpoint error", e);	
			setErrorMessage("App Endpoint Error");
		}
		// An empty endpoint counts as a failure even when no exception was thrown; the empty
		// string is still returned.
		if (appEndPoint.length()<=0) 
		{
			logger.e("Model getAppEndPoint()", "Application Endpoint error");	
			setErrorMessage("App Endpoint Error");
		}
		return appEndPoint;
	}
		
	private String getPushEndPointURL()
			{
				String PushEndpoint = "";
				
				try{
					LiteAppSettings las = new LiteAppSettings();
							
					PushEndpoint = las.getPushEndPoint();
					logger.d("Model getPushEndPoint()", "Push Endpoint found -" + PushEndpoint);
				}
				catch (Exception e)
				{
					logger.e("Model getPushEndPoint()", "Push Endpoint error", e);	
					setErrorMessage("Push Endpoint Error");
				}
				// Unlike the application endpoint, an empty push endpoint is not flagged as an
				// error.
				return PushEndpoint;
			}

	
	
	public Boolean getServiceDoc() {
		logger.d("Model getServiceDoc()", "getServiceDoc() Start");

		isDataAvailable = false; // reset; the loop below waits until a callback sets it
		setErrorMessage(null);
		// Setup the request
		ISDMBundleRequest requests = new SDMBundleRequest();
		// The URL is the base path plus "/", which matches none of the specific endings in
		// onSuccess, so the response falls to the service-document branch.
		ISDMRequest sdrequest = buildRequest(serviceDocPath + "/", this, ISDMRequest.REQUEST_METHOD_GET,
				null);
		requests.addRequest(sdrequest);

		// Make the request
		requestmanager.makeRequest(requests);
		// Has no timeout: it returns only after a callback sets the flag, checking once a second;
		// an interrupt is printed and the wait goes on.
		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i("Model getServiceDoc()", "IN WAITING PATTERN");

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Cleared so the next request method starts from false.
		isDataAvailable = false;
		if (errorMessage==null) { return true;}
		else {return false;}
	}


	public Boolean getMetaDataDocument() {
		isDataAvailable = false; // reset; the loop below waits until a callback sets it
		setErrorMessage(null);
		logger.d("Model getMetaDataDoc()", "getMetaDataDocument() - Start");
		// Setup the request
		ISDMBundleRequest requests = new SDMBundleRequest();
		// The "$metadata" ending sends the response to the metadata branch, which reads the cached
		// service document, so getServiceDoc must succeed first.
		ISDMRequest screquest = buildRequest(serviceDocPath + "/" + METADATA, this, ISDMRequest.REQUEST_METHOD_GET, null);
		requests.addRequest(screquest);

		// Make the request
		requestmanager.makeRequest(requests);
		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i("Model getMetaDataDoc()", "IN WAITING PATTERN");

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isDataAvailable = false;
		if (errorMessage==null) { return true;}
		else {return false;}
	}
	
	public Boolean getWorkListCount(String collection) {
		logger.d("Model getFlightCollection()", "getFlightCollection() Start");

		isDataAvailable = false; // reset; the loop below waits until a callback sets it
		setErrorMessage(null);
		
		// Setup the request
		ISDMBundleRequest requests = new SDMBundleRequest();
		// onSuccess caches entries only for URLs ending in "TEHeaderCollection?"; for example,
		// collection "TEHeaderCollection?" gives base + "/TEHeaderCollection?", whose entries are
		// parsed into the cache, while another name with none of the known endings goes to the
		// service-document branch.
		ISDMRequest flightrequest = buildRequest(serviceDocPath + "/" + collection, this, ISDMRequest.REQUEST_METHOD_GET,
				null);
		requests.addRequest(flightrequest);

		// Make the request
		requestmanager.makeRequest(requests);
		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i("Model getFlightCollection()", "IN WAITING PATTERN");

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		isDataAvailable = false;
		if (errorMessage==null) { return true;}
		else {return false;}
	}

	/**
	 * Returns the first cached UserListCollection entry, or null when the cache holds none.
	 */
	public ISDMODataEntry getFlightEntry() {
		logger.d("Model getFlightEntry()", "getFlightEntry() Start");

		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("UserListCollection");
		if (allEntries != null && allEntries.size() > 0) {

			logger.d("Model getFlightEntry()", "getFlightEntry() Returning Entry");
			logger.d("Model getFlightEntry()", "getFlightEntry() End");
			return allEntries.get(0);
		} else {
			logger.e("Model getFlightEntry()", "getFlightEntry() Returning NULL");

			logger.d("Model getFlightEntry()", "getFlightEntry() End");
			return null;
		}

	}
	
	/**
	 * Builds one TEBO per cached TEHeaderCollection entry, copying properties by name; the list is
	 * empty when nothing is cached.
	 */
	public ArrayList<TEBO> GetTE() {

		ArrayList<TEBO> items = new ArrayList<TEBO>();
		
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("TEHeaderCollection");
		if (allEntries == null) {
			return items;
		}
		
		for (ISDMODataEntry Countitems : allEntries) {
			TEBO item = new TEBO();
			
			
			item.setPersonnelNumber(Countitems.getPropertyValue("PersonnelNumber"));
			item.setTripNumber(Countitems.getPropertyValue("TripNumber"));
			item.setEmpName(Countitems.getPropertyValue("EmpName"));
			item.setDepartureDate(Countitems.getPropertyValue("DepartureDate"));
			item.setArrivalDate(Countitems.getPropertyValue("ArrivalDate"));
			String amount = Countitems.getPropertyValue("TripTotal");
			// parseDouble throws on a null or non-numeric total; otherwise the "0.00" pattern
			// gives two decimals, so "1234.5" becomes "1234.50" and "7" becomes "7.00", with the
			// separator taken from the default locale.
			Double d = Double.parseDouble(amount);
			DecimalFormat df = new DecimalFormat("0.00");
			item.setTripTotal(df.format(d));
			item.setCurrency(Countitems.getPropertyValue("Currency"));
			item.setTitle(Countitems.getPropertyValue("Title"));
			
			items.add(item);

		}

		return items;

		}


	public String getErrorMessage() {
			return errorMessage;	
	}
	
	/*
	 * Returns the first cached notification entry, or null if there is none.
	 */
	public ISDMODataEntry getNotifications() {

		logger.e("Model getNotifications()", "Back in the Model! - Looking for notification from cache");
		// Reads the entries stored by the event branch of onSuccess.
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("NotificationCollection");
		if (allEntries != null && allEntries.size() > 0) {
			return allEntries.get(0);
		} else {

			return null;
		}
	}

	
	private void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Only writes to the log; errorMessage is left to the caller.
	 */
	private void logError(ISDMRequest rq, HttpResponse rp, ISDMRequestStateElement rse,
			String TAG, String msg) {

		String errorCode = "Unknown error.";
		// Turned into "" so the text built below does not start with "null".
		if (msg == null) {
			msg = "";
		}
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
		case 5:
			errorCode = "Error in mobile client!";
			break;
		case 4:
			errorCode = "Authentication error.";
			break;
		default:
			errorCode = "Unknown error.";
		};

		// For example, msg "HTTP Error" with error code 1 and status 404 logs "HTTP Error HTTP
		// status: 404 HTTP error occured."
		msg += " HTTP status: " + rse.getHttpStatusCode();
		msg += " " + errorCode;
		Exception e = rse.getException();
		// The stack trace is logged only when the state element carries an exception.
		if (e != null) {
			logger.e(TAG, msg, e);
		} else {
			logger.e(TAG, msg);
		}
	}

	/**
	 * Static and uses the static logger, so setLogger must have run first.
	 */
	private static final ISDMRequest buildRequest(String url, ISDMNetListener listener,
			int requestMethod, String payload) {
		logger.d("Model buildReqest","buildRequest()");
		ISDMRequest ret = new SDMBaseRequest();
		// Only non-GET requests get the header and a body; for a GET the payload is ignored.
		if (ISDMRequest.REQUEST_METHOD_GET != requestMethod) {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("x-requested-with", "XMLHttpRequest");
			ret.setHeaders(headers);
			if (payload != null) {
				try {
					// If the encoding is unsupported, the request is sent without a body.
					byte[] utf8Bytes = payload.getBytes("UTF8");
					ret.setData(utf8Bytes);
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		ret.setRequestMethod(requestMethod);
		ret.setRequestUrl(url);
		ret.setListener(listener);
		logger.d("Model buildReqest","buildRequest() OK");
		return ret;
	}


/****
 * 
 *   NETWORK CALL BACKS
 *   
 */

@Override
public void onError(ISDMRequest aRequest, HttpResponse aResponse, ISDMRequestStateElement aRequestStateElement) {
	// The message is set before the flag is released below, so the waiting method sees it and
	// returns false.
	String errorMsg;
	// Maps the library's error code to the short label that the waiting method sees as
	// errorMessage.
	switch (aRequestStateElement.getErrorCode()) {
	case 4:
		errorMsg = "Authentication Error";
		break;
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
	default:
		errorMsg = "Unknown Error";
	}
	setErrorMessage(errorMsg);
	// logError then adds the HTTP status and a longer description to the log entry.
	logError(aRequest, aResponse, aRequestStateElement, "Model onError", errorMsg);
	// release the waiting request methods
	isDataAvailable = true;
	
}

/**
 * Routes a response by testing the URL endings in order, so the first match wins; every branch
 * sets isDataAvailable to release the waiting request method.
 */
@Override
public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {

	/*
	 * Handles responses for the service document, the metadata, entry
	 * collections, subscriptions and pushed events.
	 */
	String entriesXML = null;

	// A length of 0 leaves entriesXML null, and no body is read.
	if (aResponse != null && aResponse.getEntity().getContentLength() != 0) {
		logger.d("Model onSuccess", "onSuccess() Response not empty -" +aResponse.toString() );
		logger.d("Model onSuccess", "onSuccess() Response not empty - Status -" +aResponse.getStatusLine().toString() );
		logger.d("Model onSuccess", "onSuccess() Response not empty - Content Length Size -" + aResponse.getEntity().getContentLength());

		
		try {
			

			// Reads the whole body as UTF-8; if reading fails, entriesXML stays null and the
			// branches below still run with it.
			entriesXML = EntityUtils.toString(aResponse.getEntity(), "UTF-8");
			logger.i("Model onSuccess", "onSuccess() Response data - " +entriesXML.toString() );
		} 
		
		
		catch (IOException e) {
			logger.e("Model onSuccess", "Entity conversion", e);
		}
		catch (ParseException e) {
			logger.e("Model onSuccess", "Entity conversion", e);
		}
	}

	logger.e("Model onSuccess", "onSuccess() Checking aRequest");
	// A null request is handled as a pushed event rather than a reply to one of this class's own
	// requests.
	if (aRequest != null ) {
		
		logger.e("Model onSuccess", "onSuccess() aRequest - " + aRequest.getRequestUrl());
		
		
		// Retrieve all entries
		if (aRequest.getRequestUrl().endsWith("TEHeaderCollection?")) {
			logger.e("Model onSuccess", "Response Accepted - Flight Collection");
			logger.d("Model onSuccess", "Response Received from - " +aRequest.getRequestUrl().toString());
			logger.d("Model onSuccess", "Response Data - " +entriesXML);
			List<ISDMODataEntry> entries = null;
			try {
				// Parsing uses the schema from the metadata response, so getMetaDataDocument must
				// have succeeded first; on a parse error entries stays null and is still passed to
				// the cache.
				entries = parser.parseSDMODataEntriesXML(entriesXML,
						"TEHeaderCollection", schema);
				logger.d("Model onSuccess", "FlightCollection - Done");

			} catch (IllegalArgumentException e) {
				logger.e("Model onSuccess", "Error parsing XML", e);
				setErrorMessage("Parse Error");
			} catch (SDMParserException e) {
				logger.e("Model onSuccess", "Error parsing the response", e);
				setErrorMessage("Parse Error");
			}
			cache.setSDMODataEntries(entries);
			isDataAvailable = true;

		}

		
		else if (aRequest.getRequestUrl().endsWith("SubscriptionCollection")
				&& (aResponse.getStatusLine().getStatusCode() == 201 || 
					aResponse.getStatusLine().getStatusCode() == 204)) {
			// Taken only for status 201 or 204; a SubscriptionCollection URL with any other status
			// falls through to the later branches.
			logger.e("Model onSuccess", "Response Accepted - Subscription");
			logger.i("Model onSuccess", "Response Received from - " +aRequest.getRequestUrl().toString());
			logger.i("Model onSuccess", "Response Data - " +entriesXML);
			List<ISDMODataEntry> entries = null;

			try {
				logger.d("Model onSuccess", "Subscription Entries adding to cache");
				
				entries = parser.parseSDMODataEntriesXML(entriesXML, "SubscriptionCollection",
						schema);
				logger.d("Model onSuccess", "Subscription Entries added to cache");

			} catch (IllegalArgumentException e) {
				// Parse failures here are logged without setting errorMessage, so the waiting
				// method still returns true.
				logger.e("Model onSuccess", "Error parsing XML", e);
			} catch (SDMParserException e) {
				logger.e("Model onSuccess", "Error parsing the response", e);
			}

			cache.setSDMODataEntries(entries);

			isDataAvailable = true;
			} else if (subURLSuffix != null && aRequest.getRequestUrl().endsWith(subURLSuffix)) {
				logger.e("Model onSuccess", "Response Accepted - Subscription Delete");
				logger.i("Model onSuccess", "Response Received from - " +aRequest.getRequestUrl().toString());

				// Clearing the suffix stops a later URL with the same ending from being handled as
				// a delete again.
				cache.removeSDMODataEntries("SubscriptionCollection");
				subURLSuffix = null;
				isDataAvailable = true;
			} else if (aRequest.getRequestUrl().endsWith(METADATA)) { // Metadata Document
					logger.e("Model onSuccess", "Response Accepted - Metadata");
					logger.d("Model onSuccess", "Response Received from - " +aRequest.getRequestUrl().toString());
					logger.d("Model onSuccess", "Response Data - " +entriesXML.toString());
					try {
						// Casts the cached service document; parsing the schema needs it, and the
						// schema is cached for later entry parsing.
						serviceDocument = (SDMODataServiceDocument) cache.getSDMODataServiceDocument();
						schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(entriesXML, serviceDocument);
						cache.setSDMODataSchema(schema);
						logger.e("Model onSuccess", "Metadata - Done");

					} catch (IllegalStateException e) {
						// Logged only as a warning with no error message, so the waiting method
						// returns true.
						logger.w("Model onSuccess", "Cache may have been loaded meanwhile...");
					} catch (IllegalArgumentException e) {
						logger.e("Model onSuccess", "Exception while parsing schema!", e);
						setErrorMessage("Parse Error");
					} catch (SDMParserException e) {
						logger.e("Model onSuccess", "Exception while parsing schema!", e);
						setErrorMessage("Parse Error");
					}
					// The flag is set even when parsing failed. Parse errors set the error
					// message, so the waiting method then returns false.
					isDataAvailable = true;
				} else { // Service Document
					logger.e("Model onSuccess", "Response Accepted - Service Document");
					logger.i("Model onSuccess", "Response Received from - " +aRequest.getRequestUrl().toString());
					logger.i("Model onSuccess", "Response Data - " +entriesXML.toString());
					try {
						// Reached for any URL that matched none of the earlier endings.
						serviceDocument = (SDMODataServiceDocument) parser.parseSDMODataServiceDocumentXML(entriesXML);
						cache.setSDMODataServiceDocument(serviceDocument);
						logger.i("Model onSuccess", "Service Document - Done");
					} catch (IllegalStateException e) {
						logger.w("Model onSuccess", "Cache may have been loaded meanwhile...");
					} catch (IllegalArgumentException e) {
						logger.e("Model onSuccess", "Exception while parsing service document!",e);
						setErrorMessage("Parse Error");
					} catch (SDMParserException e) {
						logger.e("Model onSuccess", "Exception while parsing service document!", e);
						setErrorMessage("Parse Error");
					}
					isDataAvailable = true;
				}



	}
	else
	{
		
		// Pushed event content is parsed as NotificationCollection entries and cached, which
		// getNotifications reads.
		logger.e("Model onSuccess", "Response Accepted - EVENT");
		logger.i("Model onSuccess", "Response Data - " +entriesXML.toString());
			List<ISDMODataEntry> entries = null;

	
			try {
				entries = parser.parseSDMODataEntriesXML(entriesXML, "NotificationCollection",
						schema);
				logger.d("Model onSuccess", "Event - Done");
				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Error parsing XML", e);
				} catch (SDMParserException e) {
					logger.e("Model onSuccess", "Error parsing the response", e);
				}
				cache.setSDMODataEntries(entries);
				isDataAvailable = true;
				// setChanged is required because Observable.notifyObservers does nothing unless
				// the object is marked changed.
				setChanged();
				notifyObservers();
	}

	
	logger.e("Model onSuccess", "On Success - Finished");

	}

}
