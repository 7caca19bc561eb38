/*
 * Connects the app to an OData service through the SDM connectivity, parser and cache libraries
 * and the Lite messaging client, and turns cached purchase order item entries into
 * PurchaseOrderItemsBO objects. Callers run initialiseSDMObjects, then registerDevice and
 * getEndPointURLs, then getServiceDoc and getMetaDataDocument, and only then getPOItemsCollection
 * followed by GetPOItems, because each step relies on state the one before it stored. Each network
 * method sends a one-request bundle with this object as listener and polls the static
 * isDataAvailable flag until onSuccess or onError raises it. onSuccess picks a branch from the
 * request URL suffix, parses the body and fills the shared static cache. Failures go into the
 * single errorMessage field, which every Boolean method reads for its result.
 */
package com.brivatec.odata;

import android.content.Context;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.PurchaseOrderItemsBO;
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
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class POItemsModel extends Observable implements ISDMNetListener{

	
	protected static String SUP_HOST;
	protected static String SUP_PORT;
	protected static String SUP_USERNAME;
	protected static String SUP_ACTCODE;
	
	protected static String GW_USERNAME;
	protected static String GW_PASSWORD;
	/**
	 * Passed as the application name to both LiteUserManager.initInstance and
	 * LiteMessagingClient.initInstance, while SUP_COMPANYID is the third argument of
	 * setConnectionProfile.
	 */
	protected static final String SUP_APPLICATION = "MobileWorkList";
	protected static final String SUP_COMPANYID = "0";
	
	/**
	 * Base URL that getEndPointURLs sets; every request URL is this value plus "/" and a suffix,
	 * so it must be set before any network method runs.
	 */
	protected String serviceDocPath;
	protected String sup_pushEndpoint;

	private ISDMODataEntry[] entries = null;
	private String sup_deviceId = null;
	private String sup_appId = null;
	private String subId = null;
	/**
	 * Href of the first link of the cached subscription entry, set by setSubscription;
	 * deleteSubscription and onSuccess treat null as no active subscription.
	 */
	private String subURLSuffix = null;
	/**
	 * Stays null while all goes well; once any step stores a message, every later Boolean result
	 * is false, because nothing in this class sets it back to null.
	 */
	private String errorMessage = null;
	
	/**
	 * Appended to serviceDocPath for the schema request; onSuccess recognises that response by
	 * this suffix.
	 */
	static final String METADATA = "$metadata";

	SessionManager session;
	/**
	 * Holds the session values read under the keys nw_user, nw_password, host, port, user_name and
	 * act_code by setParameters and registerDevice.
	 */
	HashMap<String,String> user;
		
	/**
	 * Refers to the first instance ever constructed; later constructors leave it unchanged.
	 */
	private static POItemsModel self = null;

	/**
	 * Static, so all instances share one logger, parser, cache and request manager; the set
	 * methods build most of them only while they are still null.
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

	private static LiteUserManager lurm = null;
	private static LiteMessagingClient lm = null;

	/**
	 * Handshake between a caller blocked in a wait loop and the listener callbacks; volatile makes
	 * a write from the callback thread visible to the polling thread.
	 */
	public static volatile boolean isDataAvailable = false;


	private Context mApplicationContext;
	public POItemsModel(Context mApplicationContext) {

		if (self == null) {
			self = POItemsModel.this;
		}	
		this.mApplicationContext = mApplicationContext; 

	}

	/**
	 * Order matters: the logger comes first because every later step logs through it, preferences
	 * must exist before the parser and cache that take them, and parameters before the request
	 * manager that is built with them. The result also reflects errors recorded by earlier calls.
	 */
	public Boolean initialiseSDMObjects() {
				
		session = new SessionManager(this
						.mApplicationContext);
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
		
		final String TAG = "setLogger()";
		
		if(logger == null) {
			logger = new SDMLogger();	
			logger.logToAndroid(true);
			logger.logFullLocation(true);
			logger.e("initialiseSDMObjects", "Initialising SDM Objects");
			logger.e(TAG, "Creating SDMLogger");
		}
		
	}
	
	private void setPreferences() {
		final String TAG = "setPreferences()";
		if(preferences == null) {
			logger.e(TAG, "Creating SDMPreferences");
			preferences = new SDMPreferences(this.mApplicationContext, logger);
			try {
				// A failure here is recorded but initialisation continues, so the parser and cache
				// are still built with these preferences.
				preferences.setIntPreference("SDM_LOG_LEVEL", 1);
			} catch (SDMPreferencesException e) {
				logger.e(TAG, "Can't set preference", e);
				setErrorMessage("SDMPrefrence Error");
			}
		}
	}

	private void setParser() {
		final String TAG = "setParser()";
		if(parser == null) {
			try {
				logger.e(TAG, "Creating SDMParser");
				// On SDMParserException the parser stays null and the error message makes
				// initialiseSDMObjects return false.
				parser = new SDMParser(preferences, logger);
			} catch (SDMParserException e) {
				logger.e(TAG, "Error in initializing the SDMParser!", e);
				setErrorMessage("SDMParser Error");
			}
		}
	}


	/**
	 * Always ends with a new SDMCache in the static field: the assignment after the null check
	 * replaces any cache that existed, so entries cached before a re-initialisation are no longer
	 * reachable here.
	 */
	private void setCache() {
		final String TAG = "setCache()";
		if(cache == null) {
			logger.e(TAG, "Creating SDMCache");
			cache = new SDMCache(preferences, logger);
		}
		cache = new SDMCache(preferences, logger);
	}
	
	private void setRequestManager() {
		final String TAG = "setRequest Manager()";
		if(requestmanager == null) {
			logger.e(TAG, "Creating SDMRequest Manager");
			// Must run after setParameters so the shared parameters object is non-null when the
			// manager is built; the manager is only built once.
			requestmanager = new SDMRequestManager(logger, preferences, parameters, 4);
		}
	}

	private void setParameters() {
		final String TAG = "setParameters()";
		if(parameters == null) {
			logger.e(TAG, "Creating SDMConnectivityParameters");
			parameters = new SDMConnectivityParameters();
		}
		// Credentials are refreshed on every call, so the current user's name and password are used.
		parameters.setUserName(user.get("nw_user"));
		parameters.setUserPassword(user.get("nw_password"));
	}
	
	// Supportability - Register Device
	public String registerDevice() {
		
		String returnMsg = "success";

		logger.d("Model registerDevice()","registerDevice() Start");
		
		try {
				logger.d("Model registerDevice()", "get LiteUserManager");
				LiteUserManager.initInstance(mApplicationContext, SUP_APPLICATION);
				lurm = LiteUserManager.getInstance();
		
					if (lurm.isRegistered()) {
						logger.e("Model registerDevice()", "Device IS already registered");
						LiteMessagingClient.initInstance(mApplicationContext,SUP_APPLICATION);
						lm = LiteMessagingClient.getInstance();
						sup_appId = lm.getAppName();
						lm.startClient();
						lm.doPushRegistration(this);
						sup_deviceId=lm.getDeviceID();
					} else {
						logger.e("Model registerDevice()","Device NOT yet Registered");
						lurm.clearServerVerificationKey();
						// Integer.parseInt throws NumberFormatException when the stored port is
						// missing or not numeric; the catch below turns that into a failed
						// registration.
						lurm.setConnectionProfile(user.get("host"), Integer.parseInt(user.get("port")), SUP_COMPANYID);
						lurm.registerUser(user.get("user_name"), user.get("act_code"));
						LiteMessagingClient.initInstance(mApplicationContext,SUP_APPLICATION);
						lm = LiteMessagingClient.getInstance();
						sup_deviceId = lm.getDeviceID();
						lm.doPushRegistration(this);
					}

		} catch (Exception e) {
				logger.e("Model registerDevice()", "Device registration error", e);
				setErrorMessage("Registration Failed");
				returnMsg = e.toString();
				return returnMsg;
		}
		logger.d("Model registerDevice()", "Registration complete");
		return returnMsg;
	}

	// Supportability - Read application and push endpoints
	public Boolean getEndPointURLs() {
		// Both lookups always run, even when the first one fails, and the result is false if
		// either of them, or any earlier step, stored an error.
		serviceDocPath = getAppEndPointURL();
		sup_pushEndpoint = getPushEndPointURL();
		return (errorMessage == null) ? true : false;
	}

	private String getAppEndPointURL() {
		
		String appEndPoint = "";
		try {
				LiteAppSettings las = new LiteAppSettings();
				appEndPoint = las.getApplicationEndPoint();
				logger.d("Model getAppEndPoint()", "Application Endpoint found -"
						+ appEndPoint);
		} catch (Exception e) {
				logger.e("Model getAppEndPoint()", "Application Endpoint error", e);
				setErrorMessage("App Endpoint Error");
		}
		// An empty endpoint counts as an error even when no exception was thrown, so the caller
		// cannot go on with a blank base URL.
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
			logger.d("Model getPushEndPoint()","Push Endpoint found -" + PushEndpoint);
		} catch (Exception e) {
				logger.e("Model getPushEndPoint()", "Push Endpoint error", e);
				setErrorMessage("Push Endpoint Error");
		}
		return PushEndpoint;
	}

	// SAP Gw - Get Service Document
	public Boolean getServiceDoc() {
		
		logger.d("Model getServiceDoc()","getServiceDoc() Start");
		isDataAvailable = false;
		ISDMBundleRequest requests = new SDMBundleRequest();
		ISDMRequest sdrequest = buildRequest(serviceDocPath + "/", this, ISDMRequest.REQUEST_METHOD_GET,
				null);
		requests.addRequest(sdrequest);
		requestmanager.makeRequest(requests);
		// The loop exits only once onSuccess or onError raises the static isDataAvailable flag,
		// checking once a second. The calling thread is blocked meanwhile. The flag is reset before sending and
		// again after waking so the next request starts from false.
		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i("Model getServiceDoc()","IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isDataAvailable = false;
		return (errorMessage == null) ? true : false;
	}

	// SAP Gw - Get Metadata
	public Boolean getMetaDataDocument() {
		
		isDataAvailable = false;
		
		logger.d("Model getMetaDataDoc()","getMetaDataDocument() - Start");
		
		ISDMBundleRequest requests = new SDMBundleRequest();
		ISDMRequest screquest = buildRequest(serviceDocPath + "/" + METADATA,
				this, ISDMRequest.REQUEST_METHOD_GET, null);
		requests.addRequest(screquest);
		requestmanager.makeRequest(requests);
		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i("Model getMetaDataDoc()","IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isDataAvailable = false;
		return (errorMessage == null) ? true : false;
	}

	// SAP Gw - Get the given PO items collection
	public Boolean getPOItemsCollection(String collection) {
		
		logger.d("Model getFlightCollection()","getFlightCollection() Start");
		isDataAvailable = false;
		ISDMBundleRequest requests = new SDMBundleRequest();
		ISDMRequest flightrequest = buildRequest(serviceDocPath + "/"
				+ collection,this, ISDMRequest.REQUEST_METHOD_GET, null);
		requests.addRequest(flightrequest);
		requestmanager.makeRequest(requests);
		while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i("Model getFlightCollection()","IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isDataAvailable = false;
		return (errorMessage == null) ? true : false;
	}

	// Cache - Get first UserListCollection entry
	public ISDMODataEntry getFlightEntry() {
		
		logger.d("Model getFlightEntry()","getFlightEntry() Start");
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("UserListCollection");
		if (allEntries != null && allEntries.size() > 0) {
			logger.d("Model getFlightEntry()", "getFlightEntry() Returning Entry");
			logger.d("Model getFlightEntry()","getFlightEntry() End");
			return allEntries.get(0);

		} else {
			logger.e("Model getFlightEntry()","getFlightEntry() Returning NULL");
			logger.d("Model getFlightEntry()","getFlightEntry() End");
			return null;
		}
	}

	// Cache - Get all PO items
	public ArrayList<PurchaseOrderItemsBO> GetPOItems() {
		ArrayList<PurchaseOrderItemsBO> items = new ArrayList<PurchaseOrderItemsBO>() ;
		GlobalBO.getPOItemURL();
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries(GlobalBO.getPOItemURL());
		if (allEntries == null) {
			return items;
		}
		
		for (ISDMODataEntry Countitems : allEntries) {
			PurchaseOrderItemsBO item = new PurchaseOrderItemsBO();
			
			if (notEmpty(Countitems.getPropertyValue("PONumber"))) {
				item.setPONumber(Countitems.getPropertyValue("PONumber"));
			} else {
				item.setPONumber("");
			}
			if (notEmpty(Countitems.getPropertyValue("LineItem"))) {
				item.setLineItem(Countitems.getPropertyValue("LineItem"));
			} else {
				item.setLineItem("");
			}
			if (notEmpty(Countitems.getPropertyValue("MaterialDesc"))) {
				item.setMaterialDesc(Countitems.getPropertyValue("MaterialDesc"));
			} else {
				item.setMaterialDesc("");
			}
			
			if (notEmpty(Countitems.getPropertyValue("Quantity"))) {
				// Quantity is parsed as a double and truncated toward zero, so "12.750" gives
				// 12.75 and then "12". A value that is not numeric throws NumberFormatException
				// out of this method.
				String Quantity =Countitems.getPropertyValue("Quantity");
				Double d1=Double.parseDouble(Quantity);
				int d2 = (int) d1.intValue();
				item.setQuantity(""+d2);
			} else {
				item.setQuantity("");
			}
			
			if (notEmpty(Countitems.getPropertyValue("BaseUOM"))) {
				item.setBaseUOM(Countitems.getPropertyValue("BaseUOM"));
			} else {
				item.setBaseUOM("");
			}
			if (notEmpty(Countitems.getPropertyValue("BaseUOMText"))) {
				item.setBaseUOMText(Countitems.getPropertyValue("BaseUOMText"));
			} else {
				item.setBaseUOMText("");
			}
			if (notEmpty(Countitems.getPropertyValue("NetValue"))) {
				// NetValue is formatted with two decimals, so "1234.5" gives "1234.50"; the
				// separator comes from the default locale's DecimalFormat symbols.
				String amount = Countitems.getPropertyValue("NetValue");
				Double d = Double.parseDouble(amount);
				DecimalFormat df = new DecimalFormat("0.00");
				item.setNetValue(df.format(d));
			} else {
				item.setNetValue("");
			}
			
				if (notEmpty(Countitems.getPropertyValue("CurrencyKey"))) {
					item.setCurrencyKey(Countitems.getPropertyValue("CurrencyKey"));
				} else {
					item.setCurrencyKey("");
				}
				if (notEmpty(Countitems.getPropertyValue("MaterialGroup"))) {
					item.setMaterialGroup(Countitems.getPropertyValue("MaterialGroup"));
				} else {
					item.setMaterialGroup("");
				}
				if (notEmpty(Countitems.getPropertyValue("MaterialGroupDesc"))) {
					item.setMaterialGroupDesc(Countitems.getPropertyValue("MaterialGroupDesc"));
				} else {
					item.setMaterialGroupDesc("");
				}
				if (notEmpty(Countitems.getPropertyValue("PriceUnit"))) {
					item.setPriceUnit(Countitems.getPropertyValue("PriceUnit"));
				} else {
					item.setPriceUnit("");
				}
				if (notEmpty(Countitems.getPropertyValue("DeliveryDate"))) {
					item.setDeliveryDate(Countitems.getPropertyValue("DeliveryDate"));
				} else {
					item.setDeliveryDate("");
				}
				if (notEmpty(Countitems.getPropertyValue("GLAccount"))) {
					item.setGLAccount(Countitems.getPropertyValue("GLAccount"));
				} else {
					item.setGLAccount("");
				}
				if (notEmpty(Countitems.getPropertyValue("CostCenter"))) {
					item.setCostCenter(Countitems.getPropertyValue("CostCenter"));
				} else {
					item.setCostCenter("");
				}
			items.add(item);
		}
		
		return items;
	}
	
	/**
	 * Each call overwrites the previous message, so only the latest failure is kept.
	 */
	private void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public String getErrorMessage() {
		return errorMessage;
	}

	// SAP Gw - Send Subscription
	public void setSubscription() {
		
		logger.d("Model setSubscription()","setSubscription() Start");
		// Cleared before sending so that, while the reply is handled, onSuccess cannot take the
		// POST for a subscription delete.
		subURLSuffix = null;
		isDataAvailable = false;
		logger.d("Model setSubscription()","sup_pushEndpoint = " + sup_pushEndpoint);
		logger.d("Model setSubscription()","Creating Subscription Entry XML");
		SDMODataSubscriptionEntry subEntry = new SDMODataSubscriptionEntry(
				sup_pushEndpoint, "FlightCollection");
		subEntry.setSelect("*");
		subEntry.setFilter("");
		logger.d("Model setSubscription()", "sup_appId = "+ subEntry.getDeliveryAddress());
		String payload = subEntry.toXMLString();
		logger.i("Model setSubscription()", "Subscription Entry = "+ payload);
		logger.d("Model setSubscription()", "Sending Request");
		ISDMBundleRequest requests = new SDMBundleRequest();
		ISDMRequest subscriptionRequest = buildRequest(serviceDocPath + "/"
				+ "SubscriptionCollection", this, ISDMRequest.REQUEST_METHOD_POST, payload);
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
		logger.e("Model setSubscription()", "onClick isDataAvailable - Post Wait - " + isDataAvailable);
		isDataAvailable = false;
		logger.e("Model setSubscription()", "onClick isDataAvailable -" + isDataAvailable);

		logger.d("Model setSubscription()", "Subscription Data Available");
		List<ISDMODataEntry> allEntries = cache
				.getSDMODataEntries("SubscriptionCollection");
		logger.d("Model setSubscription()", "Subscription Data Retrieved");
		if (allEntries != null && allEntries.size() > 0) {
			int n = allEntries.size();
			ISDMODataEntry[] entrys = new ISDMODataEntry[0];
			for (int i = 0; i < n; i++) {
				ISDMODataEntry entry = allEntries.get(i);
				entry.getPropertyValues();
				subId = entry.getPropertyValue("ID");
				logger.i("Model setSubscription()", "String subscriptionLink = "+ subId);
				logger.i("Model setSubscription()", "String subscriptionLink = "+ ((ISDMODataLink)entry.getLinks().get(0)).getHref().toString());
				subURLSuffix = (((ISDMODataLink)entry.getLinks().get(0)).getHref());
				logger.i("Model setSubscription()", "String subscriptionLink = "+ subURLSuffix);
			}
		}
	}

	// SAP Gw - Delete Subscription
	public void deleteSubscription() {
		
		logger.e("Model deleteSubscription()","SubURLSuffic : " + subURLSuffix);
		if (subURLSuffix != null) {
			logger.d("Model deleteSubscription()","Subscription exists. Starting deletion");
			isDataAvailable = false;
			logger.d("Model deleteSubscription()","Subscribing to Flight");
			logger.d("Model deleteSubscription()", "Subscription Delete URL = "
					+ serviceDocPath + "/" + subURLSuffix);
			logger.e("Model deleteSubscription()", "onClick isDataAvailable - Pre Send" + isDataAvailable);
			ISDMBundleRequest requests = new SDMBundleRequest();
			ISDMRequest unSubRequest = buildRequest(serviceDocPath + "/"
					+ subURLSuffix, this, ISDMRequest.REQUEST_METHOD_DELETE, null);
			requests.addRequest(unSubRequest);
			requestmanager.makeRequest(requests);
			logger.d("Model deleteSubscription()", "Delete Subscription Sent");
			logger.e("Model deleteSubscription()", "onClick isDataAvailable - Post Send" + isDataAvailable);
			while (!isDataAvailable) {
				logger.d("Model deleteSubscription()",
						"Subscription Waiting Pattern : - " + isDataAvailable);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			logger.e("Model deleteSubscription()", "onClick isDataAvailable - Post Wait" + isDataAvailable);
			isDataAvailable = false;
			logger.d("Model deleteSubscription()", "Delete Subscription Complete");
		} else {
			logger.d("Model deleteSubscription()","Subscription does not exist. Delete not possible");
		}
	}

	// SMD Cache - Get Notification
	public ISDMODataEntry getNotifications() {
		
		logger.e("Model getNotifications()","Back in the Model! - Looking for notification from cache");
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("NotificationCollection");
		if (allEntries != null && allEntries.size() > 0) {
			return allEntries.get(0);
		} else {
			return null;
		}
	}

	// SDMConnectivity - Log a failed request
	private void logError(ISDMRequest rq, HttpResponse rp, ISDMRequestStateElement rse, String TAG, String msg) {
		
		String errorMsg = "Unknown error.";
		
		if(msg == null ) {
			msg = "";
		}
		
		switch(rse.getErrorCode()) {
			case 1:
				errorMsg = "HTTP error occured.";
				break;
				
			case 2:
				errorMsg = "Error in parsing the response from the server.";
				break;
				
			case 3:
				errorMsg = "Error in network connection.";
				break;
				
			case 4:
				errorMsg = "Authentication error.";
				break;
				
			case 5:
				errorMsg = "Error in mobile client!";
				break;
		}
		
		msg += " HTTP status: " + rse.getHttpStatusCode();
		msg += " " + errorMsg;
		
		Exception e = rse.getException();
		
		if(e != null) {
			logger.e(TAG, msg, e);
		} else {
			logger.e(TAG, msg);
		}
	}
	
	// SDMConnectivity - Build a network request (method 1 = GET, 2 = POST, 4 = DELETE)
	private final static ISDMRequest buildRequest(String rootUrl, ISDMNetListener listener, int method, String data) {
		logger.d("Model buildReqest", "buildRequest()");
		
		ISDMRequest ret = new SDMBaseRequest();
		
		if(method != 1) {
			Map<String,String> headers = new HashMap<String,String>();
			headers.put("x-requested-with", "XMLHttpRequest");
			
			ret.setHeaders(headers);
			
			if(data != null) {
				try {
					byte[] utf8Bytes = data.getBytes("UTF8");
					ret.setData(utf8Bytes);
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		
		ret.setRequestMethod(method);
		ret.setRequestUrl(rootUrl);
		ret.setListener(listener);
		logger.d("Model buildReqest", "buildRequest() OK");
		return ret;
	}


//  SDMConnectivity - Request failed
	@Override
	public void onError(ISDMRequest aRequest, HttpResponse aResponse, ISDMRequestStateElement aRequestStateElement) {
		String errorMsg = "Unknown Error";
								
		switch(aRequestStateElement.getErrorCode()) {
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
		}
		
		setErrorMessage(errorMsg);
		logError(aRequest, aResponse, aRequestStateElement,"Model onError", errorMsg);
		isDataAvailable = true;
	}
	
//  SDMConnectivity - Request succeeded or push event received
	@Override
	public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {
		
		  String entriesXML = null;

		  // The body is read unless the entity reports a length of 0. An unknown length (-1, as with
		  // chunked responses) is read too. An empty body leaves entriesXML null, and that null is
		  // what the branches below parse.
		  if (aResponse != null && aResponse.getEntity().getContentLength() != 0)
		  {
			 logger.d("Model onSuccess", "onSuccess() Response not empty -" + aResponse.toString());
			 logger.d("Model onSuccess", "onSuccess() Response not empty - Status -" + aResponse.getStatusLine().toString());
			 logger.d("Model onSuccess", "onSuccess() Response not empty - Content Length Size -" + aResponse.getEntity().getContentLength());
			  try 
			  {
				  entriesXML = EntityUtils.toString(aResponse.getEntity(), "UTF-8");
				  logger.i("Model onSuccess", "onSuccess() Response data - " + entriesXML.toString());
			  } 
			  catch (IOException e){
				  logger.e("Model onSuccess", "Entity conversion", e);
			  }
			  catch (ParseException e){
				  logger.e("Model onSuccess", "Entity conversion", e);
			  }
		}
		  logger.e("Model onSuccess", "onSuccess() Checking aRequest");

		  if (aRequest != null) 
		  {
				GlobalBO.getPOItemURL();
				logger.e("Model onSuccess", "onSuccess() aRequest - " + aRequest.getRequestUrl());
		  	 	
			  // Only this branch stores a parse failure in errorMessage, so getPOItemsCollection
			  // returns false on bad item data; entries stays null in that case.
			  if (aRequest.getRequestUrl().endsWith(GlobalBO.getPOItemURL()+"?")) {
				  logger.e("Model onSuccess", "Response Accepted - Flight Collection");
				  logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				  logger.d("Model onSuccess", "Response Data - " + entriesXML);
				  List<ISDMODataEntry> entries = null;
			      try {
			    	  entries = parser.parseSDMODataEntriesXML(entriesXML, ""+GlobalBO.getPOItemURL(), schema);
			    	  logger.d("Model onSuccess","FlightCollection - Done");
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
			        	  && (aResponse.getStatusLine().getStatusCode() == 201 || aResponse.getStatusLine().getStatusCode() == 204)) {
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
			        cache.setSDMODataEntries(entries);
				    isDataAvailable = true;
			  }
			  else if (subURLSuffix != null && aRequest.getRequestUrl().endsWith(subURLSuffix)) {
				  logger.e("Model onSuccess", "Response Accepted - Subscription Delete");
					  logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
					  cache.removeSDMODataEntries("SubscriptionCollection");
					  subURLSuffix = null;
					  isDataAvailable = true;	 
			  }
			  else if (aRequest.getRequestUrl().endsWith(METADATA)) {
				  logger.e("Model onSuccess", "Response Accepted - Metadata");

				  logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
			      logger.d("Model onSuccess", "Response Data - " + entriesXML);
			      
			      try {
				          // Reads the service document that an earlier service document reply
				          // cached, because the schema parser needs it.
				          serviceDocument = (SDMODataServiceDocument) cache.getSDMODataServiceDocument();
				          schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(entriesXML, serviceDocument);
				          cache.setSDMODataSchema(schema);
				          logger.e("Model onSuccess","Metadata - Done");
			        } catch (IllegalStateException e) {
			        		logger.w("Model onSuccess", "Cache may have been loaded meanwhile...");
			        } catch (IllegalArgumentException e) {
			        		logger.e("Model onSuccess", "Exception while parsing schema!", e);
			        } catch (SDMParserException e) {
			        		logger.e("Model onSuccess", "Exception while parsing schema!", e);
				    }
			      isDataAvailable = true;
			  }
			  else {
				  	logger.e("Model onSuccess", "Response Accepted - Service Document");
				  	logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				  	logger.i("Model onSuccess", "Response Data - " + entriesXML);
				  	
			      try {
				        serviceDocument = (SDMODataServiceDocument) parser
				            .parseSDMODataServiceDocumentXML(entriesXML);
				        cache.setSDMODataServiceDocument(serviceDocument);
				        logger.i("Model onSuccess","Service Document - Done");
			      } catch (IllegalStateException e) {
			        	logger.w("Model onSuccess", "Cache may have been loaded meanwhile...");
			      } catch (IllegalArgumentException e) {
			        	logger.e("Model onSuccess", "Exception while parsing service document!", e);
			      } catch (SDMParserException e) {
			        	logger.e("Model onSuccess", "Exception while parsing service document!", e);
			      }
			      isDataAvailable = true;
			  }
		  }
		  else {
			  logger.e("Model onSuccess", "Response Accepted - EVENT");
			  logger.i("Model onSuccess", "Response Data - " + entriesXML);
			  List<ISDMODataEntry> entries = null;
		      try {
		    	  entries = parser.parseSDMODataEntriesXML(entriesXML, "NotificationCollection", schema);
		    	  logger.d("Model onSuccess","Event - Done");
		    	} catch (IllegalArgumentException e) {
		    		logger.e("Model onSuccess", "Error parsing XML", e);
		        } catch (SDMParserException e) {
		        	logger.e("Model onSuccess", "Error parsing the response", e);
		        }
		        cache.setSDMODataEntries(entries);
			    isDataAvailable = true;
			    // Observable only notifies when its changed flag is set, so setChanged must come
			    // before notifyObservers for observers to learn of the event.
			    setChanged();
			    notifyObservers();
		  }
		  logger.e("Model onSuccess", "On Success - Finished");
	  }
	/**
	 * True only for a non-null string with at least one character; GetPOItems uses it to choose
	 * between the property value and "".
	 */
	public static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
