/*
 * Fetches data from an OData service through the SAP mobile SDM libraries and keeps the results in
 * a shared cache for the app to read. A caller first runs initialiseSDMObjects to build the static
 * logger, preferences, parser, cache, connectivity parameters and request manager. It then runs
 * getEndPointURLs to read the service and push endpoints, and after that the blocking fetches:
 * service document, metadata, then a collection. Each fetch queues one GET request and polls
 * isDataAvailable once a second until onSuccess or onError, called back by the request manager,
 * stores the result or an error and sets the flag. errorMessage carries failures back as each
 * public step's Boolean result, and responses that arrive without a request object are parsed as
 * notifications and announced to observers.
 */
package com.brivatec.odata;

import android.content.Context;

import com.brivatec.bo.SCBO;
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

public class SCModel extends Observable implements ISDMNetListener {

	protected static String SUP_ACTCODE;
	protected static String SUP_HOST;
	protected static String SUP_PORT;
	protected static final String SUP_COMPANYID = "0";
	protected static final String SUP_APPLICATION = "MobileWorkList";
	protected static String SUP_USERNAME;

	protected static String GW_USERNAME;
	protected static String GW_PASSWORD;

	/**
	 * Appended to the service document path to form the metadata URL, and matched with endsWith in
	 * onSuccess to send that response to the schema branch.
	 */
	static final String METADATA = "$metadata";
	/**
	 * Only the first instance constructed is stored here; later instances do not replace it.
	 */
	private static SCModel self = null;
	/**
	 * These SDM components are static, so every instance shares them, and each setter below
	 * creates its object only while the field is still null.
	 */
	private static SDMLogger logger = null;
	private static SDMCache cache = null;
	private static SDMParser parser = null;
	private static SDMRequestManager requestmanager = null;
	private static SDMPersistence persistence = null;
	private static SDMPreferences preferences = null;
	private static SDMODataSchema schema = null;
	private static SDMODataServiceDocument serviceDocument = null;
	private static LiteUserManager lurm = null;
	private static LiteMessagingClient lm = null;

	/**
	 * Handshake between a blocking fetch and the listener callbacks; it is volatile so the polling
	 * thread sees a write made on the callback thread.
	 */
	public static volatile boolean isDataAvailable = false;

	/**
	 * Instance field; onSuccess declares its own local lists with the same name.
	 */
	private ISDMODataEntry[] entries = null;

	/**
	 * Static like the components above, so one parameters object carries the credentials for every
	 * instance.
	 */
	private static SDMConnectivityParameters parameters;
	private String sup_deviceId = null;
	private String sup_appId = null;
	private String subId = null;
	/**
	 * When non-null, a successful response whose URL ends with this value is handled as a
	 * subscription delete, and the value is reset to null afterwards.
	 */
	private String subURLSuffix = null;

	/**
	 * Filled by initialiseSDMObjects; user must be loaded before setParameters reads the
	 * credentials from it.
	 */
	SessionManager session;
	HashMap<String, String> user;

	/**
	 * The call order is required: the logger comes first because every later step logs through it,
	 * preferences before the parser and cache that take it, and parameters before the request
	 * manager that receives them. The result is true only if errorMessage is still null, and
	 * nothing in this method clears it.
	 */
	public Boolean initialiseSDMObjects() {
		// Uses the context given to the constructor, so a context must have been passed in.
		session = new SessionManager(mApplicationContext);
		user = session.getUserDetails();

		setLogger();
		setPreferences();
		setParser();
		setCache();
		setParameters();
		setRequestManager();

		if (errorMessage == null) {
			return true;
		} else {
			return false;
		}

	}

	private void setLogger() {
		final String TAG = "setLogger()";

		if (logger == null) {

			logger = new SDMLogger();
			logger.logToAndroid(true);
			logger.logFullLocation(true);
			logger.e("initialiseSDMObjects", "Initialising SDM Objects");
			logger.e(TAG, "Creating SDMLogger");
		}
	}

