/*
 * Talks to an OData gateway through the SAP Mobile SDM libraries, making each remote call look
 * synchronous to its caller. initialiseSDMObjects builds shared static logger, preferences,
 * parser, cache, connectivity parameters and request manager, and getEndPointURLs reads the base
 * and push URLs. getServiceDoc, getMetaDataDocument, getWorkListCount and Approve each send one
 * request and poll the static isDataAvailable flag once a second until onSuccess or onError sets
 * it. onSuccess routes each response by URL suffix into the shared cache: the schema parse needs
 * the cached service document, and the header parse needs the schema, so calls go service
 * document, metadata, header fetch, then Approve. Failures are kept in errorMessage, which the
 * Boolean methods turn into false.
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
 * Passes itself as the listener of every request it builds, so the request manager's callbacks
 * arrive in onSuccess and onError on this instance.
 */
public class SCModelNote extends Observable implements ISDMNetListener {

	private ISDMODataEntry[] entries = null;
	private String sup_deviceId = null;
	private String sup_appId = null;
	private String subId = null;
	/**
	 * When non-null, onSuccess treats a response whose URL ends with this suffix as a subscription
	 * delete; Approve sets it to null, so that branch cannot match its response.
	 */
	private String subURLSuffix = null;
	/**
	 * Handshake between the calling thread that polls and the callback that answers; volatile so
	 * the callback's write becomes visible to the polling loop, and static so all instances share
	 * one flag.
	 */
	public static volatile boolean isDataAvailable = false;
	/**
	 * Set by any failing step and read by every Boolean method; it keeps its value until another
	 * setErrorMessage call replaces it.
	 */
	private String errorMessage = null;

	/**
	 * Appended to serviceDocPath for the schema request and matched as a URL suffix in onSuccess.
	 */
	static final String METADATA = "$metadata";

	// Accessible Values
	protected String serviceDocPath;
	protected static final String SUP_COMPANYID = "0";
	protected static final String SUP_APPLICATION = "MobileWorkList";
	protected static String SUP_USERNAME;
	protected static String SUP_HOST;
	protected static String SUP_PORT;
	protected static String SUP_ACTCODE;
	protected static String GW_USERNAME;
	protected static String GW_PASSWORD;
	protected String sup_pushEndpoint;

	private static SCModelNote self = null;
	/**
	 * Static SDM objects shared by all instances; each setter below creates its object only while
	 * the field is still null.
	 */
	private static SDMLogger logger = null;
	private static SDMCache cache = null;
	private static SDMParser parser = null;
	private static SDMRequestManager requestmanager = null;
	private static SDMPersistence persistence = null;
	private static SDMPreferences preferences = null;
	private static SDMConnectivityParameters parameters;
	private static SDMODataSchema schema = null;
	private static SDMODataServiceDocument serviceDocument = null;

	private Context mApplicationContext;

	HashMap<String, String> user;
	SessionManager session;

	/**
	 * Token and cookie are captured from the header GET response and sent on every non-GET request
	 * built by buildRequest; both stay null until that response has been handled.
	 */
	private static String token = null;
	private static String cookie = null;
	/**
	 * 0 lets onSuccess route responses by URL; 1, set by Approve, makes onSuccess only end the
	 * wait.
	 */
	private static int resCount = 0;
	/**
	 * Remembered so onSuccess can recognise the response URL of the matching header request.
	 */
	private static String SCNumbr = null;
	private static String LineN = null;

	private static LiteUserManager lurm = null;
	private static LiteMessagingClient lm = null;

	public SCModelNote(Context applicationContext) {
		if (self == null)
			self = this;

		mApplicationContext = applicationContext;
	}

