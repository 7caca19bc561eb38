/*
 * Fetches OData content from a configured back end through the SDM request manager, parses it and
 * keeps the results in a shared cache for the UI. initialiseSDMObjects must run first, because
 * every later method logs through the logger and uses the parser, cache or request manager it
 * creates. The fetch methods should then run in order: getEndPointURLs, getServiceDoc,
 * getMetaDataDocument, then getWorkListCount; after that GetBIs or getNotifications read from the
 * cache. Each fetch sends one request, then polls the static isDataAvailable flag until onSuccess
 * or onError sets it. Any step that fails records errorMessage, which the Boolean methods report
 * as false.
 */
package com.brivatec.odata;

import android.content.Context;

import com.brivatec.bo.BIBO;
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

/**
 * Acts as both the request listener for its own requests and an Observable that notifies observers
 * when a push notification with no originating request arrives. The SDM objects are static, so
 * every instance shares one logger, parser, cache, request manager and connectivity parameters.
 */
public class BIModel extends Observable implements ISDMNetListener {

	/*
	 * STATIC PROPERTIES ------------------------------------------------------
	 */

    protected static String GW_PASSWORD;
    protected static String GW_USERNAME;

	protected static String SUP_HOST;

	protected static String SUP_PORT;
	protected static String SUP_USERNAME;
	protected static String SUP_ACTCODE;

	protected static final String SUP_APPLICATION = "MobileWorkList";
	protected static final String SUP_COMPANYID = "0";

	/**
	 * Appended to the service document path to request the metadata, and matched by suffix in
	 * onSuccess to pick the schema branch.
	 */
	static final String METADATA = "$metadata";

	// BUSINESS LOGIC ------------------------------------------------------
	// Utilities
	private static BIModel self = null;
	private static SDMLogger logger = null;

	// SDMCore and SDMPersistence
	private static SDMCache cache = null;
	private static SDMParser parser = null;
	private static SDMRequestManager requestmanager = null;
	private static SDMPersistence persistence = null;
	private static SDMPreferences preferences = null;

	// SDMFoundation
	private static SDMConnectivityParameters parameters;

	// Backend related
	private static SDMODataSchema schema = null;
	private static SDMODataServiceDocument serviceDocument = null;

	// Life Cycle
	private static LiteUserManager lurm = null;
	private static LiteMessagingClient lm = null;

	private ISDMODataEntry[] entries = null;

	// MESSAGE RELATED -----------------------------------------------
	public static volatile boolean isDataAvailable = false;
	private String sup_deviceId = null;
	private String sup_appId = null;
	private String subId = null;
	private String subURLSuffix = null;
	/**
	 * Stays null while every step succeeds. No shown code resets it, so once any step sets it,
	 * every later Boolean method returns false.
	 */
	private String errorMessage = null;

	private Context mApplicationContext;

	// END POINTS
	protected String serviceDocPath;
	/**
	 * Set by getEndPointURLs. All request URLs are built from serviceDocPath, so a fetch made
	 * before that call builds its URL from null.
	 */
	protected String sup_pushEndpoint;


	SessionManager session;
	HashMap<String, String> user;

	/**
	 * Only the first instance constructed is stored in self; later instances keep their own
	 * context but share the static SDM objects.
	 */
	public BIModel(Context applicationContext) {
		if (self == null) {
			self = this;

		}

		this.mApplicationContext = applicationContext;
	}

	/**
	 * Reads the user details first, because setParameters copies the back-end credentials from
	 * them. The setters run in dependency order: the logger before everything, preferences before
	 * the parser and cache, and parameters before the request manager that is built from them.
	 */
	public Boolean initialiseSDMObjects() {

		session = new SessionManager(mApplicationContext);

		// get user data from session
		user = session.getUserDetails();

		this.setLogger();
		this.setPreferences();
		this.setParser();
		this.setCache();
		this.setParameters();
		this.setRequestManager();

		if (this.errorMessage == null) {
			return true;
		}
		return false;
	}

	/*
	 * Create SDMCore Objects
	 */

