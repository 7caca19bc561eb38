/*
 * Runs an OData client session. initialiseSDMObjects builds a shared static logger, preferences,
 * parser, cache, connectivity parameters and request manager. registerDevice and getEndPointURLs
 * then set up the messaging client and the service root, and getServiceDoc, getMetaDataDocument
 * and getWorkListCount fetch documents into the cache. Each fetch sends one bundled request and
 * polls the static isDataAvailable flag once a second until onSuccess or onError sets it, so those
 * callbacks must arrive on another thread. onSuccess routes each response by the suffix of its
 * request URL, while a response with no request is treated as a push notification and passed to
 * Observers.
 */
package com.brivatec.odata;

import android.content.Context;

import com.brivatec.bo.PurchaseRequisitionsBO;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class PRModel extends Observable implements
		ISDMNetListener {

	/** SDM Objects */

	private static PRModel self = null;
	/**
	 * These SDM objects are static and each setter creates one only when it is still null, so
	 * every PRModel instance uses the objects built by the first initialiseSDMObjects call; the
	 * static buildRequest also depends on logger being set.
	 */
	private static SDMLogger logger = null;
	private static SDMCache cache = null;
	private static SDMParser parser = null;
	private static SDMRequestManager requestmanager = null;
	private static SDMPersistence persistence = null;
	private static SDMPreferences preferences = null;
	/**
	 * Set only by the metadata branch of onSuccess and passed to every entry parse, so it stays
	 * null until getMetaDataDocument has completed.
	 */
	private static SDMODataSchema schema = null;

	/**
	 * Filled by the service-document branch of onSuccess; the metadata branch reads it back from
	 * the cache to parse the schema against it.
	 */
	private static SDMODataServiceDocument serviceDocument = null;
	private static SDMConnectivityParameters parameters;
	private static LiteUserManager lurm = null;
	private static LiteMessagingClient lm = null;

	private ISDMODataEntry[] entries = null;

	// Set once onSuccess or onError has handled the pending response
	public static volatile boolean isDataAvailable = false;

	/**
	 * Service root from getEndPointURLs; every request URL is this root, a slash and a suffix,
	 * e.g. root + "/$metadata" for the metadata fetch.
	 */
	protected String serviceDocPath;

	SessionManager session;
	/**
	 * Session details read by setParameters and registerDevice under the keys nw_user,
	 * nw_password, host, port, user_name and act_code.
	 */
	HashMap<String, String> user;

	private Context mApplicationContext;

	/** SUP Connection Variables */
	protected static String SUP_HOST;
	protected static String SUP_PORT;
	protected static String SUP_USERNAME;
	protected static String SUP_ACTCODE;
	private String sup_deviceId = null;
	private String sup_appId = null;
	/**
	 * Application name passed to both LiteUserManager.initInstance and
	 * LiteMessagingClient.initInstance.
	 */
	protected static final String SUP_APPLICATION = "MobileWorkList";
	/**
	 * Passed as the third argument of setConnectionProfile when an unregistered device is set up.
	 */
	protected static final String SUP_COMPANYID = "0";
	protected String sup_pushEndpoint;
	private String subId = null;
	/**
	 * Link href of the last subscription entry read by setSubscription. deleteSubscription appends
	 * it to the service root, and onSuccess matches it as a URL suffix to recognise the delete
	 * response, then resets it to null.
	 */
	private String subURLSuffic = null;

	/** USER CREDENTILAS FOR GATEWAY COMMUNICATION */
	protected static String GW_USERNAME;
	protected static String GW_PASSWORD;

	/* Error Message Variables */
	private String errorMessage = null;

	/**
	 * Constant definition for the $metadata parameter as part of the URL used
	 * to retrieve the data service description
	 */
	static final String METADATA = "$metadata";

	/**
	 * The first instance constructed becomes self; later instances leave self unchanged but keep
	 * their own context.
	 */
	public PRModel(Context applicationContext) {
		if (self == null) {
			self = this;
		}
		mApplicationContext = applicationContext;
	}

	/**
	 * The order of steps matters: the logger must exist before the others log, parser and cache
	 * take the preferences and logger, and parameters must exist before the request manager is
	 * given them. Returns false when this call or any earlier one has stored an error message.
	 */
	public Boolean initialiseSDMObjects() {
		session = new SessionManager(mApplicationContext);
		user = session.getUserDetails();

		setLogger();
		setPreferences();
		setParser();
		setCache();
		setParameters();
		setRequestManager();
		return (errorMessage == null) ? true : false;

	}

	private void setLogger() {
		String TAG = "setLogger()";
		if (logger == null) {
			logger = new SDMLogger();
			logger.logToAndroid(true);
			logger.logFullLocation(true);
			logger.e("initialiseSDMObjects", "Initialising SDM Objects");
			logger.e(TAG, "Creating SDMLogger");
		}
	}

	private void setPreferences() {
		String TAG = "setPreferences()";
		if (preferences == null) {
			logger.e(TAG, "Creating SDMPreferences");
			preferences = new SDMPreferences(mApplicationContext, logger);
			try {
				// If the log level can't be set, the error is recorded so the status check returns
				// false, but the preferences object is still kept.
				preferences.setIntPreference("SDM_LOG_LEVEL", 1);
			} catch (SDMPreferencesException e) {
				logger.e(TAG, "Can't set preference", e);
				setErrorMessage("SDMPrefrence Error");
			}
		}
	}

	private void setParser() {
		String TAG = "setParser()";
		// If construction throws, parser stays null and the next initialiseSDMObjects call tries
		// again.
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
	 * The assignment after the null check runs on every call, so each call leaves a new cache
	 * built from the shared preferences and logger.
	 */
	private void setCache() {
		String TAG = "setCache()";
		if (cache == null) {
			logger.e(TAG, "Creating SDMCache");
			cache = new SDMCache(preferences, logger);
		}
		cache = new SDMCache(preferences, logger);

	}

	private void setRequestManager() {
		String TAG = "setRequest Manager()";
		// Needs setParameters to have run first; otherwise the manager would be created with null
		// parameters.
		if (requestmanager == null) {
			logger.e(TAG, "Creating SDMRequest Manager");
			requestmanager = new SDMRequestManager(logger, preferences,
					parameters, 4);
		}
	}

	private void setParameters() {
		String TAG = "setParameters()";
		if (parameters == null) {
			logger.e(TAG, "Creating SDMConnectivityParameters");
			parameters = new SDMConnectivityParameters();
		}
		// Credentials are copied from the session on every call, even when the parameters object
		// already exists.
		parameters.setUserName(user.get("nw_user"));
		parameters.setUserPassword(user.get("nw_password"));
	}

	/**
	 * Returns "success", or the exception's text when any step throws, and in that case it also
	 * stores "Registration Failed". Both branches end by starting push registration with this
	 * object as the net listener.
	 */
	public String registerDevice() {

		final String TAG = "Model registerDevice()";
		String returnMsg = "success";
		logger.d(TAG, "registerDevice() Start");

		try {
			logger.d(TAG, "get LiteUserManager");
			LiteUserManager.initInstance(mApplicationContext, SUP_APPLICATION);
			lurm = LiteUserManager.getInstance();
			// An unregistered device has its server verification key cleared, gets a connection
			// profile from the session host and port, and is registered with the user name and
			// activation code. Only the registered branch reads the app name and starts the
			// client.
			if (!(lurm.isRegistered())) {
				logger.e(TAG, "Device NOT yet Registered");
				lurm.clearServerVerificationKey();
				// A missing or non-numeric port makes parseInt throw, which ends registration
				// through the catch below.
				lurm.setConnectionProfile(user.get("host"),
						Integer.parseInt(user.get("port")), SUP_COMPANYID);
				lurm.registerUser(user.get("user_name"), user.get("act_code"));
				LiteMessagingClient.initInstance(mApplicationContext,
						SUP_APPLICATION);
				lm = LiteMessagingClient.getInstance();
				sup_deviceId = lm.getDeviceID();
				lm.doPushRegistration(this);
			} else {
				logger.e(TAG, "Device IS already registered");
				LiteMessagingClient.initInstance(mApplicationContext,
						SUP_APPLICATION);
				lm = LiteMessagingClient.getInstance();
				sup_appId = lm.getAppName();
				lm.startClient();
				lm.doPushRegistration(this);
				sup_deviceId = lm.getDeviceID();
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
	 * serviceDocPath must be set before any fetch. Returns false if either lookup, or any earlier
	 * step, recorded an error.
	 */
	public Boolean getEndPointURLs() {
		serviceDocPath = getAppEndPointURL();
		sup_pushEndpoint = getPushEndPointURL();
		return (errorMessage == null) ? true : false;
	}

	private String getAppEndPointURL() {
		String TAG = "Model getAppEndPoint()";
		String appEndPoint = "";
		LiteAppSettings las;
		try {
			las = new LiteAppSettings();
			appEndPoint = las.getApplicationEndPoint();
			logger.d(TAG, "Application Endpoint found -" + appEndPoint);
		} catch (Exception e) {
			logger.e(TAG, "Application Endpoint error", e);
			setErrorMessage("App Endpoint Error");
		}
		// An empty endpoint counts as an error even when no exception was thrown; the empty string
		// is still returned and becomes serviceDocPath.
		if (appEndPoint.length() <= 0) {
			logger.e(TAG, "Application Endpoint error");
			setErrorMessage("App Endpoint Error");
		}
		return appEndPoint;
	}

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
		// Unlike the application endpoint, an empty push endpoint is returned without recording an
		// error.
		return PushEndpoint;
	}

	/**
	 * Fetches root + "/". That URL matches none of the suffix tests in onSuccess, so its response
	 * reaches the final branch, which parses it as the service document and caches it.
	 */
	public Boolean getServiceDoc() {
		String TAG = "Model getServiceDoc()";
		logger.d(TAG, "getServiceDoc() Start");
		isDataAvailable = false;
		ISDMBundleRequest requests = new SDMBundleRequest();
		ISDMRequest sdrequest = buildRequest(new StringBuilder()
				.append(serviceDocPath).append("/").toString(), this,
				ISDMRequest.REQUEST_METHOD_GET, null);
		requests.addRequest(sdrequest);
		requestmanager.makeRequest(requests);

		// Polls once a second with no timeout, returning only after onSuccess or onError sets the
		// flag; an interrupt is printed and the loop goes on.
		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i(TAG, "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isDataAvailable = false;

		return (errorMessage == null) ? true : false;

	}

	/**
	 * Must follow getServiceDoc, because the metadata branch of onSuccess parses the schema
	 * against the cached service document, and later entry parses use that schema.
	 */
	public Boolean getMetaDataDocument() {
		isDataAvailable = false;
		final String TAG = "Model getMetaDataDoc()";
		logger.d(TAG, "getMetaDataDocument() - Start");

		ISDMBundleRequest requests = new SDMBundleRequest();

		ISDMRequest screquest = buildRequest(new StringBuilder()
				.append(serviceDocPath).append("/").append(METADATA)
				.toString(), this, ISDMRequest.REQUEST_METHOD_GET,
				null);

		requests.addRequest(screquest);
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

		return (errorMessage == null) ? true : false;

	}

	/**
	 * The collection string is appended to the root as given. onSuccess parses and caches entries
	 * only when the URL ends with "PRHeaderCollection?": "PRHeaderCollection?" matches, but
	 * "PRHeaderCollection?$top=5" does not and falls to the service-document branch.
	 */
	public Boolean getWorkListCount(String collection) {
		logger.d("Model getPRCollection()", "getPRCollection() Start");
		isDataAvailable = false;

		ISDMBundleRequest requests = new SDMBundleRequest();

		ISDMRequest flightrequest = buildRequest(new StringBuilder()
				.append(serviceDocPath).append("/")
				.append(collection).toString(), this,
				ISDMRequest.REQUEST_METHOD_GET, null);

		requests.addRequest(flightrequest);
		requestmanager.makeRequest(requests);
		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i("Model getPRCollection()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isDataAvailable = false;
		return (errorMessage == null) ? true : false;
	}

	/**
	 * Sends no request; it maps the entries that getWorkListCount's response left in the cache
	 * under PRHeaderCollection to business objects.
	 */
	public ArrayList<PurchaseRequisitionsBO> GetPR() {
		ArrayList<PurchaseRequisitionsBO> resultEntries = new ArrayList<PurchaseRequisitionsBO>();

		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("PRHeaderCollection");
		
		for (ISDMODataEntry Countitems : allEntries) {
			PurchaseRequisitionsBO bo = new PurchaseRequisitionsBO();
			bo.setCurrency(Countitems.getPropertyValue("Currency"));

			String amount = Countitems.getPropertyValue("Amount");
			// Amount is parsed as a double and formatted with two decimals, e.g. "1234.5" becomes
			// "1234.50" with the default locale's separator; a non-numeric amount throws
			// NumberFormatException and the whole call fails.
			Double d = Double.parseDouble(amount);
			DecimalFormat df = new DecimalFormat("0.00");
			
			bo.setTotalValue(df.format(d));

			bo.setRequisitioner(Countitems.getPropertyValue("RequesterName"));
			bo.setPRNumber(Countitems.getPropertyValue("PRNumber"));
			bo.setReleaseGroup(Countitems.getPropertyValue("ReleaseGroup"));
			bo.setReleaseGroupText(Countitems
					.getPropertyValue("ReleaseGroupTxt"));
			bo.setReleaseStrategy(Countitems.getPropertyValue("RelStrategy"));
			bo.setReleaseStrategyText(Countitems
					.getPropertyValue("RelStrategyTxt"));
			bo.setReleaseIndicator(Countitems.getPropertyValue("RelIndicator"));
			bo.setReleaseIndicatorText(Countitems
					.getPropertyValue("RelIndicatorTxt"));
			bo.setReleaseCode(Countitems.getPropertyValue("RelCode"));
			bo.setReleaseCodeText(Countitems.getPropertyValue("RelCodeTxt"));
			bo.setReleaseStatusNext(Countitems.getPropertyValue("RelStatusNext"));
			bo.setReleaseStatusNow(Countitems.getPropertyValue("RelStatusNow"));			
				
			resultEntries.add(bo);
		}

		return resultEntries;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * POSTs a subscription entry built from the push endpoint to SubscriptionCollection, waits for
	 * a callback, then reads the subscription entries onSuccess cached. It clears subURLSuffic
	 * first, so the delete branch of onSuccess can't match this response.
	 */
	public void setSubscription() {
		final String TAG = "Model setSubscription()";
		logger.d(TAG, "setSubscription() Start");
		subURLSuffic = null;
		isDataAvailable = false;
		logger.d(TAG, "sup_pushEndpoint = " + sup_pushEndpoint);

		// Create the Subscription XML
		logger.d(TAG, "Creating Subscription Entry XML");

		// Subscribes the push endpoint to FlightCollection with select "*" and an empty filter.
		SDMODataSubscriptionEntry subEntry = new SDMODataSubscriptionEntry(
				sup_pushEndpoint, "FlightCollection");
		subEntry.setSelect("*");
		subEntry.setFilter("");

		logger.d(TAG, "sup_appId = " + subEntry.getDeliveryAddress());

		// The XML string becomes the POST body, which buildRequest encodes as UTF-8 and sends with
		// the custom header.
		String payload = subEntry.toXMLString();
		logger.i(TAG, "Subscription Entry = " + payload);

		// Send the request
		logger.d(TAG, "Sending Request");

		ISDMBundleRequest requests = new SDMBundleRequest();
		ISDMRequest subscriptionRequest = buildRequest(new StringBuilder()
				.append(serviceDocPath).append("/")
				.append("SubscriptionCollection").toString(),
				this, ISDMRequest.REQUEST_METHOD_POST, payload);
		requests.addRequest(subscriptionRequest);
		requestmanager.makeRequest(requests);
		// onSuccess handles this POST only for status 201 or 204; any other successful status
		// falls through to its later branches.
		logger.d(TAG, "Subscription Sent");

		// WAIT FOR ONSUCCESS TO COME BACK
		while (!isDataAvailable) {
			logger.d(TAG, "Subscription Waiting Pattern : - " + isDataAvailable);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		logger.e(TAG, "onClick isDataAvailable - Post Wait - " + isDataAvailable);
		isDataAvailable = false;
		logger.e(TAG, "onClick isDataAvailable -" + isDataAvailable);
		logger.d(TAG, "Subscription Data Available");
		// RETRIEVE THE SUBSCRIPTION ENTRIES FROM THE CACHE
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("SubscriptionCollection");
		
		logger.d(TAG, "Subscription Data Retrieved");
		// KEEP THE SUBSCRIPTION ID AND LINK OF EACH ENTRY

		if (allEntries != null && allEntries.size() > 0) {
			int n = allEntries.size();
			ArrayList<ISDMODataEntry> Countitems = new ArrayList<ISDMODataEntry>();
			ISDMODataEntry[] entrys = new ISDMODataEntry[Countitems.size()];

			// Each pass overwrites subId and subURLSuffic, so with several cached entries the last
			// one's ID and first link win; with none, subURLSuffic stays null and
			// deleteSubscription does nothing.
			for (int i = 0; i < n; i++) {
				ISDMODataEntry entry = allEntries.get(i);
				entry.getPropertyValues();
				this.subId = entry.getPropertyValue("ID");
				logger.i(TAG,"String subscriptionLink = " + this.subId);
				logger.i(TAG,"String subscriptionLink = "
						+ ((ISDMODataLink) entry.getLinks().get(0))
								.getHref().toString());
				this.subURLSuffic = ((ISDMODataLink) entry.getLinks().get(0))
						.getHref();
				logger.i(TAG,"String subscriptionLink = "
						+ this.subURLSuffic);
			}
		}

	}

	public void deleteSubscription() {
		final String TAG = "Model deleteSubscription()";
		logger.e(TAG, "SubURLSuffic : " + this.subURLSuffic);
		// Sends a DELETE to root + "/" + the stored link and waits; onSuccess recognises the
		// response by that suffix, removes the cached subscriptions and clears the link, so a
		// second call only logs.
		if (this.subURLSuffic != null) {
			logger.d(TAG, "Subscription exists. Starting deletion");
			isDataAvailable = false;
			logger.d(TAG, "Subscribing to Flight");
			logger.d(TAG, "Subscription Delete URL = " + serviceDocPath + "/"
					+ this.subURLSuffic);
			logger.e(TAG, "onClick isDataAvailable - Pre Send" + isDataAvailable);

			// Send the request
			ISDMBundleRequest requests = new SDMBundleRequest();
			// DELETE goes through buildRequest's non-GET path, so it carries the custom header but
			// no body, since the payload is null.
			ISDMRequest unSubRequest = buildRequest(new StringBuilder()
					.append(serviceDocPath).append("/")
					.append(this.subURLSuffic).toString(),
					this, ISDMRequest.REQUEST_METHOD_DELETE, null);
			requests.addRequest(unSubRequest);
			requestmanager.makeRequest(requests);
			logger.d(TAG, "Delete Subscription Sent");
			logger.e(TAG, "onClick isDataAvailable - Post Send" + isDataAvailable);
			// WAIT FOR ONSUCCESS TO COME BACK
			while (!isDataAvailable) {
				// Same unbounded one-second polling as the fetch methods, released by either
				// callback.
				logger.d(TAG, "Subscription Waiting Pattern : - "
						+ isDataAvailable);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			logger.e(TAG,
					"onClick isDataAvailable - Post Wait" + isDataAvailable);
			isDataAvailable = false;
			logger.d(TAG, "Delete Subscription Complete");

		} else {
			logger.d(TAG, "Subscription does not exist. Delete not possible");
		}
	}

	/**
	 * Returns the first notification entry that onSuccess's push branch cached, or null when there
	 * is none.
	 */
	public ISDMODataEntry getNotifications() {
		logger.e("Model getNotifications()",
				"Back in the Model! - Looking for notification from cache");
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("NotificationCollection");
		if (allEntries != null && allEntries.size() > 0) {
			return allEntries.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Callers pass only non-null text and nothing resets the field, so after the first error every
	 * Boolean status method returns false.
	 */
	private void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * GET requests carry no headers or body. Any other method gets the x-requested-with header
	 * and, if a payload is given, its UTF-8 bytes. Every request gets its method, URL and
	 * listener.
	 */
	private static final ISDMRequest buildRequest(String url, ISDMNetListener listener, int requestMethod, String payload) {
		String TAG = "Model buildReqest";
		logger.d(TAG, "buildRequest()");
		ISDMRequest ret = new SDMBaseRequest();

		if (ISDMRequest.REQUEST_METHOD_GET != requestMethod) {
			// non-GET requests get the custom header and the optional payload
			Map<String, String> headers = new HashMap<String, String>();
			// always set this custom header
			headers.put("x-requested-with", "XMLHttpRequest");
			ret.setHeaders(headers);

			if (null != payload) {
				try {
					// "UTF8" is a charset alias every Java runtime supports, so the catch is not
					// expected to run.
					byte[] utf8Bytes = payload.getBytes("UTF8");
					ret.setData(utf8Bytes);
				} catch (UnsupportedEncodingException e) {
					// will not occur
				}
			}
		}
		ret.setRequestMethod(requestMethod);
		ret.setRequestUrl(url);
		ret.setListener(listener);
		logger.d(TAG, "buildRequest() OK");
		return ret;
	}

	/**
	 * Builds one log line from the caller's message, the HTTP status and a text for the error
	 * code. For example, message "HTTP Error", code 1 and status 404 give "HTTP Error HTTP status:
	 * 404 HTTP error occured.".
	 */
	private void logError(ISDMRequest rq, HttpResponse rp,
			ISDMRequestStateElement rse, String TAG, String msg) {
		if (null == msg) {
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

		// The exception, when present, is passed along so the log carries its stack trace.
		Exception e = rse.getException();
		if (null != e) {
			logger.e(TAG, msg, e);
		} else {
			logger.e(TAG, msg);
		}
	}

	/**
	 * Turns the error code into a short message stored in errorMessage, which makes the waiting
	 * method return false.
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
		// The message is kept for the status checks; a request error also ends the pending wait.
		setErrorMessage(errorMsg);
		// A null request means an error with no pending request, so the flag is left alone and no
		// waiting caller is released.
		if (aRequest != null) {
			isDataAvailable = true;
		}
		logError(aRequest, aResponse, aRequestStateElement, "Model onError",
				errorMsg);
	}

	/**
	 * Reads the body as UTF-8 text when present, then picks a branch by the request URL: PR
	 * collection, subscription create, subscription delete, metadata, and otherwise service
	 * document. The specific suffixes are tested before the catch-all, and each branch sets
	 * isDataAvailable to release the waiting caller.
	 */
	@Override
	public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {
		final String TAG = "Model onSuccess";

		String entriesXML = null;
		List<ISDMODataEntry> entries = null;
		// The body is read unless the response has no entity or the entity reports a zero length;
		// those leave entriesXML null.
		if (aResponse != null && aResponse.getEntity() != null && aResponse.getEntity().getContentLength() != 0) {
			// Logs only; the body itself is read by the try below.
			logger.d(TAG, "onSuccess() Response not empty -"
					+ aResponse.toString());
			logger.d(
					TAG,
					"onSuccess() Response not empty - Status -"
							+ aResponse.getStatusLine().toString());
			logger.d(
					TAG,
					"onSuccess() Response not empty - Content Length Size -"
							+ aResponse.getEntity().getContentLength());

			// An IOException or ParseException is only logged, leaving entriesXML null for the
			// branch that follows.
			try {
				entriesXML = EntityUtils.toString(aResponse.getEntity(),
						"UTF-8");
				logger.i(TAG, "onSuccess() Response data - " + entriesXML.toString());
			} catch (IOException e) {
				logger.e(TAG, "Entity conversion", e);
			} catch (ParseException e) {
				logger.e(TAG, "Entity conversion", e);
			}
		}

		logger.e(TAG, "onSuccess() Checking aRequest");
		// A null request marks an incoming push notification rather than the answer to a sent
		// request.
		if (aRequest != null) { // If it is not a notification, handle the response

			logger.e(TAG, "onSuccess() aRequest - " + aRequest.getRequestUrl());

			// The suffix includes the trailing question mark, so the collection passed to
			// getWorkListCount must end exactly this way.
			if (aRequest.getRequestUrl().endsWith("PRHeaderCollection?")) {
				logger.e(TAG, "Response Accepted - Flight Collection");
				logger.d(TAG, "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.d(TAG, "Response Data - " + entriesXML.toString());

				try {
					// Parsing uses schema, so the metadata fetch must have completed first; on a
					// parse error entries stays null and "Parse Error" is stored.
					entries = parser.parseSDMODataEntriesXML(entriesXML,"PRHeaderCollection", schema);
					logger.d(TAG, "FlightCollection - Done");
				} catch (IllegalArgumentException e) {
					logger.e(TAG, "Error parsing XML", e);
					setErrorMessage("Parse Error");
				} catch (SDMParserException e) {

					logger.e(TAG, "Error parsing the response", e);
					setErrorMessage("Parse Error");
				}

				// The cache is written and the waiter released whether or not parsing succeeded.
				cache.setSDMODataEntries(entries);
				isDataAvailable = true;
			} else if (aRequest.getRequestUrl().endsWith("SubscriptionCollection")
					&& (aResponse.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED || aResponse
							.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT)) {
				// Reached only for a SubscriptionCollection POST answered with 201 or 204. A
				// body-less reply leaves entries null, and parse errors here are only logged, not
				// stored as errors.
				logger.e(TAG, "Response Accepted - Subscription");

				logger.i(TAG, "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.i(TAG, "Response Data - " + entriesXML);

				try {
					logger.d(TAG, "Subscription Entries adding to cache");
					if (entriesXML != null) {
						entries = parser.parseSDMODataEntriesXML(entriesXML,"SubscriptionCollection", schema);
					}
					logger.d(TAG, "Subscription Entries added to cache");
				} catch (IllegalArgumentException e) {
					logger.e(TAG, "Error parsing XML", e);
				} catch (SDMParserException e) {
					logger.e(TAG, "Error parsing the response", e);
				}

				// setSubscription reads these entries back from the cache right after the flag is
				// set.
				cache.setSDMODataEntries(entries);
				isDataAvailable = true;

			} else if (this.subURLSuffic != null && aRequest.getRequestUrl().endsWith(this.subURLSuffic)) {
				// Matches only while a link is stored, since the test above requires subURLSuffic
				// to be non-null.
				logger.e(TAG, "Response Accepted - Subscription Delete");
				logger.i(TAG, "Response Received from - " + aRequest.getRequestUrl().toString());
				cache.removeSDMODataEntries("SubscriptionCollection");
				// Clearing the link makes later deleteSubscription calls do nothing until
				// setSubscription stores a new one.
				this.subURLSuffic = null;
				isDataAvailable = true;
			} else if (aRequest.getRequestUrl().endsWith(METADATA)) {
				// Reached for URLs ending in "$metadata", i.e. getMetaDataDocument.
				logger.e(TAG, "Response Accepted - Metadata");
				logger.d(TAG, "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.d(TAG, "Response Data - " + entriesXML.toString());
				try {
					// Reads the service document that the final branch cached; the schema is
					// parsed against it and cached for later entry parses.
					PRModel.serviceDocument = (SDMODataServiceDocument) cache.getSDMODataServiceDocument();
					schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(entriesXML,PRModel.serviceDocument);
					cache.setSDMODataSchema(schema);
					logger.e(TAG, "Metadata - Done");
				} catch (IllegalStateException e) {
					// Parse failures in this branch are only logged and no error message is
					// stored, so getMetaDataDocument can still return true.
					logger.w(TAG, "Cache may have been loaded meanwhile...");
				} catch (IllegalArgumentException e) {
					logger.e(TAG, "Exception while parsing schema!", e);
				} catch (SDMParserException e) {
					logger.e(TAG, "Exception while parsing schema!", e);
				}

				// Set even when parsing failed, so the waiting caller always resumes.
				isDataAvailable = true;
			} else {
				// Catch-all for any other request URL, including the service root fetched by
				// getServiceDoc.
				logger.e(TAG, "Response Accepted - Service Document");
				logger.i(TAG, "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.i(TAG, "Response Data - " + entriesXML.toString());
				try {
					// The parsed document is stored in the static field and the cache, where the
					// metadata branch later reads it.
					serviceDocument = (SDMODataServiceDocument) parser
							.parseSDMODataServiceDocumentXML(entriesXML);
					cache.setSDMODataServiceDocument(serviceDocument);
					logger.i(TAG, "Service Document - Done");
				} catch (IllegalStateException e) {
					logger.w(TAG, "Cache may have been loaded meanwhile...");
				} catch (IllegalArgumentException e) {
					logger.e(TAG, "Exception while parsing service document!", e);
				} catch (SDMParserException e) {
					logger.e(TAG, "Exception while parsing service document!", e);
				}

				isDataAvailable = true;
			}

		} else { // If the response is for a push notification
			// This branch never touches isDataAvailable, so a notification can't release a waiting
			// fetch.
			logger.e(TAG, "Response Accepted - EVENT");
			logger.i(TAG, "Response Data - " + entriesXML.toString());
			// Turn the new Notification into data entries

			try {
				// Notification entries are parsed with the same schema as the collections, so
				// metadata must already be loaded.
				entries = parser.parseSDMODataEntriesXML(entriesXML,"NotificationCollection", schema);
				logger.d(TAG, "Event - Done");
			} catch (IllegalArgumentException e) {
				logger.e(TAG, "Error parsing XML", e);
			} catch (SDMParserException e) {
				logger.e(TAG, "Error parsing the response", e);
			}

			// getNotifications reads these cached entries once observers react.
			cache.setSDMODataEntries(entries);

			// setChanged must come before notifyObservers, because Observable skips notification
			// when its changed flag is not set.
			this.setChanged();
			this.notifyObservers();
		}
		logger.e(TAG, "On Success - Finished");
	}

}