	/**
	 * Order matters: the logger comes first because every later setter logs through it,
	 * preferences before parser and cache that take it, and parameters before the request manager
	 * that receives them.
	 */
	public Boolean initialiseSDMObjects() {
		session = new SessionManager(mApplicationContext);

		// get user data from session
		user = session.getUserDetails();

		setLogger();

		setPreferences();

		setParser();

		setCache();

		setParameters();

		setRequestManager();

		// Returns false if any step above set an error.
		return (errorMessage == null) ? true : false;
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

	private void setPreferences() {
		final String TAG = "setPreferences()";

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

	private void setCache() {
		final String TAG = "setCache()";

		if (cache == null) {
			logger.e(TAG, "Creating SDMCache");
			cache = new SDMCache(preferences, logger);
		}
	}

	private void setRequestManager() {
		final String TAG = "setRequest Manager()";

		if (requestmanager == null) {
			logger.e(TAG, "Creating SDMRequest Manager");
			requestmanager = new SDMRequestManager(
					logger,
					preferences,
					parameters,
					4);
		}
	}

	/**
	 * Requires user to be loaded, which initialiseSDMObjects does before calling this.
	 */
	private void setParameters() {
		final String TAG = "setParameters()";
		// The parameters are created once; the credentials are taken from the current session on
		// every call.
		if (parameters == null) {
			logger.e(TAG, "Creating SDMConnectivityParameters");
			parameters = new SDMConnectivityParameters();
		}
		parameters.setUserName(user.get("nw_user"));
		parameters.setUserPassword(user.get("nw_password"));
	}

	/**
	 * Must run before any request, because serviceDocPath is the prefix of every request URL.
	 */
	public Boolean getEndPointURLs() {
		serviceDocPath = getAppEndPointURL();
		sup_pushEndpoint = getPushEndPointURL();

		return (errorMessage == null) ? true : false;
	}

	private String getAppEndPointURL() {
		String appEndPoint = "";
		try {
			LiteAppSettings las = new LiteAppSettings();
			appEndPoint = las.getApplicationEndPoint();
			logger.d("Model getAppEndPoint()",
					"Application Endpoint found -" + appEndPoint);
		} catch (Exception e) {
			logger.e("Model getAppEndPoint()", "Application Endpoint error", e);
			setErrorMessage("App Endpoint Error");
		}

		// An empty endpoint counts as an error too; after an exception appEndPoint is still empty,
		// so both checks set the same message.
		if (appEndPoint.length() <= 0) {
			logger.e("Model getAppEndPoint()", "Application Endpoint error");
			setErrorMessage("App Endpoint Error");
		}

		return appEndPoint;
	}

	/**
	 * Unlike the application endpoint, an empty push endpoint is not treated as an error; only an
	 * exception sets the message.
	 */
	private String getPushEndPointURL() {
		String PushEndpoint = "";
		try {
			LiteAppSettings las = new LiteAppSettings();
			PushEndpoint = las.getPushEndPoint();
			logger.d("Model getPushEndPoint()",
					"Push Endpoint found -" + PushEndpoint);
		} catch (Exception e) {
			logger.e("Model getPushEndPoint()", "Push Endpoint error", e);
			setErrorMessage("Push Endpoint Error");
		}

		return PushEndpoint;
	}

	// //////////////////////////// Execute Calls

	public Boolean getServiceDoc() {
		logger.d("Model getServiceDoc()", "getServiceDoc() Start");
		// Cleared before sending so a value left true by an earlier response cannot end the wait
		// at once.
		isDataAvailable = false;
		ISDMBundleRequest requests = new SDMBundleRequest();
		// request method 1 = GET
		ISDMRequest sdrequest = buildRequest(serviceDocPath + "/", this,
				ISDMRequest.REQUEST_METHOD_GET, null);

		requests.addRequest(sdrequest);
		requestmanager.makeRequest(requests);

		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i("Model getServiceDoc()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Only this wait gives up on interruption, restoring the interrupt flag and
				// returning false; the other loops log and keep waiting.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		// Reset after the wait so the next caller starts from false.
		isDataAvailable = false;

		return (errorMessage == null) ? true : false;
	}

	public Boolean getMetaDataDocument() {
		isDataAvailable = false;
		logger.d("Model getMetaDataDoc()", "getMetaDataDocument() - Start");
		ISDMBundleRequest requests = new SDMBundleRequest();
		// Handled by the metadata branch of onSuccess, which parses the schema against the cached
		// service document, so getServiceDoc must have succeeded first.
		ISDMRequest screquest = buildRequest(serviceDocPath + "/" + METADATA,
				this, ISDMRequest.REQUEST_METHOD_GET, null);

		requests.addRequest(screquest);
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

		return (errorMessage == null) ? true : false;
	}

	/**
	 * Fetches one header entry and, through its response, the CSRF token and cookie that Approve
	 * needs. For SCNumber "100" the URL is serviceDocPath + "/SCHeaderCollection('100')".
	 */
	public Boolean getWorkListCount(String SCNumber) {
		
		// Re-enables URL routing in onSuccess, which Approve switches off.
		resCount = 0;
		SCNumbr = SCNumber;

		logger.d("Model getFlightCollection()",
				"getFlightCollection() Start");
		isDataAvailable = false;
		ISDMBundleRequest requests = new SDMBundleRequest();
		ISDMRequest flightrequest = buildRequest(serviceDocPath
				+ "/SCHeaderCollection('" + SCNumber + "')", this, ISDMRequest.REQUEST_METHOD_GET, null);
		
		requests.addRequest(flightrequest);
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

		return (errorMessage == null) ? true : false;
	}

	/**
	 * Depends on getWorkListCount for the same number: it edits the cached entry and sends it with
	 * the token and cookie that call stored.
	 */
	public void Approve(String SCNumber, String note) {
		logger.d("Model setSubscription()", "setSubscription() Start");

		subURLSuffix = null;
		isDataAvailable = false;
		logger.d("Model setSubscription()", "sup_pushEndpoint = "
				+ sup_pushEndpoint);

		logger.d("Model setSubscription()", "Creating Subscription Entry XML");
		
		List<ISDMODataEntry> allEntries = cache
				.getSDMODataEntries("SCHeaderCollection('" + SCNumber
						+ "')");

		ISDMODataEntry xmlUpdate = null;

		// Every cached entry gets the note, and the last one in the list is the one serialised and
		// sent.
		for (ISDMODataEntry entityItem : allEntries) {
			entityItem.putPropertyValue("Note", note);
			xmlUpdate = entityItem;
		}
		
		String payload = xmlUpdate.toXMLString();
		// Makes onSuccess skip routing for this response, so the update reply is not parsed and
		// only ends the wait.
		resCount = 1;
		ISDMBundleRequest requests = new SDMBundleRequest();
		// request method 3 = MERGE
		ISDMRequest subscriptionRequest = buildRequest(serviceDocPath
				+ "/SCHeaderCollection('" + SCNumber + "')", this, ISDMRequest.REQUEST_METHOD_PUT, payload);
		
		requests.addRequest(subscriptionRequest);
		requestmanager.makeRequest(requests);
		logger.d("Model setSubscription()", "Subscription Sent");
		while (!isDataAvailable) {
			logger.d("Model setSubscription()",
					"Subscription Waiting Pattern : - " + isDataAvailable);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * Reads only the cache and returns the first NotificationCollection entry, or null when there
	 * is none.
	 */
	public ISDMODataEntry getNotifications() {
		logger.e("Model getNotifications()",
				"Back in the Model! - Looking for notification from cache");
		List<ISDMODataEntry> allEntries = cache
				.getSDMODataEntries("NotificationCollection");

		if ((allEntries != null) && (allEntries.size() > 0))
			return allEntries.get(0);
		else
			return null;
	}

	private void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Builds the logged text as msg, the HTTP status and a longer description of the error code;
	 * for example, msg "Authentication Error", code 4 and status 401 give "Authentication Error
	 * HTTP status: 401 Authentication error.", logged with a stack trace when the state element
	 * holds an exception.
	 */
	private void logError(ISDMRequest rq, HttpResponse rp,
			ISDMRequestStateElement rse, String TAG, String msg) {

		if (msg == null) {
			msg = "";
		}

		String errorCode;
		switch (rse.getErrorCode()) {
		case 1: {
			errorCode = "HTTP error occured.";
			break;
		}
		case 2: {
			errorCode = "Error in parsing the response from the server.";
			break;
		}
		case 3: {
			errorCode = "Error in network connection.";
			break;
		}
		case 4: {
			errorCode = "Authentication error.";
			break;
		}
		case 5: {
			errorCode = "Error in mobile client!";
			break;
		}
		default: {
			errorCode = "Unknown error.";
			break;
		}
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
	 * return SDMBaseRequest
	 * 
	 * @param url
	 * @param listener
	 * @param requestMethod
	 * @param payload
	 * @return
	 */

	private static final ISDMRequest buildRequest(String url,
			ISDMNetListener listener, int requestMethod, String payload) {

		// Static and logs through the static logger, so setLogger must have run first.
		ISDMRequest ret = new SDMBaseRequest();

		try {
			logger.d("Model buildReqest", "buildRequest()");

			// GET requests ask the gateway for a CSRF token with the value "Fetch"; other methods
			// send the stored token and session cookie, which the gateway checks on changes.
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
					try {
						// "UTF8" is accepted by Java as an alias of UTF-8.
						byte[] utf8Bytes = payload.getBytes("UTF8");
						ret.setData(utf8Bytes);
					} catch (UnsupportedEncodingException e) {

					}
				}
			}

		} catch (Exception e) {
			// An exception while setting headers or data is dropped; the request still gets its
			// method, URL and listener below.
			e.toString();
		}
		ret.setRequestMethod(requestMethod);
		ret.setRequestUrl(url);
		ret.setListener(listener);

		logger.d("Model buildReqest", "buildRequest() OK");
		return ret;
	}

	/**
	 * Records a short message so the waiting method returns false, logs the details, then ends the
	 * wait; without that last step the polling loop would never exit.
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

		logError(aRequest, aResponse, aRequestStateElement, "Model onError",
				errorMsg);
		isDataAvailable = true;
	}

	/**
	 * Reads the body as UTF-8, then, while resCount is 0, picks a branch by the request URL and
	 * stores the parsed result in the cache; each branch ends by setting isDataAvailable.
	 */
	@Override
	public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {
		String entriesXML = null;

		// entriesXML stays null when there is no response, no entity or the entity reports a length
		// of 0 (-1 means unknown and is still read).
		if ((aResponse != null) && (aResponse.getEntity() != null)
				&& (aResponse.getEntity().getContentLength() != 0)) {

			logger.d("Model onSuccess", "onSuccess() Response not empty -"
					+ aResponse.toString());
			logger.d("Model onSuccess",
					"onSuccess() Response not empty - Status -"
							+ aResponse.getStatusLine().toString());
			logger.d("Model onSuccess",
					"onSuccess() Response not empty - Content Length Size -"
							+ aResponse.getEntity().getContentLength());
			try {
				entriesXML = EntityUtils
						.toString(aResponse.getEntity(), "UTF-8");
				logger.i("Model onSuccess", "onSuccess() Response data - "
						+ entriesXML.toString());
			} catch (IOException e) {
				logger.e("Model onSuccess", "Entity conversion", e);
			} catch (ParseException e) {
				logger.e("Model onSuccess", "Entity conversion", e);
			}
		}

		logger.e("Model onSuccess", "onSuccess() Checking aRequest");

		// With resCount at 1, after Approve, or with no request, control goes straight to the
		// final branch that only ends the wait.
		if ((aRequest != null) && (resCount == 0)){

			logger.e("Model onSuccess",
					"onSuccess() aRequest - " + aRequest.getRequestUrl());
			// Tested before the metadata and generic branches, so a header URL is never taken for
			// a service document.
			if (aRequest.getRequestUrl().endsWith(
					"SCHeaderCollection('" + SCNumbr + "')")) {
				logger.e("Model onSuccess", "Response Accepted - Flight Collection");
				logger.d("Model onSuccess", "Response Received from - "
						+ aRequest.getRequestUrl().toString());
				logger.d("Model onSuccess",
						"Response Data - " + entriesXML.toString());
				// keep cookie and csrf token for the next calls
				if (aResponse.getHeaders("Set-Cookie").length > 0)
					cookie = aResponse.getHeaders("Set-Cookie")[0].getValue();
				token = aResponse.getHeaders("x-csrf-token")[0].getValue();
				
				List<ISDMODataEntry> entries = null;
				try {
					// Parsed with the schema loaded by getMetaDataDocument, under the same
					// collection id that Approve later passes to getSDMODataEntries.
					entries = parser.parseSDMODataEntriesXML(entriesXML,
							"SCHeaderCollection('" + SCNumbr + "')", schema);
					logger.d("Model onSuccess", "FlightCollection - Done");
				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Error parsing XML", e);
					setErrorMessage("Parse Error");
				} catch (SDMParserException e) {
					logger.e("Model onSuccess",
							"Error parsing the response", e);
					setErrorMessage("Parse Error");
				}
				cache.setSDMODataEntries(entries);
				isDataAvailable = true;

			} else if (aRequest.getRequestUrl().endsWith("SubscriptionCollection")
					&& ((aResponse.getStatusLine().getStatusCode() == 201) || (aResponse
							.getStatusLine().getStatusCode() == 204))) {
				logger.e("Model onSuccess",
						"Response Accepted - Subscription");
				logger.i("Model onSuccess", "Response Received from - "
						+ aRequest.getRequestUrl().toString());
				logger.i("Model onSuccess",
						"Response Data - " + entriesXML);

				List<ISDMODataEntry> entries = null;
				try {
					logger.d("Model onSuccess",
							"Subscription Entries adding to cache");
					entries = parser.parseSDMODataEntriesXML(entriesXML,
							"SubscriptionCollection", schema);
					logger.d("Model onSuccess",
							"Subscription Entries added to cache");
				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Error parsing XML", e);
				} catch (SDMParserException e) {
					logger.e("Model onSuccess",
							"Error parsing the response", e);
				}
				cache.setSDMODataEntries(entries);
				isDataAvailable = true;
			} else if ((subURLSuffix != null)
					&& aRequest.getRequestUrl().endsWith(subURLSuffix)) {
				logger.e("Model onSuccess",
						"Response Accepted - Subscription Delete");
				logger.i("Model onSuccess", "Response Received from - "
						+ aRequest.getRequestUrl().toString());
				// Drops the cached subscription entries and clears the suffix so a later response
				// cannot match it again.
				cache.removeSDMODataEntries("SubscriptionCollection");
				subURLSuffix = null;
				isDataAvailable = true;
			} else if (aRequest.getRequestUrl().endsWith(METADATA)) {
				logger.e("Model onSuccess", "Response Accepted - Metadata");
				logger.d("Model onSuccess", "Response Received from - "
						+ aRequest.getRequestUrl().toString());
				logger.d("Model onSuccess",
						"Response Data - " + entriesXML.toString());
				try {

					// The schema is parsed against the service document cached by the earlier
					// service document response.
					serviceDocument = (SDMODataServiceDocument) cache
							.getSDMODataServiceDocument();
					schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(
							entriesXML, serviceDocument);
					cache.setSDMODataSchema(schema);
					logger.e("Model onSuccess", "Metadata - Done");
				} catch (IllegalStateException e) {
					logger.w("Model onSuccess",
							"Cache may have been loaded meanwhile...");
				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess",
							"Exception while parsing schema!", e);
				} catch (SDMParserException e) {
					logger.e("Model onSuccess",
							"Exception while parsing schema!", e);
				}
				isDataAvailable = true;
			} else {
				logger.e("Model onSuccess", "Response Accepted - Service Document");
				logger.i("Model onSuccess", "Response Received from - "
						+ aRequest.getRequestUrl().toString());
				logger.i("Model onSuccess",
						"Response Data - " + entriesXML.toString());
				try {
					serviceDocument = (SDMODataServiceDocument) parser
							.parseSDMODataServiceDocumentXML(entriesXML);
					cache.setSDMODataServiceDocument(serviceDocument);
					logger.i("Model onSuccess", "Service Document - Done");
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
				isDataAvailable = true;
			}

		} else {
			// Releases the waiting caller without parsing anything.
			isDataAvailable = true;
		}

		logger.e("Model onSuccess", "On Success - Finished");

	}
}
