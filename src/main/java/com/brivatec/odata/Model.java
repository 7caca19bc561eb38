package com.brivatec.odata;

import android.content.Context;

import com.brivatec.bo.WorkListCountBO;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/*******************************************************************************
 * This Class is responsible for each and every connection with the SUP server
 * and is used to update the UI as well using the 
 * Observer Pattern
 ******************************************************************************/
public class Model extends Observable implements ISDMNetListener {

	/**
	 * Suffix for the schema request; onSuccess sends any response whose request URL ends with this
	 * text to the metadata branch.
	 */
	static final String METADATA = "$metadata";
	/**
	 * Holds the first Model ever built; later constructions run normally but never replace it.
	 */
	private static Model self = null;
	private static SDMLogger logger = null;
	private static SDMCache cache = null;
	private static SDMParser parser = null;
	private static SDMRequestManager requestmanager = null;
	private static SDMPersistence persistence = null;
	private static SDMPreferences preferences = null;
	private static SDMODataSchema schema = null;
	private static SDMODataServiceDocument serviceDocument = null;
	private static LiteUserManager lurm = null;
	private ISDMODataEntry[] entries = null;
	/**
	 * Created once per process; every initialiseSDMObjects puts the session's credentials in it.
	 */
	private static SDMConnectivityParameters parameters;
	private static LiteMessagingClient lm = null;
	protected static String SUP_HOST;
	protected static String SUP_PORT;
	protected static String SUP_ACTCODE;
	protected static final String SUP_COMPANYID = "0";
	protected static String SUP_USERNAME;
	protected static String GW_USERNAME;
	protected static String GW_PASSWORD;
	protected static final String SUP_APPLICATION = "MobileWorkList";
	protected static String GW_SECURITYCONFIGURATION = "SSO2ERD";
	protected String sup_pushEndpoint;

	/* Globals */
	public static volatile boolean isDataAvailable = false;
	/**
	 * Set by getEndPointURLs, which must run before any request method, or every request URL
	 * starts with "null/".
	 */
	protected String serviceDocPath;
	SessionManager session;
	HashMap<String, String> user;

	private String sup_deviceId = null;
	private String sup_appId = null;
	private String subId = null;
	private String subURLSuffix = null;

	/**
	 * Cleared by initialiseSDMObjects; once a step fails, the later calls of that run return this
	 * message instead of "success".
	 */
	private String errorMessage = null;

	private Context mApplicationContext;

	public Model(Context applicationContext) {
		if (self == null) {
			self = this;
		}

		mApplicationContext = applicationContext;
	}

	/*
	 * Start : This section is responsible for 1st level of Initialisation
	 */
	public String initialiseSDMObjects() {
		session = new SessionManager(mApplicationContext);
		user = session.getUserDetails();

		String returnMsg = "success";
		errorMessage = null;

		// Order matters: every later setter logs through the logger, the parser and cache need
		// preferences, and the request manager is built from parameters, so setParameters must
		// precede setRequestManager.
		setLogger();
		setPreferences();
		setParser();
		setCache();
		// Reads user, so the session lookup above must come first.
		setParameters();
		setRequestManager();

		/*
		 * If error message is not null then some error has been encountered
		 */
		if (errorMessage != null)
			returnMsg = errorMessage;

		return returnMsg;
	}

	private void setLogger() {
		final String TAG = "setLogger()";

		if (logger == null) {
			/*
			 * This is the Logging class
			 */
			logger = new SDMLogger();
			logger.logToAndroid(true); // optional, enables/disables logging to
										// LogCat
			logger.logFullLocation(true);// optional, enables/disables logging
											// of
											// full
											// location
			logger.e("initialiseSDMObjects", "Initialising SDM Objects");
			logger.e(TAG, "Creating SDMLogger");
		}
	}

	private void setPreferences() {
		final String TAG = "setPreferences()";

		/*
		 * Initialising the parameter for the Client
		 */

		if (preferences == null) {
			logger.e(TAG, "Creating SDMPreferences");
			/*
			 * Creating Preferences Android and Logger are provided
			 */
			preferences = new SDMPreferences(mApplicationContext, logger);
			// Setup the SDMPreferences
			try {
				preferences.setIntPreference("SDM_LOG_LEVEL", 1);
			} catch (SDMPreferencesException e) {
				logger.e(TAG, "Can't set preference", e);
				setErrorMessage("SDMPrefrence Error");
			}
		}
	}

