/*
 * Fetches OData documents through the SDM request manager and turns cached collection entries into
 * TEItemsBO objects. Callers construct the model with a context, call initialiseSDMObjects, then
 * getEndPointURLs to resolve serviceDocPath, then getServiceDoc, getMetaDataDocument and
 * getTEItemsCollection in that order. The order matters because metadata parsing reads the service
 * document from the cache, and entry parsing uses the schema built from the metadata. Each fetch
 * sends one GET request, then polls the shared isDataAvailable flag until onSuccess or onError
 * sets it. The callbacks record errorMessage, which each fetch returns as its Boolean result. A
 * success callback with no request is taken as a pushed notification, cached and reported to
 * Observers.
 */
package com.brivatec.odata;

import android.content.Context;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.TEItemsBO;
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
 * Serves as both the caller-facing model and the network listener, so the thread that makes a
 * request and the thread that gets the callback share the fields below; Observers are notified
 * only from the pushed-notification branch of onSuccess.
 */
public class TEItemsModel extends Observable implements ISDMNetListener {

	SessionManager session;
	HashMap<String, String> user;
	/**
	 * Appended to serviceDocPath for the metadata request; onSuccess also recognises a metadata
	 * response by its URL ending with this value.
	 */
	static final String METADATA = "$metadata";

	/**
	 * Base of every request URL, set by getEndPointURLs, so that call must come before any fetch.
	 */
	protected String serviceDocPath;
	private ISDMODataEntry[] entries = null;
	protected String sup_pushEndpoint;
	protected static final String SUP_COMPANYID = "0";
	protected static final String SUP_APPLICATION = "MobileWorkList";
	protected static String SUP_ACTCODE;
	protected static String SUP_HOST;
	protected static String SUP_PORT = null;
	protected static String SUP_USERNAME;
	protected static String GW_PASSWORD;
	protected static String GW_USERNAME;
	private String sup_deviceId = null;
	private String sup_appId = null;
	private String subId = null;
	/**
	 * When non-null, onSuccess treats a response whose URL ends with this value as a subscription
	 * delete, then resets it to null.
	 */
	private String subURLSuffix = null;

	/**
	 * Holds the first instance constructed; later constructions leave it unchanged.
	 */
	private static TEItemsModel self = null;
	/**
	 * Null means the last step succeeded; each fetch resets it to null before sending, and the
	 * init steps and callbacks set a short message on failure.
	 */
	private String errorMessage = null;

	/**
	 * The SDM helpers are static, so every instance shares one logger, parser, cache, request
	 * manager, schema and service document.
	 */
	private static SDMLogger logger = null;
	private static SDMCache cache = null;
	private static SDMParser parser = null;
	private static SDMConnectivityParameters parameters = null;
	private static SDMRequestManager requestmanager = null;
	private static SDMPersistence persistence = null;
	private static SDMPreferences preferences = null;
	private static SDMODataSchema schema = null;
	private static SDMODataServiceDocument serviceDocument = null;
	private static LiteUserManager lurm = null;
	private static LiteMessagingClient lm = null;
	/**
	 * Handshake between a waiting fetch method and the callback thread; volatile, so a callback's
	 * write is seen by the polling loop.
	 */
	public static volatile boolean isDataAvailable = false;
	private Context mApplicationContext;

	/**
	 * Only stores the context; nothing is initialised until initialiseSDMObjects runs.
	 */
	public TEItemsModel(Context applicationContext) {
		if (self == null) {
			self = this;
		}
		this.mApplicationContext = applicationContext;
	}