	private void setLogger() {
		// Each setter is a no-op once its static object exists, so repeated initialisation keeps
		// the first logger.
		final String TAG = "setLogger()";
		if (logger == null) {
			logger = new SDMLogger();
			logger.logToAndroid(true);
			logger.logFullLocation(true);
			String TAG_initialiseSDMObjects = "initialiseSDMObjects";
			logger.e(TAG_initialiseSDMObjects,
					"Initialising SDM Objects");
			logger.e(TAG, "Creating SDMLogger");
		}
	}

	private void setPreferences() {
		final String TAG = "setPreferences()";
		if (preferences == null) {
			logger.e(TAG, "Creating SDMPreferences");
			// Runs only on the first initialisation; a failure to set the log level records an
			// error but keeps the preferences object.
			preferences = new SDMPreferences(this.mApplicationContext, logger);
			try {
				preferences.setIntPreference(
						"SDM_LOG_LEVEL", 1);
			} catch (SDMPreferencesException e) {
				logger.e(TAG, "Can't set preference", e);
				this.setErrorMessage("SDMPrefrence Error");
			}
		}
	}

	private void setParser() {
		final String TAG = "setParser()";
		if (parser == null) {
			try {
				logger.e(TAG, "Creating SDMParser");
				parser = new SDMParser(preferences, logger);
			} catch (SDMParserException e) {
				logger.e(TAG,
						"Error in initializing the SDMParser!",
						e);
				// The parser stays null after this failure, and the next initialisation will try
				// to create it again.
				this.setErrorMessage("SDMParser Error");
			}
		}
	}

	private void setCache() {
		final String TAG = "setCache()";
		if (cache == null) {
			logger.e(TAG, "Creating SDMCache");
			cache = new SDMCache(preferences, logger);
		}
		// This second construction runs on every call, so each initialisation swaps in a fresh
		// cache instance, and entries cached earlier are no longer visible through the cache
		// field.
		cache = new SDMCache(preferences, logger);
	}

	private void setRequestManager() {
		final String TAG = "setRequest Manager()";
		if (requestmanager == null) {
			logger.e(TAG, "Creating SDMRequest Manager");
			// Receives the parameters object built just before it in initialiseSDMObjects. Later
			// calls find the manager already set and only update the credentials on the shared
			// parameters object.
			BIModel.requestmanager = new SDMRequestManager(logger,
					preferences, parameters, 4);

		}
	}

	/**
	 * Credentials are copied from the session on every call, so the current user's are used.
	 */
	private void setParameters() {
		final String TAG = "setParameters()";
		if (parameters == null) {
			logger.e(TAG, "Creating SDMConnectivityParameters");
			parameters = new SDMConnectivityParameters();
		}
		// Copies whatever the session holds; a missing key gives null for that credential.
		parameters.setUserName(user.get("nw_user"));
		parameters.setUserPassword(user.get("nw_password"));
	}

	/*
	 * Reads the application and push endpoints from the messaging settings
	 */
	public Boolean getEndPointURLs() {
		// The push endpoint is read too, but only an empty application endpoint is treated as an
		// error; an empty push endpoint is returned without one.
		this.serviceDocPath = this.getAppEndPointURL();
		this.sup_pushEndpoint = this.getPushEndPointURL();

		if (this.errorMessage == null) {
			return true;
		}
		return false;
	}

	/* Get the EndPoint URL through Event Messaging */
	private String getAppEndPointURL() {

		String appEndPoint = "";
		// Application Endpoint
		try {
			LiteAppSettings las = new LiteAppSettings();
			appEndPoint = las.getApplicationEndPoint();
			logger.d("Model getAppEndPoint()",
					"Application Endpoint found -" + appEndPoint);
		} catch (Exception e) {
			logger.e("Model getAppEndPoint()",
					"Application Endpoint error", e);
			this.setErrorMessage("App Endpoint Error");
		}

		// Covers both an empty value from the settings and the initial "" that is left when the
		// lookup throws, so a thrown error records the message twice with the same text.
		if (appEndPoint.length() <= 0) {
			logger.e("Model getAppEndPoint()",
					"Application Endpoint error");
			this.setErrorMessage("App Endpoint Error");
		}

		return appEndPoint;
	}