	private void setParser() {
		final String TAG = "setParser()";
		/*
		 * Now, setup the SDMParser with preferences and logger objects
		 */
		if (parser == null) {
			try {
				logger.e(TAG, "Creating SDMParser");

				// The SDMParser will be used to parse the OData XML response
				// from the server
				parser = new SDMParser(preferences, logger);

			} catch (SDMParserException e) {
				logger.e(TAG, "Error in initializing the SDMParser!", e);
				setErrorMessage("SDMParser Error");
			}
		}
	}

	private void setCache() {
		final String TAG = "setCache()";
		if (cache == null) {
			// You must initialise the cache - with preferences and logger
			logger.e(TAG, "Creating SDMCache");
			cache = new SDMCache(preferences, logger);
		}

		cache = new SDMCache(preferences, logger);
	}

	private void setRequestManager() {
		final String TAG = "setRequest Manager()";

		/*
		 * Now create the SDMRequestManager object with the logger, preferences
		 * and connectivity parameters
		 */
		if (requestmanager == null) {
			logger.e(TAG, "Creating SDMRequest Manager");
			requestmanager = new SDMRequestManager(logger, preferences,
					parameters, 4);
		}
	}

	/*
	 * Holds the connection parameters (user name and password) used by the
	 * request manager
	 */
	private void setParameters() {
		final String TAG = "setParameters()";

		if (parameters == null) {
			logger.e(TAG, "Creating SDMConnectivityParameters");
			parameters = new SDMConnectivityParameters();
		}
		parameters.setUserName(user.get("nw_user"));
		parameters.setUserPassword(user.get("nw_password"));
	}

	/*
	 * Start : This section is responsible for device registration
	 */
	public String registerDevice() {
		String returnMsg = "success";

		final String TAG = "Model registerDevice()";
		/*
		 * The following details need to be passed to Lite Persistence 1. Server
		 * IP (E.g. 203.0.113.10) 2. Port No (8080) 3. Activation Code 4.
		 * Application Id (E.g. MWlist) Once these details are passed, you can
		 * start with the Registration part
		 */
		logger.d(TAG, "registerDevice() Start");
		try {
			// Get the Instance of LiteUserManager class
			logger.d(TAG, "get LiteUserManager");
			// initInstance must run before getInstance, or there is no instance to fetch.
			LiteUserManager.initInstance(mApplicationContext, user.get("AppId"));
			lurm = LiteUserManager.getInstance();

			// Check if the application is already registered
			if (lurm.isRegistered()) {
				logger.e(TAG, "Device IS already registered");

				LiteMessagingClient.initInstance(mApplicationContext, user.get("AppId"));
				lm = LiteMessagingClient.getInstance();

				sup_appId = lm.getAppName();
				// The LiteMessagingClient instance has to be in the started
				// state to do push registration
				lm.startClient();
				lm.doPushRegistration(this);
				sup_deviceId = lm.getDeviceID();
			} else {
				logger.e(TAG, "Device NOT yet Registered");
				// Clear the verification key at the beginning
				lurm.clearServerVerificationKey();
				// Set the SUP IP Address, Port Number and the Company Id
				lurm.setConnectionProfile(user.get("host"), Integer.parseInt(user
						.get("port")), SUP_COMPANYID);

				// Use the Application Connection Id and register user with Setup 1
				if (user.get("").equals("Manual")) {
					System.out.println("Manual Registration");
					lurm.registerUser(user.get("user_name"), user.get("act_code"));
				} else {
					System.out.println("SSO2 Registration");
					lurm.registerUser(user.get("nw_user"), user.get("user_name"),
							user.get("nw_password"));
				}

				LiteMessagingClient.initInstance(mApplicationContext, user.get("AppId"));
				lm = LiteMessagingClient.getInstance();
				sup_deviceId = lm.getDeviceID();

				lm.startClient();
				lm.doPushRegistration(this);
			}

		} catch (Exception e) {
			logger.e(TAG, "Device registration error", e);
			setErrorMessage("Registration Failed");
			// The caller gets the exception text, while errorMessage keeps the generic message.
			returnMsg = e.toString();
			return returnMsg;
		}

		logger.d(TAG, "Registration complete");
		return returnMsg;
	}

