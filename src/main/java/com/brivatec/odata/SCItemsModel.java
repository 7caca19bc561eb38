/*
 * Wraps the SDM OData client and the Lite messaging client to register the device, look up the
 * application and push endpoints, and fetch the service document, the metadata and an item
 * collection, then maps the cached entries to SCItemsBO lists. Each fetch queues one asynchronous
 * request and then polls the shared static isDataAvailable flag once a second until onSuccess or
 * onError sets it. The calls depend on each other in order: initialiseSDMObjects, registerDevice,
 * getEndPointURLs, getServiceDoc, getMetaDataDocument, then getSCItemsCollection and GetSCItems.
 * Metadata parsing reads the service document from the cache, and entry parsing uses the static
 * schema that the metadata step builds. Pushed events arrive with no request and are passed on to
 * Observable observers.
 */
package com.brivatec.odata;

import android.content.Context;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.SCItemsBO;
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

public class SCItemsModel extends Observable implements ISDMNetListener {
	/**
	 * Set only by the first instance constructed; later instances leave it unchanged.
	 */
	private static SCItemsModel self = null;

	private Context mApplicationContext;
	
	/**
	 * The SDM helpers below are static, so they are created once per process and shared by every
	 * instance; each setter builds its object only while the field is still null.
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
	private static SDMConnectivityParameters parameters = null;
	
	protected static String GW_USERNAME;
	protected static String GW_PASSWORD;
	
	SessionManager session;
	HashMap<String, String> user;
	
	// Metadata
	static final String METADATA = "$metadata";
	
	protected static final String SUP_APPLICATION = "MobileWorkList";
	protected static final String SUP_COMPANYID = "0";

	protected static String SUP_HOST;	
	protected static String SUP_PORT;	
	protected static String SUP_ACTCODE;	
	protected static String SUP_USERNAME;
	
	/**
	 * Not read or written by any method here; parsed entries go straight into the shared cache
	 * instead.
	 */
	private ISDMODataEntry[] entries = null;
	
	/**
	 * Handshake between a waiting fetch method and the network callbacks. Each fetch clears it,
	 * and onSuccess or onError sets it. It is static, so only one fetch at a time can wait on it
	 * without one callback releasing another's loop.
	 */
	public static volatile boolean isDataAvailable = false;
	
	/**
	 * Filled by getEndPointURLs. Each fetch builds its URL from serviceDocPath, so it must be set
	 * before any request is made.
	 */
	protected String serviceDocPath;
	protected String sup_pushEndpoint;
	
	private String sup_deviceId = null; 
	private String sup_appId = null;
	private String subId = null;
	/**
	 * When not null, a successful response whose URL ends with this suffix is handled as a
	 * subscription delete; that branch clears it again.
	 */
	private String subURLSuffix = null;	
	/**
	 * Stays null until the first failure and is never reset in this class, so after any error
	 * every later Boolean result in this class is false.
	 */
	private String errorMessage = null;
	
    public SCItemsModel (Context applicationContext) {
        if (self == null) {
            self = this;
             }
        mApplicationContext = applicationContext;
    }

	/**
	 * Runs the setters in dependency order. The logger comes first because every other setter logs
	 * through it, preferences precede the parser and cache that take them, and parameters precede
	 * the request manager that is built with them. It returns false if any step recorded an error,
	 * or if one did earlier.
	 */
	public Boolean initialiseSDMObjects () {
		session = new SessionManager(mApplicationContext);
		// The setters below read credentials from this map, so it must be loaded before
		// setParameters runs.
		user = session.getUserDetails();
		setLogger();
        setPreferences();
        setParser();
        setCache();
        setParameters();
        setRequestManager();

		return (errorMessage == null);
	}
	
	private void setLogger() {
		String TAG = "setLogger()";
		if (logger == null) {
			logger = new SDMLogger ();
			logger.logToAndroid(true);
			logger.logFullLocation(true);
			logger.e ("initialiseSDMObjects", "Initialising SDM Objects");
			logger.e (TAG, "Creating SDMLogger");
		}
	}
	
