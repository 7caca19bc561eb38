/*
 * Connects to an OData gateway through the SDM connectivity library, registers the device for push
 * messaging, and fetches the service document, the metadata and one PR header entry before sending
 * an updated header back with a PUT. Each public fetch puts a single request in a bundle, hands it
 * to the shared request manager, then polls the static isDataAvailable flag once a second until
 * onSuccess or onError raises it. Results land in the static cache and schema fields and in
 * errorMessage. Call order matters: initialiseSDMObjects, then getEndPointURLs, getServiceDoc,
 * getMetaDataDocument, getWorkListCount and finally Approve, which reuses the cookie and token
 * stored by the header fetch.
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

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * Passed as the listener to every request it builds, so the request manager reports each response
 * to onSuccess or onError on this instance.
 */
public class PRModelPut extends Observable implements ISDMNetListener {
	HashMap<String, String> user;
	SessionManager session;

	// Lite Messaging application ID
	protected static final String SUP_APPLICATION = "MobileWorkList";
	protected static final String SUP_COMPANYID = "0";

	// SUP and Gateway connection settings
	protected static String SUP_HOST;
	protected static String SUP_PORT;
	protected static String SUP_USERNAME;
	protected static String SUP_ACTCODE;
	protected static String GW_USERNAME;
	protected static String GW_PASSWORD;
	protected String serviceDocPath;
	protected String sup_pushEndpoint;

	/**
	 * Holds the first instance constructed; later constructors leave it unchanged.
	 */
	private static PRModelPut self = null;

	/**
	 * These SDM objects are static and shared by all instances; each setter creates its object
	 * only while the field is null, so a second initialisation reuses them.
	 */
	private static SDMLogger logger = null;
	private static SDMCache cache = null;
	private static SDMParser parser = null;
	private static SDMRequestManager requestmanager = null;
	private static SDMPersistence persistence = null;
	private static SDMPreferences preferences = null;
	private static SDMODataSchema schema = null;
	private static SDMODataServiceDocument serviceDocument = null;
	private static SDMConnectivityParameters parameters;
	private ISDMODataEntry[] entries = null;
	/**
	 * Token and cookie start null and are filled only by a successful PR header response; every
	 * non-GET request built afterwards sends them.
	 */
	private static String token = null;
	private static String cookie = null;
	private String sup_deviceId = null;
	private String sup_appId = null;
	private String subId = null;
	private String subURLSuffix = null;
	private String errorMessage = null;
	/**
	 * While 0, onSuccess routes a response by its URL and parses it; Approve sets it to 1, so the
	 * PUT response only raises the flag. getWorkListCount sets it back to 0.
	 */
	private static int resCount = 0;
	/**
	 * Key of the last requested PR header; onSuccess matches response URLs against it and Approve
	 * builds its PUT URL from it.
	 */
	private static String poNumber = null;
	static final String METADATA = "$metadata";
	private static LiteUserManager lurm = null;
	private static LiteMessagingClient lm = null;
	private Context mApplicationContext;

	/**
	 * Volatile so that a write made by the thread that runs the callbacks is seen by the polling
	 * loops in the fetch methods.
	 */
	public static volatile boolean isDataAvailable = false;

	public PRModelPut(Context anApplicationContext) {
		if (self == null) {
			self = this;
		}
		mApplicationContext = anApplicationContext;
	}

	/**
	 * The stored user details are read first because setParameters takes the gateway credentials
	 * from them. The logger is created first because every other setter logs through it, and
	 * preferences come before the parser, cache and request manager that receive them.
	 * errorMessage is only ever overwritten with a non-null text, so one earlier failure makes
	 * this and every later status method return false.
	 */
	public Boolean initialiseSDMObjects() {
		session = new SessionManager(mApplicationContext);
		user = session.getUserDetails();
		// Instantiate the logger
		this.setLogger();

		// Instantiate the SDMPreferences
		this.setPreferences();

		// Instantiate the SDMParser
		this.setParser();

		// Instantiate the SDMCache
		this.setCache();

		this.setParameters();

		this.setRequestManager();

		return (errorMessage == null) ? true : false;
	}