	/*
	 * Start : This section is responsible for the entire url detail parsing and
	 * network initialisation
	 */
	public String getEndPointURLs() {
		// If both lookups fail, the push error overwrites the app error, because it is set last.
		String returnMsg = "success";

		serviceDocPath = getAppEndPointURL();
		sup_pushEndpoint = getPushEndPointURL();
		/*
		 * Final getter for error message
		 */
		if (errorMessage != null)
			returnMsg = errorMessage;

		return returnMsg;
	}

	private String getAppEndPointURL() {
		String appEndPoint = "";

		try {
			// Get an Instance of the LiteAppSettings class
			LiteAppSettings las = new LiteAppSettings();

			// Read the Application Endpoint
			appEndPoint = las.getApplicationEndPoint();

			logger.d("Model getAppEndPoint()", "Application Endpoint found -"
					+ appEndPoint);
		} catch (Exception e) {
			logger.e("Model getAppEndPoint()", "Application Endpoint error", e);
			setErrorMessage("App Endpoint Error");
		}

		// An empty endpoint counts as an error even when no exception was thrown.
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
			logger.d("Model getPushEndPoint()", "Push Endpoint found -"
					+ PushEndpoint);

		} catch (Exception e) {
			logger.e("Model getPushEndPoint()", "Push Endpoint error", e);

			setErrorMessage("Push Endpoint Error");
		}
		return PushEndpoint;
	}

	/*
	 * Start : This section is responsible for SERVICE document retrieval from
	 * the SUP server
	 */
	public String getServiceDoc() {
		String returnMsg = "success";

		final String TAG = "Model getServiceDoc()";
		/*
		 * First request send for Service Document and pass this as a bundle
		 */
		logger.d(TAG, "getServiceDoc() Start");
		// isDataAvailable is a single static flag, so any callback releases any waiter; only one
		// request may be in flight at a time.
		isDataAvailable = false;
		/*
		 * Creating the service document SDMRequest object and passing it to the
		 * SDMBundleRequest
		 */
		ISDMBundleRequest requests = new SDMBundleRequest();
		// request method 1 is GET
		ISDMRequest sdrequest = buildRequest(serviceDocPath + "/",
				this,
				ISDMRequest.REQUEST_METHOD_GET, null);
		requests.addRequest(sdrequest);

		/*
		 * Using the SDMRequestManager, we make the request - this will be
		 * asynchronous
		 */
		requestmanager.makeRequest(requests);

		/*
		 * After setting the waiting pattern - similar to invoking a JMS
		 * message, we wait for the response from the server
		 */
		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i(TAG, "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		/*
		 * After getting the Response we set this to false
		 */
		isDataAvailable = false;

		/*
		 * Final getter for error message
		 */
		if (errorMessage != null)
			returnMsg = errorMessage;
		return returnMsg;
	}

	/*
	 * Start : This section is responsible for METADATA document retrieval from
	 * the SUP server
	 */
	public String getMetaDataDocument() {
		String returnMsg = "success";
		isDataAvailable = false;
		final String TAG = "Model getMetaDataDoc()";

		/*
		 * Before getting any response, we initialise the Request object
		 */
		logger.d(TAG, "getMetaDataDocument() - Start");
		ISDMBundleRequest requests = new SDMBundleRequest();
		ISDMRequest screquest = buildRequest(serviceDocPath + "/" + METADATA,
				this, ISDMRequest.REQUEST_METHOD_GET, null);
		requests.addRequest(screquest);

		/*
		 * Using the SDMRequestManager, we make the request - this will be
		 * asynchronous
		 */
		requestmanager.makeRequest(requests);

		/*
		 * After setting the waiting pattern - similar to invoking a JMS
		 * message, we wait for the response from the server
		 */
		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i(TAG, "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		/*
		 * After getting the Response we set this to false
		 */
		isDataAvailable = false;

		/*
		 * Final getter for error message
		 */
		if (errorMessage != null)
			returnMsg = errorMessage;
		return returnMsg;
	}

	/*
	 * This is the main entity that we require - call this 
	 * repeatedly to update the UI
	 */
	public String getWorkListCount(String collection) {
		String returnMsg = "success";

		final String TAG = "Model getFlightCollection()";

		logger.d(TAG, "getFlightCollection() Start");
		/*
		 * The Function to Retrieve an updated list of data
		 */
		isDataAvailable = false;

		ISDMBundleRequest requests = new SDMBundleRequest();
		ISDMRequest flightrequest = buildRequest(serviceDocPath + "/"
				+ collection, this, ISDMRequest.REQUEST_METHOD_GET, null);
		/*
		 * The above request will make a call to the SUP server with the URL as
		 * 192.168.3.xxx:port_no/SUP_USER_LOGON$App_nameV2/<collection>
		 * The response arrives via the onSuccess method and is stored in the
		 * cache
		 */
		requests.addRequest(flightrequest);
		/*
		 * Same as previous example
		 */
		requestmanager.makeRequest(requests);

		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i(TAG, "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		isDataAvailable = false;

		/*
		 * Final getter for error message
		 */
		if (errorMessage != null)
			returnMsg = errorMessage;
		return returnMsg;
	}
	
	/**
	 * Counts the cached UserListCollection entries by AppId and always returns a list with exactly
	 * one item. AppId values other than APP1 to APP5 are not counted. Example: APP1, APP1, APP3
	 * gives PO 2, travel 1 and 0 for the rest.
	 */
	public ArrayList<WorkListCountBO> GetCount()
	{
		ArrayList<WorkListCountBO> items = new ArrayList<WorkListCountBO>();
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("UserListCollection");
		int i=0;
		int POCount=0, PRCount=0, BlockedInvoiceCount=0, ShoppingCartCount=0, TravelCount=0;
		WorkListCountBO item=new WorkListCountBO();
		for(ISDMODataEntry Countitems:allEntries)
		{
			String count1 = Countitems.getPropertyValue("AppId");
			if(count1.contentEquals("APP1"))
			{
				POCount+=1;
			}
			else if(count1.contentEquals("APP2"))
			{
				PRCount+=1;
			}
			else if(count1.contentEquals("APP3"))
			{
				TravelCount+=1;
			}
			else if(count1.contentEquals("APP4"))
			{
				ShoppingCartCount+=1;
			}
			else if(count1.contentEquals("APP5"))
			{
				BlockedInvoiceCount+=1;
			}								
			i++;
		}
		
				item.set_POCOUNT(POCount);
				item.set_PRCOUNT(PRCount);
				item.set_BLOCKEDCOUNT(BlockedInvoiceCount);
				item.set_SHOPPINGCOUNT(ShoppingCartCount);
				item.set_TRAVELCOUNT(TravelCount);
				items.add(item);
				
				

		return items;
	}

	/*
	 * Start : This section covers the Errors thrown by the system. 
	 * 1. General Error 2. per Request Error
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	private void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/*
	 * Error codes: 1 HTTP, 2 parse, 3 network, 4 authentication, 5 client
	 */
	private void logError(ISDMRequest rq, HttpResponse rp,
			ISDMRequestStateElement rse, String TAG, String msg) {
		if (msg == null)
			msg = "";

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
		}

		msg = msg + " HTTP status: " + rse.getHttpStatusCode();
		msg = msg + " " + errorCode;

		Exception e = rse.getException();
		if (e != null)
			logger.e(TAG, msg, e);
		else
			logger.e(TAG, msg);
	}

	/*
	 * Request Builder 
	 * 1. This is the function to produce the Request 
	 * 2. The construction of HEADERS and other details is taken care of by this function
	 */
	private static final ISDMRequest buildRequest(final String url,
			final ISDMNetListener listener, final int requestMethod,
			final String payload) {
		logger.d("Model buildReqest", "buildRequest()");
		final ISDMRequest ret = new SDMBaseRequest();
		// request method 1 is GET, which needs no headers or payload
		if (ISDMRequest.REQUEST_METHOD_GET != requestMethod) {
			final Map<String, String> headers = new HashMap<String, String>();
			headers.put("x-requested-with", "XMLHttpRequest");
			ret.setHeaders(headers);

			if (payload != null)
				try {
					// "UTF8" is a Java alias for the UTF-8 charset.
					final byte[] utf8Bytes = payload.getBytes("UTF8");
					ret.setData(utf8Bytes);
				} catch (final UnsupportedEncodingException e) {
				}
		}
		ret.setRequestMethod(requestMethod);
		ret.setRequestUrl(url);
		ret.setListener(listener);
		/*
		 * The response for the request always comes to this object
		 */
		logger.d("Model buildReqest", "buildRequest() OK");
		return ret;
	}

	@Override
	public void onError(ISDMRequest aRequest, HttpResponse aResponse,
			ISDMRequestStateElement aRequestStateElement) {
		String errorMsg;
		/*
		 * SDM error codes: 1 HTTP, 2 parse, 3 network, 4 authentication,
		 * 5 client
		 */
		if (aRequestStateElement.getErrorCode() == 4) {
			errorMsg = "Authentication Error";
		} else if (aRequestStateElement.getErrorCode() == 1) {
			errorMsg = "HTTP Error";
		} else if (aRequestStateElement.getErrorCode() == 2) {
			errorMsg = "Parse Error";
		} else if (aRequestStateElement.getErrorCode() == 3) {
			errorMsg = "Network Error";
		} else if (aRequestStateElement.getErrorCode() == 5) {
			errorMsg = "Client Error";
		} else {
			errorMsg = "Unknown Error";
		}

		// Set the error string; the first error of the run is kept
		if (errorMessage == null) setErrorMessage(errorMsg);
		// Log the error
		logError(aRequest, aResponse, aRequestStateElement, "Model onError",
				errorMsg);
		// Release the callers waiting for a response
		isDataAvailable = true;
	}

	@Override
	public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {
		final String TAG = "Model onSuccess";
		String entriesXML = null;

		// The body is read unless its length is known to be zero; a zero length leaves
		// entriesXML null.
		if (aResponse != null && aResponse.getEntity().getContentLength() != 0) {
			/*
			 * The Response for EACH SDMRequest comes here
			 */

			logger.d(TAG, "onSuccess() Response not empty -"
					+ aResponse.toString());
			logger.d(TAG,
					"onSuccess() Response not empty - Status -"
							+ aResponse.getStatusLine().toString());
			logger.d(
					TAG,
					"onSuccess() Response not empty - Content Length Size -"
							+ aResponse.getEntity().getContentLength());
			try {
				entriesXML = EntityUtils.toString(aResponse.getEntity(),
						"UTF-8");
				logger.i(TAG, "onSuccess() Response data - "
						+ entriesXML.toString());
			} catch (IOException e) {
				logger.e(TAG, "Entity conversion", e);
			} catch (ParseException e) {
				logger.e(TAG, "Entity conversion", e);
			}
		}

		logger.e(TAG, "onSuccess() Checking aRequest");
		if (aRequest != null) {
			logger.e(TAG, "onSuccess() aRequest - " + aRequest.getRequestUrl());
			// The "?" is not added by getWorkListCount, so it has to come from the caller's
			// collection string.
			if (aRequest.getRequestUrl().endsWith("UserListCollection"+"?")) {

				logger.e(TAG, "Response Accepted - Flight Collection");
				logger.d(TAG,
						"Response Received from - "
								+ aRequest.getRequestUrl().toString());
				logger.d(TAG, "Response Data - " + entriesXML.toString());

				/*
				 * Similar to the Service Document, we parse the XML and add it
				 * to the cache
				 */
				List<ISDMODataEntry> entries = null;
				try {
					entries = parser.parseSDMODataEntriesXML(entriesXML,
							"UserListCollection", schema);
					logger.d(TAG, "FlightCollection - Done");
				} catch (IllegalArgumentException e) {
					logger.e(TAG, "Error parsing XML", e);
				} catch (SDMParserException e) {
					logger.e(TAG, "Error parsing the response", e);
				}
				// Runs even when parsing failed, in which case entries is null; the waiter is
				// released either way.
				cache.setSDMODataEntries(entries);
				isDataAvailable = true;
			} else if (aRequest.getRequestUrl()
					.endsWith("SubscriptionCollection")
					&& (aResponse.getStatusLine().getStatusCode() == 201
					|| aResponse.getStatusLine().getStatusCode() == 204)) {
				/*
				 * Same as Above
				 */
				logger.e(TAG, "Response Accepted - Subscription");
				logger.i(TAG,
						"Response Received from - "
								+ aRequest.getRequestUrl().toString());
				// a 204 response has no body
				logger.i(TAG, "Response Data - " + entriesXML);

				/*
				 * Similar to the Service Document, we parse the XML and add
				 * it to the cache
				 */
				List<ISDMODataEntry> entries = null;
				try {
					logger.d(TAG, "Subscription Entries adding to cache");
					entries = parser.parseSDMODataEntriesXML(entriesXML,
							"SubscriptionCollection", schema);
					logger.d(TAG, "Subscription Entries added to cache");
				} catch (IllegalArgumentException e) {
					logger.e(TAG, "Error parsing XML", e);
				} catch (SDMParserException e) {
					logger.e(TAG, "Error parsing the response", e);
				}
				cache.setSDMODataEntries(entries);
				isDataAvailable = true;
			} else if (subURLSuffix != null
					&& aRequest.getRequestUrl().endsWith(subURLSuffix)) {
				/*
				 * Finally, if we register to receive events and later cancel
				 * them, then the remover gets loaded here and the subscription
				 * id is deleted
				 */
				logger.e(TAG, "Response Accepted - Subscription Delete");
				logger.i(TAG,
						"Response Received from - "
								+ aRequest.getRequestUrl().toString());
				cache.removeSDMODataEntries("SubscriptionCollection");
				// Cleared so later requests cannot match this branch again.
				subURLSuffix = null;
				isDataAvailable = true;
			} else if (aRequest.getRequestUrl().endsWith(METADATA)) {
				logger.e(TAG, "Response Accepted - Metadata");
				logger.d(TAG,
						"Response Received from - "
								+ aRequest.getRequestUrl().toString());
				logger.d(TAG, "Response Data - " + entriesXML.toString());
				try {
					// The schema parse needs the service document stored earlier by the
					// service-document branch.
					serviceDocument = (SDMODataServiceDocument) cache
							.getSDMODataServiceDocument();
					schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(entriesXML,
							serviceDocument);
					cache.setSDMODataSchema(schema);
					logger.e(TAG, "Metadata - Done");
				} catch (IllegalStateException e1) {
					logger.w(TAG, "Cache may have been loaded meanwhile...");
				} catch (IllegalArgumentException e) {
					logger.e(TAG, "Exception while parsing schema!", e);
				} catch (SDMParserException e) {
					logger.e(TAG, "Exception while parsing schema!", e);
				}
				isDataAvailable = true;
			} else {
				/*
				 * This is the response for the Initial Request made to SUP
				 * server via the Service Document request
				 */
				logger.e(TAG, "Response Accepted - Service Document");
				logger.i(TAG,
						"Response Received from - "
								+ aRequest.getRequestUrl().toString());
				logger.i(TAG, "Response Data - " + entriesXML.toString());
				try {
					/*
					 * The parse function is used to parse the received XML
					 * document and then we use the cache object to save this to
					 * the cache
					 */
					serviceDocument = (SDMODataServiceDocument) parser
							.parseSDMODataServiceDocumentXML(entriesXML);
					cache.setSDMODataServiceDocument(serviceDocument);
					logger.i(TAG, "Service Document - Done");
				} catch (IllegalStateException e1) {
					logger.w(TAG, "Cache may have been loaded meanwhile...");
				} catch (IllegalArgumentException e) {
					logger.e(TAG, "Exception while parsing service document!",
							e);
				} catch (SDMParserException e) {
					logger.e(TAG, "Exception while parsing service document!",
							e);
				}
				isDataAvailable = true;
			}
		} else {
			logger.e(TAG, "Response Accepted - EVENT");
			logger.i(TAG, "Response Data - " + entriesXML.toString());
			/*
			 * Similar to the Service Document, we parse the XML and add it
			 * to the cache
			 */
			List<ISDMODataEntry> entries = null;
			try {
				entries = parser.parseSDMODataEntriesXML(entriesXML,
						"NotificationCollection", schema);
				logger.d(TAG, "Event - Done");
			} catch (IllegalArgumentException e) {
				logger.e(TAG, "Error parsing XML", e);
			} catch (SDMParserException e) {
				logger.e(TAG, "Error parsing the response", e);
			}
			cache.setSDMODataEntries(entries);
			isDataAvailable = true;
			// Notify the Listeners
			setChanged();
			notifyObservers();
		}
		logger.e(TAG, "On Success - Finished");
	}
}