	private void setPreferences() {
		String TAG = "setPreferences()";
		if (preferences == null) {
			logger.e(TAG, "Creating SDMPreferences");
			preferences = new SDMPreferences(mApplicationContext, logger);
			try {
				// A preference failure only records "SDMPrefrence Error"; the remaining setters
				// still run with the preferences object as created.
				preferences.setIntPreference("SDM_LOG_LEVEL", 1);
			} catch (SDMPreferencesException e) {
				logger.e(TAG, "Can't set preference", e);
				 setErrorMessage("SDMPrefrence Error");
			}
		}
	}
	
	private void setParser() {
		String TAG = "setParser()";
		if (parser == null) {
			try {
				logger.e (TAG, "Creating SDMParser");
				// If the constructor throws, parser stays null and the next call to
				// initialiseSDMObjects tries again.
				parser = new SDMParser(preferences, logger);
			} catch (SDMParserException e) {
				logger.e(TAG, "Error in initializing the SDMParser!", e);
				setErrorMessage("SDMParser Error");
			}
		}
	}
	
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
		if (requestmanager == null) {
			logger.e(TAG, "Creating SDMRequest Manager");
			// The last argument is passed straight to the SDMRequestManager constructor. The
			// manager keeps whatever parameters object exists at this point, and later
			// setParameters calls change that same object's credentials.
			requestmanager = new SDMRequestManager(logger,preferences,parameters, 4);
		}
	}
	
	private void setParameters() { 
		String TAG = "setParameters()";
		
		// Credentials are copied from the session on every call, so the current user's are used.
		if (parameters == null) {
			logger.e (TAG, "Creating SDMConnectivityParameters");
			parameters = new SDMConnectivityParameters();
		}
		parameters.setUserName(user.get("nw_user"));
		parameters.setUserPassword(user.get("nw_password"));
	}
	

	/**
	 * Returns "success", or the caught exception's toString() text, and sets "Registration Failed"
	 * on any exception. A port value that is not numeric fails Integer.parseInt and ends up in
	 * that catch.
	 */
	public String registerDevice () {
		String returnMsg = "success";
		logger.d("Model registerDevice()", "registerDevice() Start");
		try {
			
			logger.d("Model registerDevice()", "get LiteUserManager");
			
			LiteUserManager.initInstance(mApplicationContext, SUP_APPLICATION);
			lurm = LiteUserManager.getInstance();
			// A device that is already registered only needs its messaging client started and push
			// registration renewed; the app name is taken from the client.
			if (lurm.isRegistered() == true) {
				logger.e("Model registerDevice()", "Device IS already registered");
		        LiteMessagingClient.initInstance(mApplicationContext, SUP_APPLICATION);
		        lm = LiteMessagingClient.getInstance();
		        sup_appId = lm.getAppName();
				lm.startClient();
				lm.doPushRegistration(this);
				sup_deviceId = lm.getDeviceID();
			} else { 
				// A new device first gets a connection profile from the session's host, port and
				// company id, and then registers with the user name and activation code.
				logger.e("Model registerDevice()", "Device NOT yet Registered");
				lurm.clearServerVerificationKey();
				lurm.setConnectionProfile(user.get("host"), Integer.parseInt(user.get("port")), SUP_COMPANYID);
				lurm.registerUser(user.get("user_name"), user.get("act_code"));
		        LiteMessagingClient.initInstance(mApplicationContext, SUP_APPLICATION);
		        lm = LiteMessagingClient.getInstance();
		        sup_deviceId = lm.getDeviceID();
				lm.doPushRegistration(this);
			}
		}
		catch (Exception e) {
			logger.e("Model registerDevice()", "Device registration error", e);
			setErrorMessage("Registration Failed");
			returnMsg = e.toString();
			return returnMsg;
		}
		logger.d("Model registerDevice()", "Registration complete");
		return returnMsg;
	}	
		
	
	/**
	 * Both lookups run even if the first one fails. The result is false once either has set an
	 * error, or if an error was set earlier.
	 */
	public Boolean getEndPointURLs () {
		
		serviceDocPath = getAppEndPointURL();
		sup_pushEndpoint = getPushEndPointURL();
		return (errorMessage == null);
	}

	private String getAppEndPointURL () {
		String appEndPoint = "";
		try {
			LiteAppSettings las = new LiteAppSettings();
			appEndPoint = las.getApplicationEndPoint();
			logger.d("Model getAppEndPoint()", "Application Endpoint found -" + appEndPoint);
		}
		catch (Exception e) {
			logger.e("Model getAppEndPoint()", "Application Endpoint error", e);
			setErrorMessage("App Endpoint Error");
		}
		// A lookup that returns an empty string, not only one that throws, is treated as an error
		// for the application endpoint. The push endpoint lookup below has no such check.
		if (appEndPoint.length() <= 0) {
			logger.e("Model getAppEndPoint()", "Application Endpoint error");
			setErrorMessage("App Endpoint Error");
		}
		return appEndPoint;
	}
	
	private String getPushEndPointURL () {
		String PushEndpoint = "";
		try {
			LiteAppSettings las = new LiteAppSettings();
			PushEndpoint = las.getPushEndPoint();
			logger.d("Model getPushEndPoint()", "Push Endpoint found -" + PushEndpoint);
		}
		catch (Exception e) {
			logger.e("Model getPushEndPoint()", "Push Endpoint error", e);
			setErrorMessage("Push Endpoint Error");
		}
		return PushEndpoint;
	}
	
	/**
	 * The trailing "/" means the response URL matches none of the specific branches in onSuccess,
	 * so it falls to the final branch and is parsed as the service document. The method blocks the
	 * calling thread until a callback arrives; if interrupted, it restores the interrupt flag and
	 * returns false.
	 */
	public Boolean getServiceDoc () {
		logger.d("Model getServiceDoc()", "getServiceDoc() Start");
			isDataAvailable = false;
			ISDMBundleRequest requests =  new SDMBundleRequest();
	  		String url = serviceDocPath + "/";
		    ISDMRequest sdrequest = buildRequest (url, this,
		        ISDMRequest.REQUEST_METHOD_GET, null);
		    requests.addRequest(sdrequest);
		    requestmanager.makeRequest(requests);
		    while (!isDataAvailable) {
				try {
					Thread.sleep(1000);
					logger.i("Model getServiceDoc()", "IN WAITING PATTERN");
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					return false;
				}	
			}	
			// The flag is cleared again so that the next fetch starts from a known state.
			isDataAvailable = false;			
		return (errorMessage == null);
	}
	
	/**
	 * Must run after getServiceDoc, because the metadata branch in onSuccess parses the schema
	 * against the service document read from the cache. The URL ends with METADATA, which selects
	 * that branch.
	 */
	public Boolean getMetaDataDocument () {
		isDataAvailable = false;
    	logger.d("Model getMetaDataDoc()", "getMetaDataDocument() - Start");
		ISDMBundleRequest requests = new SDMBundleRequest();
  		String url = serviceDocPath + "/" + METADATA;
		ISDMRequest screquest = buildRequest (url, this,
	              ISDMRequest.REQUEST_METHOD_GET,null);
	    requests.addRequest(screquest);
	    requestmanager.makeRequest(requests);	       			
	    while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i("Model getMetaDataDoc()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return false;
			}	
		}
		isDataAvailable = false;
		return (errorMessage == null);
	}	
	
	/**
	 * The collection name is appended to the service path as given. For onSuccess to parse the
	 * response as SC items, the resulting URL must end with GlobalBO.getSCItemURL() followed by
	 * "?". Otherwise the response is handled by a later branch, such as the service-document one.
	 * Parsing uses the schema from getMetaDataDocument.
	 */
	public Boolean getSCItemsCollection (String collection) {
		
		logger.d("Model getFlightCollection()", "getFlightCollection() Start");
		
		isDataAvailable = false;
		ISDMBundleRequest requests =  new SDMBundleRequest();
	     String url = serviceDocPath + "/" + collection;
		ISDMRequest flightrequest = buildRequest (url, this,
	        ISDMRequest.REQUEST_METHOD_GET,null);
	    requests.addRequest(flightrequest);
	    requestmanager.makeRequest(requests);
	    
	    while (!isDataAvailable) {
			try {
				Thread.sleep(1000);
				logger.i("Model getFlightCollection()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return false;
			}	
	    }
		isDataAvailable = false;

	    return (errorMessage == null);
	}	
	
	/**
	 * Reads the cached "UserListCollection" entries and returns the first one, or null when the
	 * collection is missing or empty.
	 */
	public ISDMODataEntry getFlightEntry() {

		ISDMODataEntry entry = null;
		logger.d("Model getFlightEntry()", "getFlightEntry() Start");
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("UserListCollection");
		if ((allEntries != null) && (allEntries.size() > 0)) {
			logger.d("Model getFlightEntry()", "getFlightEntry() Returning Entry");
			entry = allEntries.get(0);
		}
		else {
			logger.e("Model getFlightEntry()", "getFlightEntry() Returning NULL");
		}
		logger.d("Model getFlightEntry()", "getFlightEntry() End");
		return entry;
	}	

	/**
	 * Returns an empty list when the cache holds nothing under GlobalBO.getSCItemURL(). Otherwise
	 * it builds one SCItemsBO per entry, in cache order, with every missing or empty property set
	 * to "".
	 */
	public ArrayList<SCItemsBO> GetSCItems ( ) {
		SCItemsBO item = null;
		
		ArrayList<SCItemsBO> items = new ArrayList<SCItemsBO>();
		
		List<ISDMODataEntry> allEntries = cache.getSDMODataEntries(GlobalBO.getSCItemURL());
		if (allEntries == null) {
			return items;
		}
		
		for (ISDMODataEntry Countitems : allEntries ){
			
			item = new SCItemsBO();
			
			if (notEmpty(Countitems.getPropertyValue("QUANTITY"))) {
				String Quantity = Countitems.getPropertyValue("QUANTITY");
				// A quantity is truncated toward zero: "3.700" parses to 3.7, and intValue gives
				// 3, stored as "3". A value that is not numeric throws NumberFormatException out
				// of this method.
				Double d1= Double.parseDouble(Quantity);
				int d2 = d1.intValue();
				item.setQUANTITY(""+d2);
            } else {
            	item.setQUANTITY("");	
            }
			
			
			if (notEmpty(Countitems.getPropertyValue("SCNumber")))
				item.setSCNumber(Countitems.getPropertyValue("SCNumber"));
			else
				item.setSCNumber("");
			if (notEmpty(Countitems.getPropertyValue("LineNo")))
				item.setLineNo(Countitems.getPropertyValue("LineNo"));
			else
				item.setLineNo("");
			if (notEmpty(Countitems.getPropertyValue("ProductID")))
				item.setProductID(Countitems.getPropertyValue("ProductID"));
			else
				item.setProductID("");
			if (notEmpty(Countitems.getPropertyValue("Description")))
				item.setDescription(Countitems.getPropertyValue("Description"));
			else
				item.setDescription("");
			if (notEmpty(Countitems.getPropertyValue("CategText")))
				item.setCategText(Countitems.getPropertyValue("CategText"));
			else
				item.setCategText("");
			if (notEmpty(Countitems.getPropertyValue("Unit")))
				item.setUnit(Countitems.getPropertyValue("Unit"));
			else
				item.setUnit("");
			if (notEmpty(Countitems.getPropertyValue("MatGroup")))
				item.setMatGroup(Countitems.getPropertyValue("MatGroup"));
			else
				item.setMatGroup("");
			if (notEmpty(Countitems.getPropertyValue("Price"))) {	    
	    		String amount = Countitems.getPropertyValue("Price");
	    		Double d =Double.parseDouble(amount);
	    		// Prices are rounded to two decimals: "12.5" gives "12.50" and "1234.567" gives
	    		// "1234.57". The decimal separator follows the device's default locale.
	    		DecimalFormat df = new DecimalFormat("0.00");
				item.setPrice(df.format(d));
            } else {
            	item.setPrice("");	
            }		
			if (notEmpty(Countitems.getPropertyValue("GrossPrice"))) {	    
	    		String amount = Countitems.getPropertyValue("GrossPrice");
	    		Double d =Double.parseDouble(amount);
	    		DecimalFormat df = new DecimalFormat("0.00");
				item.setGrossPrice(df.format(d));
            } else {
            	item.setGrossPrice("");	
            }		
			
			if (notEmpty(Countitems.getPropertyValue("Currency")))
				item.setCurrency(Countitems.getPropertyValue("Currency"));
			else
				item.setCurrency("");
			if (notEmpty(Countitems.getPropertyValue("DevDate")))
				item.setDevDate(Countitems.getPropertyValue("DevDate"));
			else
				item.setDevDate("");
			if (notEmpty(Countitems.getPropertyValue("AccCat")))
				item.setAccCat(Countitems.getPropertyValue("AccCat"));
			else
				item.setAccCat("");
			if (notEmpty(Countitems.getPropertyValue("GLAcct")))
				item.setGLAcct(Countitems.getPropertyValue("GLAcct"));
			else
				item.setGLAcct("");
			if (notEmpty(Countitems.getPropertyValue("CostCenter")))
				item.setCostCenter(Countitems.getPropertyValue("CostCenter"));
			else
				item.setCostCenter("");
			if (notEmpty(Countitems.getPropertyValue("OrderNO")))
				item.setOrderNO(Countitems.getPropertyValue("OrderNO"));
			else
				item.setOrderNO("");
			if (notEmpty(Countitems.getPropertyValue("WBS")))
				item.setWBS(Countitems.getPropertyValue("WBS"));
			else
				item.setWBS("");
			if (notEmpty(Countitems.getPropertyValue("AssetNO")))
				item.setAssetNO(Countitems.getPropertyValue("AssetNO"));
			else
				item.setAssetNO("");
			if (notEmpty(Countitems.getPropertyValue("Network")))
				item.setNetwork(Countitems.getPropertyValue("Network"));
			else
				item.setNetwork("");
			if (notEmpty(Countitems.getPropertyValue("AcccatDesc")))
				item.setAcccatDesc(Countitems.getPropertyValue("AcccatDesc"));
			else
				item.setAcccatDesc("");
			
			items.add(item);
			
		}
	
		return items;
	}
	
	/*
	 * Error Handling
	 */

	public String getErrorMessage() {
		return errorMessage; 
	}

	/**
	 * Later errors overwrite earlier ones, so getErrorMessage reports only the most recent
	 * failure.
	 */
	private void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage; 
	}
	
	/**
	 * Builds one log line from the caller's message, the HTTP status and a description of the
	 * error code. For example, msg "Network Error" with code 3 and status 503 becomes "Network
	 * Error HTTP status: 503 Error in network connection.". A null msg is treated as empty.
	 */
	private void logError(ISDMRequest rq,
		      HttpResponse rp,
		      ISDMRequestStateElement rse,String TAG, String msg) {
		if (msg == null) {
			msg = "";
		}
		
		// error codes reported by the request state element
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
    // Add the HTTP status code -- if available
    msg = msg + " HTTP status: " + rse.getHttpStatusCode();

    // Add the error code
    msg = msg + " " + errorCode;
    // The exception, when the state element has one, is logged along with its stack trace.
    Exception e = rse.getException();
    if (e != null) {
      logger.e(TAG, msg, e);
    }
    else {
      logger.e(TAG, msg);
    }
	}