	private void setLogger() {
		String TAG = "setLogger()";
		// Instantiate the logger
		if (logger == null) {
			logger = new SDMLogger();
			logger.logToAndroid(true);
			logger.logFullLocation(true);
			logger.e("initialiseSDMObjects",
					"Initialising SDM Objects");
			logger.e(TAG, "Creating SDMLogger");
		}

	}

	// Instantiate the SDMPreferences
	private void setPreferences() {
		String TAG = "setPreferences()";
		if (preferences == null) {
			logger.e(TAG, "Creating SDMPreferences");
			preferences = new SDMPreferences(mApplicationContext, logger);
			// A failure here records an error but keeps the preferences object, which the parser
			// and cache still receive.
			try {
				preferences.setIntPreference("SDM_LOG_LEVEL", 1);
			} catch (SDMPreferencesException e) {
				logger.e(TAG, "Can't set preference", e);
				setErrorMessage("SDMPrefrence Error");
			}
		}
	}

	// Instantiate the SDMParser
	private void setParser() {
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

	// Instantiate the SDMCache
	private void setCache() {
		String TAG = "setCache()";
		if (cache == null) {
			logger.e(TAG, "Creating SDMCache");
			cache = new SDMCache(preferences, logger);
		}
	}

	// Instantiate the SDMRequest Manager
	private void setRequestManager() {
		String TAG = "setRequest Manager()";
		if (requestmanager == null) {
			logger.e(TAG, "Creating SDMRequest Manager");
			// Takes the parameters built by setParameters, so setParameters must run before this.
			requestmanager = new SDMRequestManager(logger, preferences,
					parameters, 4);
		}
	}

	// Instantiate SDMConnectivityParameters
	private void setParameters() {
		String TAG = "setParameters()";
		if (parameters == null) {
			logger.e(TAG, "Creating SDMConnectivityParameters");
			parameters = new SDMConnectivityParameters();
		}
		// Credentials are set on every call, even when the parameters object already exists, so a
		// second initialisation picks up changed stored values.
		parameters.setUserName(user.get("nw_user"));
		parameters.setUserPassword(user.get("nw_password"));

	}

	// Registers the device with the messaging server
	public String registerDevice() {
		String returnMsg = "success";
		logger.d("Model registerDevice()", "registerDevice() Start");
		// A device that is already registered only starts the messaging client and repeats push
		// registration. Otherwise the stored host, port, user name and activation code are used to
		// register the user first. Integer.parseInt throws on a missing or non-numeric port; the
		// catch below turns that into a recorded error and returns the exception text instead of
		// "success".
		try {
			logger.d("Model registerDevice()", "get LiteUserManager");
			LiteUserManager.initInstance(mApplicationContext, SUP_APPLICATION);
			lurm = LiteUserManager.getInstance();
			if (lurm.isRegistered()) {
				logger.e("Model registerDevice()", "Device IS already registered");
				LiteMessagingClient.initInstance(mApplicationContext,
						SUP_APPLICATION);
				lm = LiteMessagingClient.getInstance();
				sup_appId = lm.getAppName();
				lm.startClient();
				lm.doPushRegistration(this);
				sup_deviceId = lm.getDeviceID();
			} else {
				logger.e("Model registerDevice()", "Device NOT yet Registered");
				lurm.clearServerVerificationKey();
				lurm.setConnectionProfile(user.get("host"),
						Integer.parseInt(user.get("port")),
						SUP_COMPANYID);
				lurm.registerUser(user.get("user_name"),
						user.get("act_code"));

				LiteMessagingClient.initInstance(mApplicationContext,
						SUP_APPLICATION);
				lm = LiteMessagingClient.getInstance();
				sup_deviceId = lm.getDeviceID();
				lm.doPushRegistration(this);
			}
		} catch (Exception e) {
			logger.e("Model registerDevice()", "Device registration error",
					e);
			setErrorMessage("Registration Failed");
			returnMsg = e.toString();
			return returnMsg;
		}
		logger.d("Model registerDevice()", "Registration complete");
		return returnMsg;
	}

	// gets the application and push endpoint URLs from LiteAppSettings
	public Boolean getEndPointURLs() {
		// serviceDocPath is the base of every request URL built later, so this must run before any
		// fetch.
		serviceDocPath = getAppEndPointURL();
		sup_pushEndpoint = getPushEndPointURL();
		return (errorMessage == null) ? true : false;
	}

	// gets the APPLICATION Endpoint URL
	private String getAppEndPointURL() {
		String appEndPoint = "";
		try {
			final LiteAppSettings las = new LiteAppSettings();
			appEndPoint = las.getApplicationEndPoint();
			logger.d("Model getAppEndPoint()",
					"Application Endpoint found -" + appEndPoint);
		} catch (Exception e) {
			logger.e("Model getAppEndPoint()", "Application Endpoint error",
					e);
			setErrorMessage("App Endpoint Error");
		}
		// An empty endpoint counts as an error even when no exception was thrown; the push
		// endpoint below has no such check.
		if (appEndPoint.length() <= 0) {
			logger.e("Model getAppEndPoint()", "Application Endpoint error");
			setErrorMessage("App Endpoint Error");
		}

		return appEndPoint;
	}

	// gets the PUSH Endpoint URL
	private String getPushEndPointURL() {
		String PushEndpoint = "";
		try {
			final LiteAppSettings las = new LiteAppSettings();
			PushEndpoint = las.getPushEndPoint();
			logger.d("Model getPushEndPoint()", "Push Endpoint found -"
					+ PushEndpoint);
		} catch (Exception e) {
			logger.e("Model getPushEndPoint()", "Push Endpoint error", e);
			setErrorMessage("Push Endpoint Error");
		}

		return PushEndpoint;
	}

	// gets the service document from the Gateway
	public Boolean getServiceDoc() {
		logger.d("Model getServiceDoc()", "getServiceDoc() Start");
		isDataAvailable = false;
		// The URL ends in "/", which matches none of the specific suffixes in onSuccess, so the
		// response falls to its final branch and is parsed as the service document.
		final ISDMBundleRequest requests = new SDMBundleRequest();
		final ISDMRequest sdrequest = buildRequest(serviceDocPath + "/", this,
				ISDMRequest.REQUEST_METHOD_GET, null);
		requests.addRequest(sdrequest);
		requestmanager.makeRequest(requests);
		// Blocks the calling thread with no timeout until onSuccess or onError raises the flag.
		// Resetting it afterwards lets the next fetch start from false.
		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i("Model getServiceDoc()", "IN WAITING PATTERN");
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		isDataAvailable = false;
		return (errorMessage == null) ? true : false;
	}

	// gets the METADATA document from the GATEWAY
	public Boolean getMetaDataDocument() {
		isDataAvailable = false;
		logger.d("Model getMetaDataDoc()",
				"getMetaDataDocument() - Start");

		final ISDMBundleRequest requests = new SDMBundleRequest();
		// The URL ends with $metadata, so onSuccess parses the schema against the cached service
		// document; getServiceDoc must have run first.
		final ISDMRequest screquest = buildRequest(serviceDocPath + "/" + METADATA,
				this, ISDMRequest.REQUEST_METHOD_GET, null);
		requests.addRequest(screquest);
		requestmanager.makeRequest(requests);
		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i("Model getMetaDataDoc()", "IN WAITING PATTERN");
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		isDataAvailable = false;
		return (errorMessage == null) ? true : false;
	}

	// gets the PR header entry from the GATEWAY
	public Boolean getWorkListCount(final String collection) {
		// Resets resCount so onSuccess routes responses again after an earlier Approve, and stores
		// the key that onSuccess matches. Example: collection "4500" gives serviceDocPath +
		// "/PRHeaderCollection('4500')", and onSuccess compares the URL against that same suffix.
		resCount = 0;
		poNumber = collection;
		logger.d("Model getFlightCollection()",
				"getFlightCollection() Start");
		isDataAvailable = false;
		final ISDMBundleRequest requests = new SDMBundleRequest();
		final ISDMRequest flightrequest = buildRequest(serviceDocPath
				+ "/PRHeaderCollection('" + collection + "')", this,
				ISDMRequest.REQUEST_METHOD_GET, null);
		requests.addRequest(flightrequest);
		requestmanager.makeRequest(requests);
		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i("Model getFlightCollection()", "IN WAITING PATTERN");
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		isDataAvailable = false;

		return (errorMessage == null) ? true : false;
	}

	// sets the action and comments on the cached PR header and sends it back with a PUT
	public void Approve(String PONumber,String key,String note) {

		String TAG = "Model setSubscription()";

		logger.d(TAG, "setSubscription() Start");

		subURLSuffix = null;
		isDataAvailable = false;

		logger.d(TAG, "sup_pushEndpoint = " + sup_pushEndpoint);

		String payload = "";
		logger.d(TAG, "Creating Subscription Entry XML");

		// Reads the entries cached by the last getWorkListCount under the same collection string.
		// Every entry gets the action and comments, and the last one becomes the payload. If the
		// list is empty, xmlUpdate stays null and toXMLString throws a NullPointerException.
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("PRHeaderCollection('"+PONumber+"')");
		ISDMODataEntry xmlUpdate = null;
		for(ISDMODataEntry entityItem : allEntries){
			entityItem.putPropertyValue("Action",key);
			entityItem.putPropertyValue("Comments", note);
			xmlUpdate=entityItem;
		}

		payload =xmlUpdate.toXMLString();

		// Set before sending so onSuccess skips all parsing for this response and only raises the
		// flag. onError raises it as well.
		resCount = 1;

		ISDMBundleRequest requests = new SDMBundleRequest();
		// The URL key comes from the static poNumber set by the last getWorkListCount, not from
		// the PONumber argument. Being a PUT, the request carries the stored token, cookie and XML
		// payload.
		ISDMRequest subscriptionRequest = buildRequest(serviceDocPath + "/PRHeaderCollection('"+poNumber+"')", this, ISDMRequest.REQUEST_METHOD_PUT, payload);
		requests.addRequest(subscriptionRequest);
		requestmanager.makeRequest(requests);

		logger.d(TAG, "Subscription Sent");

		// Unlike the fetch methods, the flag is left true when this loop ends; every later fetch
		// clears it before sending.
		while (!isDataAvailable) {
			logger.d(TAG, "Subscription Waiting Pattern : - " + isDataAvailable);
			try {
				Thread.sleep(1000);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	// returns any errormessage encountered
	public String getErrorMessage() {

		return errorMessage;
	}

	// returns the first cached notification entry, if any
	public ISDMODataEntry getNotifications() {

		logger.e("Model getNotifications()",
				"Back in the Model! - Looking for notification from cache");

		// Returns the first cached NotificationCollection entry, since the loop returns on its
		// first pass, or null when the list is null or empty.
		List<ISDMODataEntry> allEntries = cache
				.getSDMODataEntries("NotificationCollection");

		if (allEntries != null && allEntries.size() > 0) {
			for (final ISDMODataEntry entityItem : allEntries) {

				return entityItem;

			}
		}
		return null;
	}

	// sets the errormessage showing any errors that was encountered
	private void setErrorMessage(final String errorMessage) {
		this.errorMessage = errorMessage;
	}

	// Builds a request; GET (1) fetches a CSRF token, other methods send the token, cookie and payload
	private final static ISDMRequest buildRequest(String url,
												  ISDMNetListener listener, int requestMethod, String payload) {

		ISDMRequest ret = new SDMBaseRequest();

		String TAG = "Model buildReqest";

		try {
			logger.d(TAG, "buildRequest()");

			// A GET asks the server for a CSRF token by sending "Fetch". Any other method sends
			// the stored token and cookie, which are still null if no PR header response has
			// supplied them.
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

				// add the payload
				if (payload != null) {
					try {
						// The payload is sent as UTF-8 bytes; an encoding failure leaves the
						// request without a body.
						byte[] utf8Bytes = payload.getBytes("UTF8");
						ret.setData(utf8Bytes);
					} catch (UnsupportedEncodingException e) {
					}
				}
			}
		}
		catch (Exception e) {
			e.toString();
		}
		// Method, URL and listener are set after the try, so they are applied even when building
		// the headers failed.
		ret.setRequestMethod(requestMethod);
		ret.setRequestUrl(url);
		ret.setListener(listener);
		logger.d(TAG, "buildRequest() OK");
		return ret;
	}

	// logs any errors that are encountered during connectivity
	private void logError(final ISDMRequest rq, final HttpResponse rp,
						  final ISDMRequestStateElement rse, final String TAG, String msg) {
		// Builds the log line from the caller's text, the HTTP status and a fixed description of
		// the error code. Example: onError passes "Authentication Error" with code 4 and status
		// 401, giving "Authentication Error HTTP status: 401 Authentication error."; a null
		// message starts from "".
		String errorCode;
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
			case 4:
				errorCode = "Authentication error.";
				break;
			case 5:
				errorCode = "Error in mobile client!";
				break;
			default:
				errorCode = "Unknown error.";
		}

		msg += " HTTP status: " + rse.getHttpStatusCode();
		msg += " " + errorCode;

		final Exception e = rse.getException();

		if (e != null)
			logger.e(TAG, msg, e);
		else
			logger.e(TAG, msg);
	}

	@Override
	public void onError(final ISDMRequest aRequest,
						final HttpResponse aResponse,
						final ISDMRequestStateElement aRequestStateElement) {

		// Maps the error code to a short message that stays in errorMessage, then raises the flag
		// so the waiting fetch returns and reports false.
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
		}
		setErrorMessage(errorMsg);
		logError(aRequest, aResponse, aRequestStateElement,
				"Model onError", errorMsg);
		isDataAvailable = true;
	}

	@Override
	public void onSuccess(final ISDMRequest aRequest,
						  final HttpResponse aResponse) {
		String entriesXML = null;
		// The body is read unless the entity is missing or reports a zero length. A missing or
		// empty body leaves entriesXML null.
		if ((aResponse != null) && (aResponse.getEntity() != null)
				&& (aResponse.getEntity().getContentLength() != 0)) {
			logger.d("Model onSuccess",
					"onSuccess() Response not empty -" + aResponse.toString());
			logger.d("Model onSuccess",
					"onSuccess() Response not empty - Status -"
							+ aResponse.getStatusLine().toString());
			logger.d(
					"Model onSuccess",
					"onSuccess() Response not empty - Content Length Size -"
							+ aResponse.getEntity().getContentLength());

			try {
				entriesXML = EntityUtils
						.toString(aResponse.getEntity(), "UTF-8");
				logger.i("Model onSuccess",
						"onSuccess() Response data - " + entriesXML.toString());
			} catch (final IOException e) {
				logger.e("Model onSuccess", "Entity conversion", e);
			} catch (final ParseException e) {
				logger.e("Model onSuccess", "Entity conversion", e);
			}
		}
		logger.e("Model onSuccess", "onSuccess() Checking aRequest");
		// Routing applies only while resCount is 0. Branches are tried in order: the PR header
		// key, a subscription response, the subscription suffix, $metadata, and finally anything
		// else as the service document. A null request or a nonzero resCount only raises the flag
		// in the final else.
		if (aRequest != null && resCount == 0) {
			logger.e(
					"Model onSuccess",
					"onSuccess() aRequest - "
							+ aRequest.getRequestUrl());

			if (aRequest.getRequestUrl().endsWith(
					"PRHeaderCollection('" + poNumber + "')")) {
				logger.e("Model onSuccess",
						"Response Accepted - Flight Collection");
				logger.d("Model onSuccess",
						"Response Received from - " + aRequest.getRequestUrl());
				logger.d("Model onSuccess",
						"Response Data - " + entriesXML);

				final Header customerCookies[] = aResponse
						.getHeaders("Set-Cookie");
				// The first Set-Cookie value and the first CSRF token from the header response are
				// kept in static fields when present. Every later non-GET request sends them.
				if (customerCookies.length > 0) cookie = customerCookies[0].getValue();
				// Apache header lookup ignores case, so this finds the token whatever casing the
				// server uses.
				final Header token1[] = aResponse.getHeaders("x-csrf-token");
				if (token1.length > 0) token = token1[0].getValue();

				List<ISDMODataEntry> entries = null;
				try {
					// Parsing relies on the schema loaded by getMetaDataDocument. If parsing
					// throws, entries stays null and that null is what gets stored in the cache.
					entries = parser.parseSDMODataEntriesXML(
							entriesXML, "PRHeaderCollection('" + poNumber
									+ "')", schema);
					logger.d("Model onSuccess", "FlightCollection - Done");
				} catch (final IllegalArgumentException e) {
					logger.e("Model onSuccess", "Error parsing XML", e);
				} catch (final SDMParserException e) {
					logger.e("Model onSuccess", "Error parsing the response", e);
				}

				cache.setSDMODataEntries(entries);

				isDataAvailable = true;

			} else if (aRequest.getRequestUrl().endsWith("SubscriptionCollection") &&
					(aResponse.getStatusLine().getStatusCode() == 201 || aResponse.getStatusLine().getStatusCode() == 204)) {
				// CREATING SUBSCRIPTION
				logger.e("Model onSuccess", "Response Accepted - Subscription");
				logger.i("Model onSuccess",
						"Response Received from - " + aRequest.getRequestUrl());
				logger.i("Model onSuccess", "Response Data - " + entriesXML);

				List<ISDMODataEntry> entries = null;
				try {
					logger.d("Model onSuccess", "Subscription Entries adding to cache");
					entries = parser.parseSDMODataEntriesXML(entriesXML, "SubscriptionCollection", schema);
					logger.d("Model onSuccess", "Subscription Entries added to cache");
				} catch (final IllegalArgumentException e) {
					logger.e("Model onSuccess", "Error parsing XML", e);
				} catch (final SDMParserException e) {
					logger.e("Model onSuccess", "Error parsing the response", e);
				}

				cache.setSDMODataEntries(entries);

				isDataAvailable = true;
			} else if (subURLSuffix != null
					&& aRequest.getRequestUrl().endsWith(subURLSuffix)) {
				// DELETING SUBSCRIPTION
				logger.e("Model onSuccess",
						"Response Accepted - Subscription Delete");
				logger.i("Model onSuccess",
						"Response Received from - " + aRequest.getRequestUrl());
				cache.removeSDMODataEntries("SubscriptionCollection");
				subURLSuffix = null;
				isDataAvailable = true;
			} else if (aRequest.getRequestUrl().endsWith(METADATA)) {
				logger.e("Model onSuccess",
						"Response Accepted - Metadata");
				logger.d("Model onSuccess",
						"Response Received from - " + aRequest.getRequestUrl());
				logger.d("Model onSuccess", "Response Data - " + entriesXML
						.toString());
				// The schema is parsed against the service document read back from the cache, so
				// getServiceDoc must have succeeded first. It is kept both in the static field
				// used for entry parsing and in the cache.
				try {
					serviceDocument = (SDMODataServiceDocument) cache
							.getSDMODataServiceDocument();
					schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(
							entriesXML, serviceDocument);
					cache.setSDMODataSchema(schema);
					logger.e("Model onSuccess", "Metadata - Done");
				} catch (final IllegalStateException e) {
					logger.w("Model onSuccess",
							"Cache may have been loaded meanwhile...");
				} catch (final IllegalArgumentException e) {
					logger.e("Model onSuccess",
							"Exception while parsing schema!", e);
				} catch (final SDMParserException e) {
					logger.e("Model onSuccess",
							"Exception while parsing schema!", e);
				}
				isDataAvailable = true;
			} else {
				logger.e("Model onSuccess",
						"Response Accepted - Service Document");
				logger.i("Model onSuccess",
						"Response Received from - " + aRequest.getRequestUrl());
				logger.i("Model onSuccess", "Response Data - " + entriesXML.toString());

				try {
					serviceDocument = (SDMODataServiceDocument) parser
							.parseSDMODataServiceDocumentXML(entriesXML);
					cache.setSDMODataServiceDocument(serviceDocument);
					logger.i("Model onSuccess", "Service Document - Done");
				} catch (final IllegalStateException e) {
					logger.w("Model onSuccess",
							"Cache may have been loaded meanwhile...");
				} catch (final IllegalArgumentException e) {
					logger.e(
							"Model onSuccess",
							"Exception while parsing service document!", e);
				} catch (final SDMParserException e) {
					logger.e(
							"Model onSuccess",
							"Exception while parsing service document!", e);
				}
				isDataAvailable = true;
			}
		} else {
			// Raising the flag here releases the waiting caller even though nothing was parsed,
			// for example after the PUT sent by Approve.
			isDataAvailable = true;
		}
		logger.e("Model onSuccess", "On Success - Finished");
	}
}