	/**
	 * If the log-level preference fails, the error is recorded but the preferences object stays
	 * assigned, so a later call will not create it again.
	 */
	private void setPreferences() {
		final String TAG = "setPreferences()";
		// Initialising the Preferences
		if (preferences == null) {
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
	 * On SDMParserException, parser stays null and the error is recorded, so the next call to this
	 * method tries to create it again.
	 */
	private void setParser() {
		final String TAG = "setParser()";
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

	/**
	 * Depends on preferences and logger having been set by the earlier steps in
	 * initialiseSDMObjects.
	 */
	private void setCache() {
		final String TAG = "setCache()";
		if (cache == null) {
			logger.e(TAG, "Creating SDMCache");
			cache = new SDMCache(preferences, logger);
		}
		cache = new SDMCache(preferences, logger);
	}

	// create a request manager which configures maximum 4 concurrent requests
	private void setRequestManager() {
		final String TAG = "setRequest Manager()";
		if (requestmanager == null) {
			logger.e(TAG, "Creating SDMRequest Manager");
			// Reads the static parameters, which is why setParameters runs just before this in
			// initialiseSDMObjects.
			requestmanager = new SDMRequestManager(logger, preferences, parameters, 4);
		}
	}

	// set the parameters needed for connectivity (for now only username and
	// password)
	private void setParameters() {
		final String TAG = "setParameters()";
		// Created once and kept in a static field; the credentials are copied from the session on
		// every call, so the current user's are used.
		if (parameters == null) {
			logger.e(TAG, "Creating SDMConnectivityParameters");
			parameters = new SDMConnectivityParameters();
		}
		// Reads the keys nw_user and nw_password from the session's user map; a missing key yields
		// null.
		parameters.setUserName(user.get("nw_user"));
		parameters.setUserPassword(user.get("nw_password"));
	}

	/**
	 * Must run before any fetch, because serviceDocPath is the prefix of every request URL built
	 * below.
	 */
	public Boolean getEndPointURLs() {

		serviceDocPath = getAppEndPointURL();
		sup_pushEndpoint = getPushEndPointURL();

		if (errorMessage == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Two cases count as an error here: an exception from the settings, and an endpoint with zero
	 * length. For example, an empty endpoint gives a length of 0 and records "App Endpoint Error".
	 */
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

		if (appEndPoint.length() <= 0) {
			logger.e("Model getAppEndPoint()", "Application Endpoint error");
			setErrorMessage("App Endpoint Error");
		}

		return appEndPoint;
	}

	// Push end point to receive notifications on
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

	/**
	 * Blocks the calling thread until a callback arrives; the loop rechecks the flag after each
	 * one-second sleep.
	 */
	public Boolean getServiceDoc() {
		logger.d("Model getServiceDoc()", "getServiceDoc() Start");
		// Cleared before the request is sent, so a true value left over from an earlier response
		// cannot end the wait at once.
		isDataAvailable = false;

		ISDMBundleRequest requests = new SDMBundleRequest();

		// Generate a service document Request and add it to the bundle
		ISDMRequest sdrequest = buildRequest(serviceDocPath + "/", this, ISDMRequest.REQUEST_METHOD_GET, null);

		// Adding requests to the bundle
		requests.addRequest(sdrequest);

		// Sending off the requests
		requestmanager.makeRequest(requests);

		// Block until the listener has handled the response
		while (isDataAvailable == false) {
			try {
				Thread.sleep(1000);
				logger.i("Model getServiceDoc()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				setErrorMessage("Interrupted");
				break;
			}
		}
		// Left false after the wait so the next fetch begins from a known state.
		isDataAvailable = false;

		if (errorMessage == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Must follow getServiceDoc, because the metadata branch of onSuccess parses the schema
	 * against the service document read from the cache.
	 */
	public Boolean getMetaDataDocument() {
		// Reset the flag
		isDataAvailable = false;

		logger.d("Model getMetaDataDoc()", "getMetaDataDocument() - Start");
		ISDMBundleRequest requests = new SDMBundleRequest();

		// Generate metadata document Request and add it to the bundle
		ISDMRequest screquest = buildRequest(serviceDocPath + "/" + METADATA, this, ISDMRequest.REQUEST_METHOD_GET, null);

		// Adding requests to the bundle
		requests.addRequest(screquest);

		// Sending off the requests
		requestmanager.makeRequest(requests);

		// Block until the listener has handled the response
		while (isDataAvailable == false) {
			try {
				Thread.sleep(1000);
				logger.i("Model getMetaDataDoc()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				setErrorMessage("Interrupted");
				break;
			}
		}
		isDataAvailable = false;

		if (errorMessage == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns only whether the request succeeded; the parsed entries go into the cache for GetSC
	 * to read.
	 */
	public Boolean getWorkListCount(String collection) {

		logger.d("Model getSCCollection()", "getFlightCollection() Start");
		isDataAvailable = false;

		ISDMBundleRequest requests = new SDMBundleRequest();

		// Generate a SC collection Request and add them to the bundle
		ISDMRequest flightrequest = buildRequest(serviceDocPath + "/" + collection, this, ISDMRequest.REQUEST_METHOD_GET, null);

		// Adding requests to the bundle
		requests.addRequest(flightrequest);

		// Sending off the requests
		requestmanager.makeRequest(requests);

		// Block until the listener has handled the response
		while (isDataAvailable == false) {
			try {
				Thread.sleep(1000);
				logger.i("Model getSCCollection()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				setErrorMessage("Interrupted");
				break;
			}
		}
		isDataAvailable = false;

		if (errorMessage == null) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Makes no request; it reads whatever getWorkListCount last cached under SCHeaderCollection,
	 * one SCBO per cached entry.
	 */
	public ArrayList<SCBO> GetSC() {
		ArrayList<SCBO> items = new ArrayList<SCBO>();
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("SCHeaderCollection");
		for (ISDMODataEntry Countitems : allEntries) {
			SCBO item = new SCBO();

			// Each property that is null or empty is stored as "" so that no SCBO field is left
			// null.
			if (notEmpty(Countitems.getPropertyValue("SCNumber"))) {
				item.setSCNumber(Countitems.getPropertyValue("SCNumber"));
			} else {
				item.setSCNumber("");
			}

			if (notEmpty(Countitems.getPropertyValue("Currency"))) {
				item.setCurrency(Countitems.getPropertyValue("Currency"));
			} else {
				item.setCurrency("");
			}

			if (notEmpty(Countitems.getPropertyValue("TotalValue"))) {
				item.setTotalValue(Countitems.getPropertyValue("TotalValue"));
			} else {
				item.setTotalValue("");
			}

			if (notEmpty(Countitems.getPropertyValue("PostDate"))) {
				item.setPostDate(Countitems.getPropertyValue("PostDate"));
			} else {
				item.setPostDate("");
			}

			if (notEmpty(Countitems.getPropertyValue("Note"))) {
				item.setNote(Countitems.getPropertyValue("Note"));
			} else {
				item.setNote("");
			}

			if (notEmpty(Countitems.getPropertyValue("Requester"))) {
				item.setRequester(Countitems.getPropertyValue("Requester"));
			} else {
				item.setRequester("");
			}

			items.add(item);
		}

		return items;

	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Reads the notification entries cached by the event branch of onSuccess and returns the first
	 * one, or null when the list is null or empty.
	 */
	public ISDMODataEntry getNotifications() {
		logger.e("Model getNotifications()", "Back in the Model! - Looking for notification from cache");
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("NotificationCollection");
		if (allEntries != null && allEntries.size() > 0) {
			return allEntries.get(0);
		} else {
			return null;
		}
	}

	/**
	 * GET requests carry no extra headers and no body. Any other method gets the x-requested-with
	 * header and, if a payload is given, its UTF-8 bytes. The method is static but logs through
	 * the static logger, so setLogger must have run first.
	 */
	private static final ISDMRequest buildRequest(String url, ISDMNetListener listener, int requestMethod,
			String payload) {

		logger.d("Model buildReqest", "buildRequest()");
		ISDMRequest ret = new SDMBaseRequest();
		if (ISDMRequest.REQUEST_METHOD_GET != requestMethod) {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("x-requested-with", "XMLHttpRequest");
			ret.setHeaders(headers);
			if (payload != null) {
				try {
					byte[] utf8Bytes = payload.getBytes("UTF8");
					ret.setData(utf8Bytes);
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		ret.setRequestMethod(requestMethod);
		ret.setRequestUrl(url);
		ret.setListener(listener);
		logger.d("Model buildReqest", "buildRequest() OK");
		return ret;
	}

	/**
	 * Set by getEndPointURLs and used as the base of every request URL.
	 */
	protected String serviceDocPath;

	protected String sup_pushEndpoint;

	/**
	 * Volatile because onError and onSuccess write it on the callback thread while the fetching
	 * thread reads it after its wait.
	 */
	private volatile String errorMessage = null;

	private Context mApplicationContext;

	/**
	 * Only stores the context; the SDM objects are built later by initialiseSDMObjects.
	 */
	public SCModel(Context applicationContext) {

		if (self == null) {
			self = this;
		}
		mApplicationContext = applicationContext;
	}

	private void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Builds one log line from the message, the HTTP status and a text for the library error code.
	 * For example, msg "HTTP Error" with status 404 and code 1 logs "HTTP Error HTTP status: 404
	 * HTTP error occured.", with the exception attached when there is one.
	 */
	private void logError(ISDMRequest rq, HttpResponse rp, ISDMRequestStateElement rse, String TAG, String msg) {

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

	// ISDMNetListener callbacks
	@Override
	public void onError(ISDMRequest aRequest, HttpResponse aResponse,
			ISDMRequestStateElement aRequestStateElement) {

		// Maps the same error codes to a short text and stores it as errorMessage, so the waiting
		// fetch returns false once the flag below is set.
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
		case 4:
			errorMsg = "Authentication Error";
			break;
		case 5:
			errorMsg = "Client Error";
			break;
		default:
			errorMsg = "Unknown Error";
			break;
		}

		setErrorMessage(errorMsg);
		logError(aRequest, aResponse, aRequestStateElement, "Model onError", errorMsg);
		// Release the callers waiting for a response
		isDataAvailable = true;
	}

	/**
	 * Reads the body into a string, then chooses a branch by the request URL's suffix: SC
	 * collection, subscription, subscription delete, metadata, or otherwise service document. A
	 * null request is handled as a pushed event instead.
	 */
	@Override
	public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {

		String entriesXML = null;
		if (aResponse != null) {
			// Bodies are read whatever their stated content length, so chunked or empty bodies
			// are read too.
			if (aResponse.getEntity() != null) {
				logger.d("Model onSuccess", "onSuccess() Response not empty -" + aResponse.toString());
				logger.d("Model onSuccess", "onSuccess() Response not empty - Status -"
						+ aResponse.getStatusLine().toString());
				logger.d("Model onSuccess", "onSuccess() Response not empty - Content Length Size -"
						+ aResponse.getEntity().getContentLength());
				try {
					entriesXML = EntityUtils.toString(aResponse.getEntity(), "UTF-8");
					logger.i("Model onSuccess", "onSuccess() Response data - " + entriesXML.toString());
				} catch (IOException e) {
					logger.e("Model onSuccess", "Entity conversion", e);
				} catch (ParseException e) {
					logger.e("Model onSuccess", "Entity conversion", e);
				}

			}
		}

		logger.e("Model onSuccess", "onSuccess() Checking aRequest");
		if (aRequest != null) {
			logger.e("Model onSuccess", "onSuccess() aRequest - " + aRequest.getRequestUrl());
			if (aRequest.getRequestUrl().endsWith("SCHeaderCollection?")) {
				logger.e("Model onSuccess", "Response Accepted - Flight Collection");
				logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.d("Model onSuccess", "Response Data - " + entriesXML.toString());

				List<ISDMODataEntry> entries = null;
				try {
					entries = parser.parseSDMODataEntriesXML(entriesXML, "SCHeaderCollection", schema);

					logger.d("Model onSuccess", "FlightCollection - Done");
				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Error parsing XML", e);
					setErrorMessage("Parse Error");
				} catch (SDMParserException e) {
					logger.e("Model onSuccess", "Error parsing the response", e);
					setErrorMessage("Parse Error");
				}

				// caching the Entries retrieved via Internet.
				if (entries != null) {
					cache.setSDMODataEntries(entries);
				}
				isDataAvailable = true;
			} else if (aRequest.getRequestUrl().endsWith("SubscriptionCollection")
					&& (aResponse.getStatusLine().getStatusCode() == 201 || aResponse.getStatusLine()
							.getStatusCode() == 204)) {
				logger.e("Model onSuccess", "Response Accepted - Subscription");
				logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.i("Model onSuccess", "Response Data - " + entriesXML);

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
				// caching the Entries retrieved via Internet.
				cache.setSDMODataEntries(entries);

				isDataAvailable = true;
			} else if (subURLSuffix != null && aRequest.getRequestUrl().endsWith(subURLSuffix)) {
				logger.e("Model onSuccess", "Response Accepted - Subscription Delete");
				logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				// Remove the cached subscription entries

				cache.removeSDMODataEntries("SubscriptionCollection");

				subURLSuffix = null;
				isDataAvailable = true;
			} else if (aRequest.getRequestUrl().endsWith(METADATA)) {
				logger.e("Model onSuccess", "Response Accepted - Metadata");
				logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.d("Model onSuccess", "Response Data - " + entriesXML.toString());
				try {
					// The schema is parsed against the cached service document, then kept both in
					// the static schema field and in the cache; the entry parsers in the other
					// branches pass that field in.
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
					// Every URL that matched no earlier suffix ends up here, including the
					// "/"-terminated service document request.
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
			// With no request object, the response is parsed as notifications. The flag is not set
			// here, so no blocked fetch is released; observers are notified instead.
			logger.e("Model onSuccess", "Response Accepted - EVENT");
			logger.i("Model onSuccess", "Response Data - " + entriesXML.toString());

			List<ISDMODataEntry> entries = null;
			try {
				entries = parser.parseSDMODataEntriesXML(entriesXML, "NotificationCollection", schema);

				logger.d("Model onSuccess", "Event - Done");
			} catch (IllegalArgumentException e) {
				logger.e("Model onSuccess", "Error parsing XML", e);
			} catch (SDMParserException e) {
				logger.e("Model onSuccess", "Error parsing the response", e);
			}
			cache.setSDMODataEntries(entries);
			// Update View via observer pattern
			setChanged();
			notifyObservers();
		}
		logger.e("Model onSuccess", "On Success - Finished");
	}

	/**
	 * True only for a non-null string with at least one character; for example, null and "" both
	 * give false.
	 */
	public static boolean notEmpty(final String s) {
		return s != null && s.length() > 0;
	}
}