	private String getPushEndPointURL() {

		String PushEndpoint = "";

		// Push endPoint
		try {

			LiteAppSettings las = new LiteAppSettings();
			PushEndpoint = las.getPushEndPoint();
			logger.d("Model getPushEndPoint()",
					"Push Endpoint found -" + PushEndpoint);
		} catch (Exception e) {
			logger.e("Model getPushEndPoint()",
					"Push Endpoint error", e);
			this.setErrorMessage("Push Endpoint Error");
		}

		return PushEndpoint;
	}

	// //////////////////////////MAIN ACCESS METHODS//////////////////////////

	public Boolean getServiceDoc() {
		// we're using the assumption that we have an end point already

		logger.d("Model getServiceDoc()",
				"getServiceDoc() Start");

		BIModel.isDataAvailable = false;

		ISDMBundleRequest requests = new SDMBundleRequest();

		// Requests the root of the service path with a trailing slash. The response URL matches
		// none of the other suffixes, so onSuccess handles it in its service-document branch.
		ISDMRequest sdrequest = BIModel.buildRequest(this.serviceDocPath
				+ "/", this, ISDMRequest.REQUEST_METHOD_GET, null);

		requests.addRequest(sdrequest);

		requestmanager.makeRequest(requests);

		// block until the listener callback reports completion
		while (BIModel.isDataAvailable == false) {

			// The calling thread sleeps in one-second steps; an interrupt is only printed and the
			// loop continues. If no callback ever sets the flag, the call does not return.
			try {
				Thread.sleep(1000);
				logger.i(
						"Model getServiceDoc()",
						"IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		// Cleared again before returning so that the next fetch starts from false. A parse failure
		// in the service-document branch is only logged, so this method can return true even when
		// no service document was cached.
		BIModel.isDataAvailable = false;
		if (this.errorMessage == null) {
			return true;
		}
		return false;
	}

	/**
	 * Parsing the schema needs the service document from the cache, so getServiceDoc must have
	 * succeeded before this call.
	 */
	public Boolean getMetaDataDocument() {
		BIModel.isDataAvailable = false;

		logger.d("Model getMetaDataDoc()",
				"getMetaDataDocument() - Start");

		ISDMBundleRequest requests = new SDMBundleRequest();

		ISDMRequest screquest = BIModel.buildRequest(this.serviceDocPath + "/"
				+ BIModel.METADATA, this, ISDMRequest.REQUEST_METHOD_GET, null);

		requests.addRequest(screquest);

		requestmanager.makeRequest(requests);

		while (isDataAvailable == false) {
			try {
				Thread.sleep(1000);
				logger.i("Model getMetaDataDoc()",
						"IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		BIModel.isDataAvailable = false;
		if (this.errorMessage == null) {
			return true;
		}
		return false;
	}

	/**
	 * The collection string is appended directly to the service path, and onSuccess treats the
	 * reply as business items only if the URL ends with "BIHeaderCollection?". For example,
	 * passing "BIHeaderCollection?" builds ".../BIHeaderCollection?", which is parsed and cached.
	 * Passing "BIHeaderCollection" without the question mark falls into the service-document
	 * branch instead.
	 */
	public Boolean getWorkListCount(String collection) {

		logger.d("Model getFlightCollection()",
				"getFlightCollection() Start");

		BIModel.isDataAvailable = false;

		ISDMBundleRequest requests = new SDMBundleRequest();

		ISDMRequest flightrequest = BIModel.buildRequest(this.serviceDocPath + "/"
				+ collection, this, ISDMRequest.REQUEST_METHOD_GET, null);

		requests.addRequest(flightrequest);

		requestmanager.makeRequest(requests);

		while (BIModel.isDataAvailable == false) {

			try {
				Thread.sleep(1000);
				logger.i(
						"Model getFlightCollection()",
						"IN WAITING PATTERN");
			} catch (InterruptedException e) {
			
				e.printStackTrace();
			}

		}
		BIModel.isDataAvailable = false;
		if (this.errorMessage == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds one BIBO from each cached BIHeaderCollection entry, in cache order. It reads only
	 * what an earlier getWorkListCount stored and sends no request.
	 */
	public ArrayList<BIBO> GetBIs(){
		ArrayList<BIBO> items = new ArrayList<BIBO>();
		
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("BIHeaderCollection");
		for (ISDMODataEntry Countitems : allEntries) {
			BIBO item = new BIBO();
			// Each of the six properties is copied when present; a null or empty value becomes "",
			// so the item's fields are never null.
			if (notEmpty(Countitems.getPropertyValue("Reason")))
				item.setReason(Countitems.getPropertyValue("Reason"));
			else
				item.setReason("");
			
			if (notEmpty(Countitems.getPropertyValue("POnumber")))
				item.setPOnumber(Countitems.getPropertyValue("POnumber"));
			else
				item.setPOnumber("");
			
			if (notEmpty(Countitems.getPropertyValue("VendorName")))
				item.setVendorName(Countitems.getPropertyValue("VendorName"));
			else
				item.setVendorName("");
			
			if (notEmpty(Countitems.getPropertyValue("VendorCode")))
				item.setVendorCode(Countitems.getPropertyValue("VendorCode"));
			else
				item.setVendorCode("");
			
			if (notEmpty(Countitems.getPropertyValue("FiscalYear")))
				item.setFiscalYear(Countitems.getPropertyValue("FiscalYear"));
			else 
				item.setFiscalYear("");
			
			if (notEmpty(Countitems.getPropertyValue("BINumber")))
				item.setBINumber(Countitems.getPropertyValue("BINumber"));
			else
				item.setBINumber("");
			
			items.add(item);			
		}
		return  items;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * Returns only the first cached notification entry, or null if none are cached. Push events in
	 * onSuccess overwrite the cached entries, so this reads the latest parsed event.
	 */
	public ISDMODataEntry getNotifications() {

		logger.e("Model getNotifications()",
				"Back in the Model! - Looking for notification from cache");

		List<ISDMODataEntry> allEntries = cache
				.getSDMODataEntries("NotificationCollection");
		if (allEntries == null || allEntries.size() <= 0) {
			return null;
		}
		return allEntries.get(0);
	}

	private void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	// //////////////////////////HELPER METHODS//////////////////////////

	private void logError(ISDMRequest rq, HttpResponse rp,
			ISDMRequestStateElement rse, String TAG, String msg) {
		if (msg == null) {
			msg = "";
		}
		String errorCode = "";
		// Turns the request state's numeric code into a description. The same codes are mapped
		// again in onError to the shorter text stored as errorMessage.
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

		// The final log line joins the caller's text, the HTTP status and the description, for
		// example "HTTP Error HTTP status: 500 HTTP error occured.".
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
	 * Static so that the fetch methods share it; the listener passed in receives the callback for
	 * the built request.
	 */
	private static final ISDMRequest buildRequest(final String url,
			final ISDMNetListener listener, final int requestMethod,
			final String payload) {
		logger.d("Model buildReqest",
				"buildRequest()");
		ISDMRequest ret = new SDMBaseRequest();
		// method 1 is a plain read; other methods carry headers and payload
		if (ISDMRequest.REQUEST_METHOD_GET != requestMethod) {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("x-requested-with", "XMLHttpRequest");
			ret.setHeaders(headers);

			// If UTF-8 encoding is rejected, the exception is dropped and the request is sent with
			// the headers but no body.
			if (payload != null) {
				try {
					byte[] utf8Bytes = payload.getBytes("UTF8");
					ret.setData(utf8Bytes);
				} catch (UnsupportedEncodingException ex) {
				}
			}
		}
		ret.setRequestMethod(requestMethod);
		ret.setRequestUrl(url);
		ret.setListener(listener);
		logger.d("Model buildReqest",
				"buildRequest() OK");

		return ret;
	}

	// //////////////////////////CALLBACK METHODS for ASYNCHRONOUS calls//////////////////////////

	@Override
	public void onError(ISDMRequest aRequest, HttpResponse aResponse,
			ISDMRequestStateElement aRequestStateElement) {

		// Records a short error text so that the waiting fetch method returns false, and logs the
		// detailed form through logError.
		String errorMsg = "";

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

			break;
		}

		this.setErrorMessage(errorMsg);
		logError(aRequest, aResponse, aRequestStateElement, "Model onError",
				errorMsg);
		// release the waiting request loop
		BIModel.isDataAvailable = true;
	}

	/**
	 * Handles the reply to every request this model sends, and pushed events that come without a
	 * request. The request URL suffix picks which branch parses the body. Every branch sets the
	 * completion flag, so the waiting fetch method is released even when parsing fails.
	 */
	@Override
	public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {

		/*
		 * Convert the HttpResponse entity into a string
		 */

		String entriesXML = "";
		// The body is read whenever an entity is present. A reply without an entity leaves
		// entriesXML empty.
		if (aResponse != null && aResponse.getEntity() != null) {
			logger.d("Model onSuccess",
					"onSuccess() Response not empty -" + aResponse.toString());
			logger.d(
					"Model onSuccess",
					"onSuccess() Response not empty - Status -"
							+ aResponse.getStatusLine().toString());
			logger.d(
					"Model onSuccess",
					"onSuccess() Response not empty - Content Length Size -"
							+ aResponse.getEntity().getContentLength());
			try {
				entriesXML = EntityUtils.toString(aResponse.getEntity(),
						"UTF-8");
				logger.i("Model onSuccess",
						"onSuccess() Response data - " + entriesXML.toString());

			} catch (IOException e) {
				logger.e(
						"Model onSuccess",
						"Entity conversion", e);
			} catch (ParseException e) {
				logger.e(
						"Model onSuccess",
						"Entity conversion", e);
			}
		}

		// This local list shadows the instance field of the same name; parsed results go only to
		// the cache.
		List<ISDMODataEntry> entries = null;
		logger.e("Model onSuccess",
				"onSuccess() Checking aRequest");
		if (aRequest != null) {
			logger.e("Model onSuccess",
					"onSuccess() aRequest - " + aRequest.getRequestUrl());

			// Tested before the other suffixes, so only URLs ending exactly in
			// "BIHeaderCollection?" are parsed as business items using the schema from the
			// metadata step.
			if (aRequest.getRequestUrl().endsWith("BIHeaderCollection?")) {

				logger.e("Model onSuccess",
						"Response Accepted - Flight Collection");
				logger.d(
						"Model onSuccess",
						"Response Received from - "
								+ aRequest.getRequestUrl().toString());
				logger.d("Model onSuccess",
						"Response Data - " + entriesXML.toString());

				try {
					entries = parser.parseSDMODataEntriesXML(entriesXML,
							"BIHeaderCollection", schema);
					logger.d("Model onSuccess",
							"FlightCollection - Done");
				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess",
							"Error parsing XML", e);
					this.setErrorMessage("Parse Error");
				} catch (SDMParserException e) {
					logger.e("Model onSuccess",
							"Error parsing the response", e);
					this.setErrorMessage("Parse Error");
				}

				// Only a successful parse replaces cached entries; a failure keeps the earlier
				// list and sets errorMessage.
				if (entries != null) {
					cache.setSDMODataEntries(entries);
				}
				BIModel.isDataAvailable = true;
			}

			else if (aRequest.getRequestUrl().endsWith("SubscriptionCollection")
					&& (aResponse.getStatusLine().getStatusCode() == 201 || aResponse
							.getStatusLine().getStatusCode() == 204)) {

				logger.e("Model onSuccess",
						"Response Accepted - Subscription");
				logger.i(
						"Model onSuccess",
						"Response Received from - "
								+ aRequest.getRequestUrl().toString());
				logger.i("Model onSuccess",
						"Response Data - " + entriesXML.toString());

				try {
					logger.d(
							"Model onSuccess",
							"Subscription Entries adding to cache");
					entries = parser.parseSDMODataEntriesXML(entriesXML,
							"SubscriptionCollection", schema);
					logger.d(
							"Model onSuccess",
							"Subscription Entries added to cache");
				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess",
							"Error parsing XML", e);
				} catch (SDMParserException e) {
					logger.e("Model onSuccess",
							"Error parsing the response", e);
				}

				cache.setSDMODataEntries(entries);
				BIModel.isDataAvailable = true;

			} else if ((this.subURLSuffix != null)
					&& aRequest.getRequestUrl().endsWith(this.subURLSuffix)) {

				logger.e("Model onSuccess",
						"Response Accepted - Subscription Delete");
				logger.i(
						"Model onSuccess",
						"Response Received from - "
								+ aRequest.getRequestUrl().toString());

				cache.removeSDMODataEntries("SubscriptionCollection");
				this.subURLSuffix = null;
				BIModel.isDataAvailable = true;

			} else if (aRequest.getRequestUrl().endsWith(BIModel.METADATA)) {

				
				logger.e("Model onSuccess",
						"Response Accepted - Metadata");
				logger.d(
						"Model onSuccess",
						"Response Received from - "
								+ aRequest.getRequestUrl().toString());
				logger.d("Model onSuccess",
						"Response Data - " + entriesXML.toString());

				try {
					// Reads the service document back from the cache to parse the schema against
					// it. If the service-document step failed, the parse here runs without one.
					serviceDocument = (SDMODataServiceDocument) cache
							.getSDMODataServiceDocument();
					schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(entriesXML,
							serviceDocument);
					cache.setSDMODataSchema(schema);
					logger.e("Model onSuccess",
							"Metadata - Done");
				} catch (IllegalStateException e) {
					// This case is only logged; errorMessage is not set, so the caller still
					// reports success.
					logger.w("Model onSuccess",
							"Cache may have been loaded meanwhile...");
				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess",
							"Exception while parsing schema!", e);
					this.setErrorMessage("Parse Error");
				} catch (SDMParserException e) {
					logger.e("Model onSuccess",
							"Exception while parsing schema!", e);
					this.setErrorMessage("Parse Error");
				}

				// The flag is set even when parsing fails, so the waiting caller always returns.
				// Parse failures set errorMessage, so the caller reports failure.
				BIModel.isDataAvailable = true;

			} else // Service Document
			{
				
				logger.e("Model onSuccess",
						"Response Accepted - Service Document");
				logger.i(
						"Model onSuccess",
						"Response Received from - "
								+ aRequest.getRequestUrl().toString());
				logger.i("Model onSuccess",
						"Response Data - " + entriesXML.toString());

				try {
					// Any URL not matched above lands here, so an unexpected reply is also parsed
					// as a service document. Parse failures are only logged and do not set
					// errorMessage.
					serviceDocument = (SDMODataServiceDocument) parser
							.parseSDMODataServiceDocumentXML(entriesXML);
					cache.setSDMODataServiceDocument(serviceDocument);
					logger.i("Model onSuccess",
							"Service Document - Done");
				} catch (IllegalStateException e) {
					logger.w("Model onSuccess",
							"Cache may have been loaded meanwhile...");
				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess",
							"Exception while parsing service document!", e);
				} catch (SDMParserException e) {
					logger.e("Model onSuccess",
							"Exception while parsing service document!", e);
				}

				BIModel.isDataAvailable = true;

			}

		} else {
			// A callback with no request is treated as a pushed event. Its body is parsed against
			// the current schema as NotificationCollection entries before observers are told.
			logger.e("Model onSuccess",
					"Response Accepted - EVENT");
			logger.i("Model onSuccess",
					"Response Data - " + entriesXML.toString());
			// Deserialise the pushed notification entries
			try {
				entries = parser.parseSDMODataEntriesXML(entriesXML,
						"NotificationCollection", schema);
				logger.d("Model onSuccess",
						"Event - Done");
			} catch (IllegalArgumentException e) {
				logger.e("Model onSuccess",
						"Error parsing XML", e);
			} catch (SDMParserException e) {
				logger.e("Model onSuccess",
						"Error parsing the response", e);
			}

			// Called even when parsing failed, in which case entries is still null when it reaches
			// the cache.
			cache.setSDMODataEntries(entries);

			BIModel.isDataAvailable = true;

			// NOTIFY THE VIEW THAT EVENT MESSAGE RECEIVED
			setChanged();
			notifyObservers();
		}

		logger.e("Model onSuccess",
				"On Success - Finished");
	}

	/**
	 * Shared null-or-empty check, for example notEmpty(null) and notEmpty("") are both false and
	 * notEmpty("0") is true.
	 */
	public static boolean notEmpty(String s) {
		return (s != null && s.length() > 0);
	}
}