	/**
	 * Order is required: the logger comes first because every later step logs through it,
	 * preferences feed the parser and cache, and parameters must exist before the request manager
	 * is built with them. errorMessage is not cleared here, so an error recorded earlier also
	 * makes this return false.
	 */
	public Boolean initialiseSDMObjects() {

		// The session is reread on each call, so setParameters picks up the credentials stored for
		// the current user.
		session = new SessionManager(mApplicationContext);
		// get user data from session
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
			// Step 1: Create a SDMLogger in order to log information/warning/error/etc to LogCat.
			logger = new SDMLogger();
			// Sends SDM log output to the Android log, with the calling location included.
			logger.logToAndroid(true);
			logger.logFullLocation(true);
			logger.e("initialiseSDMObjects","Initialising SDM Objects");
			logger.e(TAG, "Creating SDMLogger");
		}
	}

	private void setPreferences() {
		String TAG = "setPreferences()";
		if (preferences == null) {
			// Step 2: Create a SDMPreferences in order to control the logging level.
			logger.e(TAG, "Creating SDMPreferences");
			preferences = new SDMPreferences(mApplicationContext, logger);
			try {
				// On failure the preferences object is still kept, and the error message is
				// recorded for initialiseSDMObjects to report.
				preferences.setIntPreference("SDM_LOG_LEVEL", 1);
			} catch (SDMPreferencesException e) {
				// Can't set preference
				logger.e(TAG, "Can't set preference", e);
				setErrorMessage("SDMPrefrence Error");
			}
		}
	}

	private void setParser() {
		String TAG = "setParser()";

		if (parser == null) {
			try {
				// Create parser
				logger.e(TAG, "Creating SDMParser");
				// If construction throws, parser stays null, so a later initialiseSDMObjects call
				// tries again.
				parser = new SDMParser(preferences, logger);
			} catch (SDMParserException e) {
				// Error in initializing the SDMParser!
				logger.e(TAG, "Error in initializing the SDMParser!", e);
				setErrorMessage("SDMParser Error");
			}
		}
	}

	private void setCache() {
		String TAG = "setCache()";
		if (cache == null) {
			// Create cache
			logger.e(TAG, "Creating SDMCache");
			cache = new SDMCache(preferences, logger);
		}
		// A new SDMCache is assigned on every call, so entries cached before re-initialisation are
		// not reachable through cache afterwards.
		cache = new SDMCache(preferences, logger);
	}

	private void setRequestManager(){
		String TAG = "setRequest Manager()";
		if(requestmanager == null){
			logger.e(TAG, "Creating SDMRequest Manager");
			// Built once, after setParameters has created the parameters object it is given.
			requestmanager = new SDMRequestManager(logger, preferences, parameters, 4);
		}
	}

	private void setParameters(){
		String TAG = "setParameters()";
		// The parameters object is created once; its credentials are taken from the current
		// session on every call.
		if(parameters == null){
			logger.e(TAG, "Creating SDMConnectivityParameters");
			parameters = new SDMConnectivityParameters();
		}
		// Credentials are copied from the session map's nw_user and nw_password entries on every
		// initialisation.
		parameters.setUserName(user.get("nw_user"));
		parameters.setUserPassword(user.get("nw_password"));
	}

	/**
	 * Both endpoints come from LiteAppSettings; any error recorded so far, including ones from
	 * earlier steps, makes this return false.
	 */
	public Boolean getEndPointURLs() {
		serviceDocPath = getAppEndPointURL();
		sup_pushEndpoint = getPushEndPointURL();

		return (errorMessage == null) ? true : false;
	}



	private String getAppEndPointURL()
	{
		// Starts empty, so an exception below leaves a zero-length string that the length check
		// then also reports.
		String appEndPoint = "";
		try {
			LiteAppSettings las;
			las = new LiteAppSettings();
			appEndPoint = las.getApplicationEndPoint();
			logger.d("Model getAppEndPoint()", "Application Endpoint found -" + appEndPoint);
		} catch (Exception e) {
			logger.e("Model getAppEndPoint()", "Application Endpoint error", e);
			setErrorMessage("App Endpoint Error");
		}
		// Example: if getApplicationEndPoint throws, appEndPoint is still "", so "App Endpoint
		// Error" is set by the catch block and again here.
		if(appEndPoint.length()<=0){
			logger.e("Model getAppEndPoint()", "Application Endpoint error");
			setErrorMessage("App Endpoint Error");
		}

		return appEndPoint;

	}

	/**
	 * Unlike the application endpoint, an empty push endpoint is returned without recording an
	 * error.
	 */
	private String getPushEndPointURL() {
		String PushEndpoint = "";
		try {
			LiteAppSettings las;
			las = new LiteAppSettings();
			PushEndpoint = las.getPushEndPoint();
			logger.d("Model getPushEndPoint()", "Push Endpoint found -" + PushEndpoint);
		} catch (Exception e) {
			logger.e("Model getPushEndPoint()", "Push Endpoint error", e);
			setErrorMessage("Push Endpoint Error");
		}
		return PushEndpoint;
	}

	//Get Service Document from SUP server
	public Boolean getServiceDoc() {

		logger.d("Model getServiceDoc()", "getServiceDoc() Start");
		// Cleared before sending so a true value left from an earlier response does not end this
		// wait at once; errorMessage is cleared so only this request's outcome counts.
		isDataAvailable = false;
		setErrorMessage(null);
		ISDMBundleRequest requests = new SDMBundleRequest();
		// Create one GET request
		ISDMRequest sdrequest = buildRequest(serviceDocPath + "/", this, ISDMRequest.REQUEST_METHOD_GET, null);
		requests.addRequest(sdrequest);
		requestmanager.makeRequest(requests);

		// Blocks the calling thread, checking once a second; the loop ends only when onSuccess or
		// onError sets the flag, so the result can arrive up to a second after the callback.
		while (isDataAvailable != true) {
			try {
				Thread.sleep(1000);
				logger.i("Model getServiceDoc()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				// An interrupt is only printed; the loop keeps waiting.
				e.printStackTrace();
			}
			;
		}
		// Reset so the next fetch starts from false.
		isDataAvailable = false;
		return (errorMessage == null) ? true : false;
	}

	//Get Metadata from SUP server
	public Boolean getMetaDataDocument() {
		// Must follow getServiceDoc, because the metadata branch of onSuccess parses the schema
		// against the service document held in the cache.
		isDataAvailable = false;
		setErrorMessage(null);
		logger.d("Model getMetaDataDoc()", "getMetaDataDocument() - Start");
		ISDMBundleRequest requests = new SDMBundleRequest();
		// Create one GET request
		ISDMRequest screquest = buildRequest(serviceDocPath + "/" + METADATA, this, ISDMRequest.REQUEST_METHOD_GET, null);
		requests.addRequest(screquest);
		requestmanager.makeRequest(requests);
		while (isDataAvailable != true) {
			try {
				Thread.sleep(1000);
				logger.i("Model getMetaDataDoc()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			;
		}
		isDataAvailable = false;
		return (errorMessage == null) ? true : false;
	}

	//Get the given collection from SUP server
	public Boolean getTEItemsCollection(String collection) {
		logger.d("Model getFlightCollection()", "getFlightCollection() Start");
		isDataAvailable = false;
		setErrorMessage(null);
		ISDMBundleRequest requests = new SDMBundleRequest();
		// Create one GET request
		ISDMRequest flightrequest = buildRequest(serviceDocPath + "/" + collection, this, ISDMRequest.REQUEST_METHOD_GET, null);
		requests.addRequest(flightrequest);
		requestmanager.makeRequest(requests);

		while (isDataAvailable != true) {
			try {
				Thread.sleep(1000);
				logger.i("Model getFlightCollection()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			;
		}
		isDataAvailable = false;
		return (errorMessage == null) ? true : false;
	}


	/**
	 * Reads the entries cached under GlobalBO.getTEItemURL(), the same name onSuccess parses them
	 * under, so the result reflects the last successful item fetch. Each missing or empty property
	 * becomes "", except ReceiptAmount, which becomes "0".
	 */
	public ArrayList<TEItemsBO> GetTEItems() {

		ArrayList<TEItemsBO> items = new ArrayList<TEItemsBO>();
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries(GlobalBO.getTEItemURL());

		for(ISDMODataEntry Countitems : allEntries) {
			TEItemsBO item = new  TEItemsBO();

			if (notEmpty(Countitems.getPropertyValue("PersonalNumber"))) { 
				item.setPersonalNumber(Countitems.getPropertyValue("PersonalNumber")); }else{
					item.setPersonalNumber("");
				}

			if (notEmpty(Countitems.getPropertyValue("TripNumber"))) { 
				item.setTripNumber(Countitems.getPropertyValue("TripNumber")); }else{
					item.setTripNumber("");
				}

			if (notEmpty(Countitems.getPropertyValue("ReceiptNumber"))) { 
				item.setReceiptNumber(Countitems.getPropertyValue("ReceiptNumber")); }else{
					item.setReceiptNumber("");
				}


			if (notEmpty(Countitems.getPropertyValue("ExpenseText"))) { 
				item.setExpenseText(Countitems.getPropertyValue("ExpenseText")); }else{
					item.setExpenseText("");
				}


			if (notEmpty(Countitems.getPropertyValue("ReceiptAmount"))) { 
				String amount = Countitems.getPropertyValue("ReceiptAmount");
				// convert String to double
				Double d =  Double.parseDouble(amount);
				// Two decimals are always shown, using the default locale's symbols: "12.5"
				// becomes "12.50" and "3" becomes "3.00".
				DecimalFormat df = new DecimalFormat("0.00");
				item.setReceiptAmount(df.format(d));  
			}else{
				// An absent amount gives "0", not "0.00".
				item.setReceiptAmount("0");}


			if (notEmpty(Countitems.getPropertyValue("Currency"))) { 
				item.setCurrency(Countitems.getPropertyValue("Currency")); }else{
					item.setCurrency("");
				}

			if (notEmpty(Countitems.getPropertyValue("ChargeTo"))) { 
				item.setChargeTo(Countitems.getPropertyValue("ChargeTo")); }else{
					item.setChargeTo("");
				}
			if (notEmpty(Countitems.getPropertyValue("PaperReceipt"))) { 
				item.setPaperReceipt(Countitems.getPropertyValue("PaperReceipt")); }else{
					item.setPaperReceipt("");
				}
			if (notEmpty(Countitems.getPropertyValue("State"))) { 
				item.setState(Countitems.getPropertyValue("State")); }else{
					item.setState("");
				}
			if (notEmpty(Countitems.getPropertyValue("Country"))) { 
				item.setCountry(Countitems.getPropertyValue("Country")); }else{
					item.setCountry("");
				}
			if (notEmpty(Countitems.getPropertyValue("FromDate"))) { 
				item.setFromDate(Countitems.getPropertyValue("FromDate")); }else{
					item.setFromDate("");
				}
			if (notEmpty(Countitems.getPropertyValue("ToDate"))) { 
				item.setToDate(Countitems.getPropertyValue("ToDate")); }else{
					item.setToDate("");
				}
			if (notEmpty(Countitems.getPropertyValue("Location"))) { 
				item.setLocation(Countitems.getPropertyValue("Location")); }else{
					item.setLocation("");
				}
			if (notEmpty(Countitems.getPropertyValue("RegionText"))) { 
				item.setRegionText(Countitems.getPropertyValue("RegionText")); }else{
					item.setRegionText("");
				}
			if (notEmpty(Countitems.getPropertyValue("Descrip"))) { 
				item.setDescrip(Countitems.getPropertyValue("Descrip")); }else{
					item.setDescrip("");
				}
			if (notEmpty(Countitems.getPropertyValue("Text"))) { 
				item.setText(Countitems.getPropertyValue("Text")); }else{
					item.setText("");
				}

			items.add(item);
		}
		return items;
	}


	/**
	 * Null and "" are empty; a string of spaces counts as not empty.
	 */
	public static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}

	public String getErrorMessage(){
		return errorMessage;
	}

	/**
	 * Returns the first entry cached by the pushed-notification branch of onSuccess, or null when
	 * none is cached.
	 */
	public ISDMODataEntry getNotifications(){
		logger.e("Model getNotifications()", "Back in the Model! - Looking for notification from cache");
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("NotificationCollection");
		return (allEntries != null && allEntries.size() > 0) ? allEntries.get(0) : null;
	}
	private void setErrorMessage(String errorMessage){
		this.errorMessage = errorMessage;
	}

	/**
	 * Builds the log text from the caller's message, the HTTP status and a description of the SDM
	 * error code. Example: msg "Authentication Error", status 401 and code 4 give "Authentication
	 * Error HTTP status: 401 Authentication error."
	 */
	private void logError(ISDMRequest rq, HttpResponse rp, ISDMRequestStateElement rse, String TAG, String msg) {    

		// Prevents the text "null" from leading the logged message.
		if(msg == null) msg = "";

		int errorCode = rse.getErrorCode();
		String errorCodeMessage = "";
		switch (errorCode) {
		case 1:
			// HTTP error occurred
			errorCodeMessage = "HTTP error occured.";
			break;
		case 2:
			// Error in parsing the response!
			errorCodeMessage = "Error in parsing the response from the server.";
			break;
		case 3:
			// Error in the network!
			errorCodeMessage = "Error in network connection.";
			break;
		case 4:
			// Authentication problem!
			errorCodeMessage = "Authentication error.";
			break;
		case 5:
			// Error in the mobile client!
			errorCodeMessage = "Error in mobile client!";
			break;
		default:
			// Unknown error!
			errorCodeMessage = "Unknown error.";
			break;
		}
		msg += " HTTP status: " + rse.getHttpStatusCode();
		msg += " " + errorCodeMessage;
		Exception e = rse.getException();
		if (e != null) {
			logger.e(TAG, msg, e);
		} else {
			logger.e(TAG, msg);
		}
	}


	/**
	 * Static, so it logs through the shared logger. GET requests get no headers or body; other
	 * methods get the x-requested-with header and, when a payload is given, its UTF-8 bytes.
	 */
	private static final ISDMRequest buildRequest(String url,
			ISDMNetListener listener, int requestMethod, String payload) {

		logger.d("Model buildReqest", "buildRequest()");
		ISDMRequest ret = new SDMBaseRequest();
		// Method 1 is GET; other methods get the header and the payload
		if (ISDMRequest.REQUEST_METHOD_GET != requestMethod) {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("x-requested-with", "XMLHttpRequest");
			ret.setHeaders(headers);
			if (payload != null) {
				byte[] utf8Bytes;
				try {
					// If the encoding is rejected, the exception is swallowed and the request is
					// sent without a body.
					utf8Bytes = payload.getBytes("UTF8");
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
	 * Maps the SDM error code to the short message that the waiting fetch method returns as false;
	 * the codes are the same ones logError describes.
	 */
	@Override
	public void onError(ISDMRequest aRequest, HttpResponse aResponse,
			ISDMRequestStateElement aRequestStateElement) {

		// Handle all error types as needed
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
		// Set before the flag, so the waiting thread, once it sees the volatile flag turn true,
		// also sees this message.
		setErrorMessage(errorMsg);
		logError(aRequest, aResponse, aRequestStateElement, "Model onError", errorMsg);
		// Release the request methods waiting for this response
		isDataAvailable = true;

	}

	/**
	 * Reads the body, then picks a branch by the request URL, in this order: item collection,
	 * subscription create, subscription delete, metadata, and finally service document for
	 * anything else. A null request means a pushed event.
	 */
	@Override
	public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {

		String entriesXML = null;

		//Read the response body, if there is one
		if(aResponse != null && aResponse.getEntity().getContentLength() != 0){

			logger.d("Model onSuccess", "onSuccess() Response not empty -" + aResponse.toString());
			logger.d("Model onSuccess", "onSuccess() Response not empty - Status -" + aResponse.getStatusLine().toString());
			logger.d("Model onSuccess", "onSuccess() Response not empty - Content Length Size -" + aResponse.getEntity().getContentLength());


			try {

				// The body is decoded as UTF-8 regardless of the response's declared charset.
				entriesXML = EntityUtils.toString(aResponse.getEntity(), "UTF-8");
				logger.i("Model onSuccess", "onSuccess() Response data - " + entriesXML.toString());


			} catch (IOException e2) {

				logger.e("Model onSuccess", "Entity conversion", e2);
			} catch (ParseException e) {
				logger.e("Model onSuccess", "Entity conversion", e);
			}
		}


		logger.e("Model onSuccess", "onSuccess() Checking aRequest");
		if(aRequest != null){

			logger.e("Model onSuccess","onSuccess() aRequest - " + aRequest.getRequestUrl());


			//Check if its the TE items collection
			if(aRequest.getRequestUrl().endsWith(GlobalBO.getTEItemURL() + "?")) 
			{

				logger.e("Model onSuccess", "Response Accepted - Flight Collection");
				logger.d("Model onSuccess", "Response Received from - "+ aRequest.getRequestUrl().toString());
				logger.d("Model onSuccess", "Response Data - " + entriesXML);

				List<ISDMODataEntry> entries = null;
				try {
					// Parsed against the static schema from the metadata response, which is why
					// metadata must be fetched before the collection.
					entries =  parser.parseSDMODataEntriesXML(entriesXML, ""+GlobalBO.getTEItemURL(), schema);

					logger.d("Model onSuccess", "FlightCollection - Done");

				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Error parsing XML",e);

				} catch (SDMParserException e) {
					// Error parsing the response
					logger.e("Model onSuccess", "Error parsing the response", e);


				}

				// Entries are cached only when parsing produced a list; otherwise the fetch
				// reports "Parse Error".
				if (entries != null) {
					cache.setSDMODataEntries(entries);
				} else {
					setErrorMessage("Parse Error");
				}

				isDataAvailable = true;

			}else if(aRequest.getRequestUrl().endsWith("SubscriptionCollection")
					&& (aResponse.getStatusLine().getStatusCode() == 201
					|| aResponse.getStatusLine().getStatusCode() == 204)){

				// Reached only for a 201 or 204 status; any other status on a
				// SubscriptionCollection URL falls through to the later branches.
				logger.e("Model onSuccess", "Response Accepted - Subscription");
				logger.i("Model onSuccess", "Response Received from - "+ aRequest.getRequestUrl().toString());
				logger.i("Model onSuccess", "Response Data - " + entriesXML);
				List<ISDMODataEntry> entries = null;
				try {
					// Try to parse the response xml
					logger.d("Model onSuccess", "Subscription Entries adding to cache");

					entries =  parser.parseSDMODataEntriesXML(entriesXML, "SubscriptionCollection", schema);

					logger.d("Model onSuccess", "Subscription Entries added to cache");

				} catch (IllegalArgumentException e) {


					logger.e("Model onSuccess", "Error parsing XML",e);

				} catch (SDMParserException e) {
					// Error parsing the response
					logger.e("Model onSuccess", "Error parsing the response", e);


				}
				// Unlike the item branch, no error message is recorded here when parsing fails.
				cache.setSDMODataEntries(entries);

				isDataAvailable = true;

			}else if(subURLSuffix != null && aRequest.getRequestUrl().endsWith(subURLSuffix)){

				logger.e("Model onSuccess", "Response Accepted - Subscription Delete");
				logger.i("Model onSuccess", "Response Received from - "+ aRequest.getRequestUrl().toString());
				// Drops the cached subscription entries and clears the suffix, so a later URL
				// ending the same way is no longer treated as a delete.
				cache.removeSDMODataEntries("SubscriptionCollection");
				subURLSuffix = null;
				isDataAvailable = true;

			}else if(aRequest.getRequestUrl().endsWith(METADATA)) {

				logger.e("Model onSuccess","Response Accepted - Metadata");
				logger.d("Model onSuccess", "Response Received from - "+ aRequest.getRequestUrl().toString());
				logger.d("Model onSuccess", "Response Data - " + entriesXML);
				try {
					// Takes the service document cached by the service-document branch; the
					// resulting schema is kept both statically and in the cache for later entry
					// parsing.
					serviceDocument = (SDMODataServiceDocument) cache.getSDMODataServiceDocument();
					schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(entriesXML, serviceDocument);
					cache.setSDMODataSchema(schema);
					logger.e("Model onSuccess", "Metadata - Done");
				} catch (IllegalStateException e) {

					// This failure is logged as a warning and recorded, and the waiter is released
					// as in the other branches.
					logger.w("Model onSuccess", "Cache may have been loaded meanwhile...");
					setErrorMessage("Parse Error");

				} catch(IllegalArgumentException e) {

					logger.e("Model onSuccess", "Exception while parsing schema!",e);
					setErrorMessage("Parse Error");


				} catch (SDMParserException e) {
					// Exception while parsing schema!
					logger.e("Model onSuccess", "Exception while parsing schema!", e);
					setErrorMessage("Parse Error");

				}
				isDataAvailable = true;
			}else{

				// Catch-all branch, reached by the service-document request and by any URL that
				// matches no earlier suffix.
				logger.e("Model onSuccess","Response Accepted - Service Document");
				logger.i("Model onSuccess", "Response Received from - "+ aRequest.getRequestUrl().toString());
				logger.i("Model onSuccess", "Response Data - " + entriesXML);
				try {
					// Try to parse the response xml
					serviceDocument = (SDMODataServiceDocument) parser.parseSDMODataServiceDocumentXML(entriesXML);
					cache.setSDMODataServiceDocument(serviceDocument);

					logger.i("Model onSuccess", "Service Document - Done");

				} catch (IllegalStateException e) {
					// Cache may have been loaded meanwhile...
					logger.w("Model onSuccess", "Cache may have been loaded meanwhile...");
					setErrorMessage("Parse Error");

				} catch(IllegalArgumentException e) {

					logger.e("Model onSuccess", "Exception while parsing service document!",e);
					setErrorMessage("Parse Error");


				}  catch (SDMParserException e) {
					// Exception while parsing service document!
					logger.e("Model onSuccess", "Exception while parsing service document!", e);
					setErrorMessage("Parse Error");

				}
				isDataAvailable = true;
			}

		}else{	// No request: a pushed notification
		// Events arrive without a request object and are parsed under the NotificationCollection
		// name that getNotifications reads.
		logger.e("Model onSuccess", "Response Accepted - EVENT");
		logger.i("Model onSuccess", "Response Data - " + entriesXML);

		List<ISDMODataEntry> entries = null;
		try {
			// Try to parse the response xml
			entries =  parser.parseSDMODataEntriesXML(entriesXML, "NotificationCollection", schema);

			logger.d("Model onSuccess", "Event - Done");

		} catch (IllegalArgumentException e) {


			logger.e("Model onSuccess", "Error parsing XML",e);

		} catch (SDMParserException e) {
			// Error parsing the response
			logger.e("Model onSuccess", "Error parsing the response", e);


		}
		// Cached even when parsing failed, and no error message is recorded for events.
		cache.setSDMODataEntries(entries);



		// Setting the flag here also ends any fetch loop that is still waiting, even if its own
		// response has not arrived.
		isDataAvailable = true;
		// Observable sends nothing from notifyObservers unless setChanged is called first.
		setChanged();
		notifyObservers();

		}

		// Logged after every branch, including the pushed-event branch.
		logger.e("Model onSuccess", "On Success - Finished");

	}



}