/*
 * Request section
 */	
	
	private final static ISDMRequest buildRequest (String url, ISDMNetListener listener, int requestMethod, String payload) {
		// Static, so it can only use static fields such as logger, which setLogger must already
		// have created.
		logger.d("Model buildReqest", "buildRequest()");
		ISDMRequest ret = new SDMBaseRequest();
		// request method 1 is GET; other methods carry headers and payload
		if (ISDMRequest.REQUEST_METHOD_GET != requestMethod) {
	  		// Only requests that are not GET get the header and the UTF-8 payload; a GET request
	  		// is sent with no body even if one is passed.
	  		Map<String, String> headers = new HashMap<String, String>();
		    headers.put(	"x-requested-with", "XMLHttpRequest");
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
	 * Maps the error code to a short text and records it before releasing the waiting fetch. The
	 * order lets the fetch's final errorMessage check see the failure and return false.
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
		logError(aRequest, aResponse, aRequestStateElement, "Model onError", errorMsg);
		isDataAvailable = true;
	}

	@Override
	public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {
		String entriesXML = null; 
		
		// entriesXML stays null when there is no response, no entity, or the entity reports zero
		// length. getContentLength is negative when the length is unknown, and such a body is
		// still read.
		if ((aResponse != null) && (aResponse.getEntity() != null) && (aResponse.getEntity().getContentLength() != 0)) {
			logger.d("Model onSuccess", "onSuccess() Response not empty -" + aResponse.toString());
			logger.d("Model onSuccess", "onSuccess() Response not empty - Status -" + aResponse.getStatusLine().toString());
			logger.d("Model onSuccess", "onSuccess() Response not empty - Content Length Size -" + aResponse.getEntity().getContentLength());
		    
			try {
				entriesXML = EntityUtils.toString(aResponse.getEntity(),"UTF-8");
				logger.i("Model onSuccess", "onSuccess() Response data - " + entriesXML.toString());
			} catch (IOException e) {
				logger.e("Model onSuccess", "Entity conversion", e);
			} catch (ParseException e) {
				logger.e("Model onSuccess", "Entity conversion", e);
			}
		}
		
		// The branches below are chosen by the suffix of the request URL, checked in order: SC
		// items, subscription create, subscription delete, metadata, and then the service document
		// for anything else. A null request is treated as a pushed event.
		logger.e("Model onSuccess", "onSuccess() Checking aRequest");
		if (aRequest != null) {
			logger.e("Model onSuccess", "onSuccess() aRequest - " + aRequest.getRequestUrl());
			
			// The items branch needs the exact "?" ending. If parsing fails, the error is recorded
			// and entries stays null, and that value is still passed to the cache.
			if (aRequest.getRequestUrl().endsWith(GlobalBO.getSCItemURL() + "?")) {
				logger.e("Model onSuccess", "Response Accepted - Flight Collection");
				logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());							
				logger.d("Model onSuccess", "Response Data - " + entriesXML);
				List<ISDMODataEntry> entries = null;
				try {
					entries = parser.parseSDMODataEntriesXML(entriesXML, GlobalBO.getSCItemURL() + "" , schema);
					logger.d("Model onSuccess", "FlightCollection - Done");
				}
				catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Error parsing XML", e);
					setErrorMessage("Parse Error");
				} catch (SDMParserException e) {
					logger.e("Model onSuccess", "Error parsing the response", e);
					setErrorMessage("Parse Error");
				}
				cache.setSDMODataEntries(entries);				
				isDataAvailable = true;
			}
			else if (aRequest.getRequestUrl().endsWith("SubscriptionCollection") && 
					(aResponse.getStatusLine().getStatusCode()==201 || aResponse.getStatusLine().getStatusCode()==204)) {
				// Reached only when the URL ends with "SubscriptionCollection" and the status is
				// 201 or 204. With another status, the URL falls through to the later checks and,
				// unless it matches one of them, is parsed as a service document.
				logger.e("Model onSuccess", "Response Accepted - Subscription");
				logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());							
				logger.i("Model onSuccess", "Response Data - " + entriesXML);
				List<ISDMODataEntry> entries = null;
				try {
					logger.d("Model onSuccess", "Subscription Entries adding to cache");
					entries = parser.parseSDMODataEntriesXML(entriesXML, "SubscriptionCollection" , schema);
					logger.d("Model onSuccess", "Subscription Entries added to cache");
				}
				catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Error parsing XML", e);
				} catch (SDMParserException e) {
					logger.e("Model onSuccess", "Error parsing the response", e);
				}
				cache.setSDMODataEntries(entries);				
				isDataAvailable = true;
			}
			else if (subURLSuffix != null && aRequest.getRequestUrl().endsWith(subURLSuffix)) {
				// Removes the cached subscriptions and clears the suffix so that only one delete
				// response matches.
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
					// The service document cached by the earlier service-document response is
					// needed here. The schema is stored both in the static field, which the entry
					// parsers use, and in the cache.
					serviceDocument = (SDMODataServiceDocument) cache.getSDMODataServiceDocument();
					schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(entriesXML, serviceDocument);
					cache.setSDMODataSchema(schema);
					logger.e("Model onSuccess", "Metadata - Done");
				}
				catch (IllegalStateException e) {
					logger.w("Model onSuccess", "Cache may have been loaded meanwhile...");
					setErrorMessage("Parse Error");
				}
				catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Exception while parsing schema!", e);
					setErrorMessage("Parse Error");
				}
				catch (SDMParserException e) {
					logger.e("Model onSuccess", "Exception while parsing schema!", e);
					setErrorMessage("Parse Error");
				}
				isDataAvailable = true;
			}
			else {
				logger.e("Model onSuccess", "Response Accepted - Service Document");
				logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());							
				logger.i("Model onSuccess", "Response Data - " + entriesXML);
			
				// Parse failures here are only logged and set no error message, so getServiceDoc
				// can return true without a usable service document.
				try {
					 serviceDocument = (SDMODataServiceDocument) parser.parseSDMODataServiceDocumentXML(entriesXML);
					 cache.setSDMODataServiceDocument(serviceDocument);
					 logger.i("Model onSuccess", "Service Document - Done");
				}
				catch (IllegalStateException e) {
					logger.w("Model onSuccess", "Cache may have been loaded meanwhile...");
				}
				catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Exception while parsing service document!", e);
				} catch (SDMParserException e) {
					logger.e("Model onSuccess", "Exception while parsing service document!", e);
				}
				isDataAvailable = true;
			}
		}
		else {
			// A response with no request is handled as a server push, and its body is parsed as
			// "NotificationCollection" entries.
			logger.e("Model onSuccess", "Response Accepted - EVENT");
			logger.i("Model onSuccess", "Response Data - " + entriesXML.toString());
			List<ISDMODataEntry> entries = null;
			try {
				entries = parser.parseSDMODataEntriesXML(entriesXML, "NotificationCollection" , schema);
				logger.d("Model onSuccess", "Event - Done");
			}
			catch (IllegalArgumentException e) {
				logger.e("Model onSuccess", "Error parsing XML", e);
			} catch (SDMParserException e) {
				logger.e("Model onSuccess", "Error parsing the response", e);
			}
			cache.setSDMODataEntries(entries);				
			isDataAvailable = true;
			
			// Observable only notifies observers after setChanged, so both calls are needed for
			// observers to learn about the new event entries.
			setChanged();
			notifyObservers();

		}
		logger.e("Model onSuccess", "On Success - Finished");
	}
	
	/**
	 * Returns false for null and for "", and true for any other string, including whitespace.
	 */
	public static boolean notEmpty(String s) {
		return (( s != null )&&( s.length() > 0 ));
	}
	

}
