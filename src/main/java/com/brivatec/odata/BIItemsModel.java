/*
 * Fetches OData documents through the SDM request manager and turns cached entries into BIItemsBO
 * objects for display. initialiseSDMObjects must run first to build the shared logger,
 * preferences, parser, cache, parameters and request manager. getEndPointURLs then fills
 * serviceDocPath. getServiceDoc, getMetaDataDocument and getBIItemsCollection each send one GET
 * and poll isDataAvailable until onSuccess or onError sets it. onSuccess routes each response by
 * the request URL's suffix into the cache, keeping the service document and schema in static
 * fields. The service document must be loaded before metadata, and the schema before the item
 * collection, because each parse reads the previous result.
 */
package com.brivatec.odata;

import android.content.Context;

import com.brivatec.bo.BIItemsBO;
import com.brivatec.bo.GlobalBO;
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
 * Observers are notified only from the branch of onSuccess that handles a response without a
 * request; request responses are reported through the boolean results and getErrorMessage instead.
 */
@SuppressWarnings({ "deprecation", "unused" })
public class BIItemsModel extends Observable implements ISDMNetListener {

	protected static final String SUP_APPLICATION = "MobileWorkList";

	protected static final String SUP_COMPANYID = "0";
	// Appended to serviceDocPath for the metadata request, and matched as a URL suffix in
	// onSuccess to recognise that response.
	static final String METADATA = "$metadata"; 
	protected static String SUP_HOST; 
	protected static String SUP_PORT;
	protected static String SUP_USERNAME;
	protected static String  SUP_ACTCODE;

	protected static String GW_USERNAME; 
	protected static String GW_PASSWORD;

	// Holds the first instance constructed; later constructors leave it unchanged.
	private static BIItemsModel self = null;

	// Handshake flag between the caller thread and the listener callbacks. Each get method clears
	// it, sends, polls until a callback sets it true, then clears it again. It is volatile so the
	// polling thread sees the callback's write. Because there is one flag, only one request may be
	// outstanding at a time.
	public static volatile boolean isDataAvailable = false;

	private String sup_deviceId;

	private String sup_appId;

	protected String sup_pushEndpoint;

	protected String serviceDocPath;

	private String subId;

	// When non-null and a request URL ends with it, onSuccess treats the response as a
	// subscription delete and resets this to null.
	private String subURLSuffix;

	// Null means the last step succeeded; each public step clears it on entry, and its boolean
	// result is whether it is still null at the end.
	private String errorMessage;

	private ISDMODataEntry[] entries;

	// These SDM objects are static, so every instance in the process shares them; schema and
	// serviceDocument are filled later by onSuccess.
	private static SDMConnectivityParameters parameters;
	private static SDMLogger logger;
	private static SDMCache cache ;
	private static SDMParser parser;
	private static SDMRequestManager requestmanager ;
	private static SDMPersistence persistence;
	private static SDMPreferences preferences;
	private static SDMODataSchema  schema ;
	private static SDMODataServiceDocument serviceDocument;
	private static LiteUserManager lurm ;
	private static LiteMessagingClient lm ;
	 private Context mApplicationContext;
	 HashMap<String, String> user;
	 
	 SessionManager session;

	 
	// Only stores the context; nothing else works until initialiseSDMObjects has been called,
	// because the logger and request manager start out null.
	public BIItemsModel(Context applicationContext) {
		super();
		if (self == null) {
			self = this;
		}
		mApplicationContext=applicationContext;
		
		
	}

	// Order matters. The logger comes first because every later step logs through it. Preferences
	// must exist before the parser and the cache, which take them as arguments. Parameters must
	// exist before the request manager, which is built from them. The parser, preferences,
	// parameters and request manager are static, so they are built only on the first call in the
	// process. Returns false if an error is set during this call.
	public Boolean initialiseSDMObjects() {
		// Cleared so an error from an earlier call cannot make this call return false.
		setErrorMessage(null);

			
		session = new SessionManager(mApplicationContext);
		
		 // Must be loaded before setParameters, which reads nw_user and nw_password from this map.
		 user = session.getUserDetails();
		 
		setLogger();
		setPreferences();
		setParser();
		setCache();
		setParameters();
		setRequestManager();
		if(errorMessage == null)
			return true;
		else
			return false;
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
				// The log level is set only when preferences are first created. If this fails,
				// preferences stays non-null, so a later initialise call skips this step and can
				// return true.
				preferences.setIntPreference("SDM_LOG_LEVEL", 1);
			} catch (SDMPreferencesException e) {
				logger.e(TAG, "Can't set preference", e);
				setErrorMessage("SDMPrefrence Error");
			}
		}
	}
	private void setCache() {
		String TAG = "setCache()";
		if (cache == null) {
			logger.e(TAG, "Creating SDMCache");
			cache  = new SDMCache(preferences, logger);
		cache = new SDMCache(preferences, logger);
		}
	}
	private void setParser() {
		String TAG = "setParser()";
		// If the constructor throws, parser stays null, so a later initialiseSDMObjects call tries
		// to build it again.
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
	private void setRequestManager() {
		String TAG = "setRequest Manager()";
		if (requestmanager == null) {
			logger.e(TAG, "Creating SDMRequest Manager");
			requestmanager = new SDMRequestManager(logger, preferences, parameters, 4);
		}
	}

	private void setParameters() {
		String TAG = "setParameters()";
		if (parameters == null) {
			logger.e(TAG, "Creating SDMConnectivityParameters");
			parameters = new SDMConnectivityParameters();
		}
		// Credentials are copied from the session on every call, so the current user's are used.
		parameters.setUserName(user.get("nw_user"));
		parameters.setUserPassword(user.get("nw_password"));
	}
	
	// Both lookups run even if the first fails, and the error from the later lookup wins. On
	// failure serviceDocPath becomes an empty string, so later request URLs start with "/".
	public Boolean getEndPointURLs() {
		setErrorMessage(null);
		serviceDocPath = getAppEndPointURL();
		sup_pushEndpoint = getPushEndPointURL();
		if (errorMessage == null)
			return true;
		else
			return false;
	}

	
	private String getAppEndPointURL() {
		LiteAppSettings las;	
		String appEndPoint = "";
		try {
			las = new LiteAppSettings();
			appEndPoint = las.getApplicationEndPoint();
			logger.d("Model getAppEndPoint()", "Application Endpoint found -" +appEndPoint);
		} catch (Exception e) {
			logger.e("Model getAppEndPoint()", "Application Endpoint error",e);
			setErrorMessage("App Endpoint Error");
		}

		// An empty endpoint counts as a failure even without an exception; the push endpoint has
		// no such check, so an empty push endpoint is not an error.
		if (appEndPoint.length() <= 0) {
			logger.e("Model getAppEndPoint()", "Application Endpoint error");
			setErrorMessage("App Endpoint Error");
		}
		return appEndPoint;
	}
	private String getPushEndPointURL() {
		LiteAppSettings las;	
		String PushEndpoint = "";
		try {
			las = new LiteAppSettings();
			PushEndpoint = las.getPushEndPoint();
			logger.d("Model getPushEndPoint()", "Push Endpoint found -" +PushEndpoint);
		} catch (Exception e) {
			logger.e("Model getPushEndPoint()", "Push Endpoint error",e);
			setErrorMessage("Push Endpoint Error");
		}
		return PushEndpoint;
	}

	
	@SuppressWarnings("deprecation")
	public Boolean getServiceDoc() {
		logger.d("Model getServiceDoc()", "getServiceDoc() Start");
		setErrorMessage(null);
		ISDMRequest sdrequest;  
		isDataAvailable = false;

		ISDMBundleRequest requests = new SDMBundleRequest(); 

		// The URL matches none of the collection, subscription or metadata suffixes, so onSuccess
		// handles its response in the final branch as a service document.
		sdrequest= buildRequest(serviceDocPath+"/", this, ISDMRequest.REQUEST_METHOD_GET, null);

		requests.addRequest(sdrequest);
		// The call returns before the response arrives; the result comes back through this
		// object's onSuccess or onError.
		requestmanager.makeRequest(requests); 

		// Block until a listener callback marks the response as handled
		while (isDataAvailable == false) {
			try {
				// There is no timeout: the loop ends only when a callback sets the flag. An
				// interrupt is printed and the wait continues. Each check sleeps one second, so
				// the method can return up to a second after the response arrives.
				Thread.sleep(1000);
				logger.i("Model getServiceDoc()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Reset so the next request starts waiting from false.
		isDataAvailable = false;
		// In the service document branch of onSuccess, parse failures are only logged, so this can
		// return true even though no document was stored.
		if(errorMessage == null)
			return true;
		else
			return false;
	}
	
	@SuppressWarnings("deprecation")
	public Boolean getMetaDataDocument() {
		isDataAvailable = false;
		logger.d("Model getMetaDataDoc()", "getMetaDataDocument() - Start");
		setErrorMessage(null);
		ISDMRequest screquest;


		ISDMBundleRequest requests = new SDMBundleRequest(); 

		// For example, the URL is serviceDocPath + "/$metadata". onSuccess recognises it by the
		// METADATA suffix, and parsing it needs the service document cached by getServiceDoc.
		screquest= buildRequest(serviceDocPath+"/"+METADATA, this, ISDMRequest.REQUEST_METHOD_GET, null);

		requests.addRequest(screquest);
		requestmanager.makeRequest(requests); 

		while (isDataAvailable == false) {
			try {
				Thread.sleep(1000);
				logger.i("Model getMetaDataDoc()", "IN WAITING PATTERN");

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		isDataAvailable = false;
		if(errorMessage == null)
			return true;
		else
			return false;
	}
	
	@SuppressWarnings("deprecation")
	public Boolean getBIItemsCollection(String collection) {
		logger.d("Model getFlightCollection()", "getFlightCollection() Start");
		setErrorMessage(null);

		ISDMRequest flightrequest;
		

		isDataAvailable = false;

		ISDMBundleRequest requests = new SDMBundleRequest(); 

		// Only onError or a parse failure in the item-collection branch sets errorMessage, so
		// those are the cases where this returns false.
		flightrequest= buildRequest(serviceDocPath+"/"+collection, this, ISDMRequest.REQUEST_METHOD_GET, null);

		requests.addRequest(flightrequest);
		requestmanager.makeRequest(requests); 

		while (isDataAvailable == false) {
			try {
				Thread.sleep(1000);
				logger.i("Model getFlightCollection()", "IN WAITING PATTERN");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		isDataAvailable = false;
		if(errorMessage == null)
			return true;
		else
			return false;
	}

	


	// Builds one BIItemsBO per entry cached under the item URL key, in the cache's order. Missing
	// or empty properties become empty strings. A numeric property that cannot be parsed throws
	// NumberFormatException, which is not caught here and aborts the whole list.
	public ArrayList<BIItemsBO> GetBIItems() {
		ArrayList<BIItemsBO> items = new ArrayList<BIItemsBO>();
		
		List<ISDMODataEntry> allEntries =  cache.getSDMODataEntries(GlobalBO.getBIItemURL());
		    
		for(ISDMODataEntry Countitems : allEntries) 
			{
			BIItemsBO item = new BIItemsBO();
			
			if(notEmpty(Countitems.getPropertyValue("BINumber")))
				item.setBINumber(Countitems.getPropertyValue("BINumber"));
			else
				item.setBINumber("");
			
			if(notEmpty(Countitems.getPropertyValue("FiscalYear")))
				item.setFiscalYear(Countitems.getPropertyValue("FiscalYear"));
			else
				item.setFiscalYear("");
			
			if(notEmpty(Countitems.getPropertyValue("PONumber")))
				item.setPONumber(Countitems.getPropertyValue("PONumber"));
			else
				item.setPONumber("");
			
			if(notEmpty(Countitems.getPropertyValue("ItemNumber")))
				item.setItemNumber(Countitems.getPropertyValue("ItemNumber"));
			else
				item.setItemNumber("");
			
			if(notEmpty(Countitems.getPropertyValue("POQty"))){
				String Quantity = Countitems.getPropertyValue("POQty"); 
				// Quantities are truncated toward zero: "12.750" parses to 12.75 and is stored as
				// "12"; "-0.5" becomes "0".
				Double d1 = Double.parseDouble(Quantity); 
				int d2 = d1.intValue();
				item.setPOQty(""+d2);
			} else {
				item.setPOQty("");
			}
				
			if(notEmpty(Countitems.getPropertyValue("InvQty"))){
				String Quantity = Countitems.getPropertyValue("InvQty"); 
				Double d1 = Double.parseDouble(Quantity); 
				int d2 = d1.intValue(); 
				item.setInvQty(""+d2);
			} else {
				item.setInvQty("");
			}

			if(notEmpty(Countitems.getPropertyValue("Unit"))){
				item.setUnit(Countitems.getPropertyValue("Unit"));
			} else {
				item.setUnit("");
			}
			
			if(notEmpty(Countitems.getPropertyValue("POAmt"))){
				String amount = Countitems.getPropertyValue("POAmt"); 
				Double d = Double.parseDouble( amount );
				// The pattern "0.00" keeps exactly two decimals with no grouping, for example
				// "1234.5" becomes "1234.50". DecimalFormat rounds half-even by default, and its
				// decimal separator follows the default locale.
				DecimalFormat df = new DecimalFormat("0.00");
				item.setPOAmt( df.format(d) );
			} else {
				item.setPOAmt("");
			}
			
			if(notEmpty(Countitems.getPropertyValue("InvAmt"))){
				String amount = Countitems.getPropertyValue("InvAmt"); 
				Double d = Double.parseDouble( amount );
				DecimalFormat df = new DecimalFormat("0.00");
				item.setInvAmt( df.format(d) );
			} else {
				item.setInvAmt("");
			}

			if(notEmpty(Countitems.getPropertyValue("Currency"))){
				item.setCurrency(Countitems.getPropertyValue("Currency"));
			} else {
				item.setCurrency("");
			}
			
			// ConfQty is formatted like the amounts with two decimals, unlike POQty and InvQty,
			// which are truncated to whole numbers.
			if(notEmpty(Countitems.getPropertyValue("ConfQty"))){
				String amount = Countitems.getPropertyValue("ConfQty"); 
				Double d = Double.parseDouble(amount);
				DecimalFormat df = new DecimalFormat("0.00");
				item.setConfQty( df.format(d) );
			} else {
				item.setConfQty("");
			}
			
			if(notEmpty(Countitems.getPropertyValue("PREASON")))
				item.setPREASON(Countitems.getPropertyValue("PREASON"));
			else
				item.setPREASON("");
			
			if(notEmpty(Countitems.getPropertyValue("QREASON")))
				item.setQREASON(Countitems.getPropertyValue("QREASON"));
			else
				item.setQREASON("");
			
			if(notEmpty(Countitems.getPropertyValue("MAKTX")))
				item.setMAKTX(Countitems.getPropertyValue("MAKTX"));
			else
				item.setMAKTX("");
			
			if(notEmpty(Countitems.getPropertyValue("MATNR")))
				item.setMATNR(Countitems.getPropertyValue("MATNR"));
			else
				item.setMATNR("");
			
			if(notEmpty(Countitems.getPropertyValue("SPGRP")))
				item.setSPGRP(Countitems.getPropertyValue("SPGRP"));
			else
				item.setSPGRP("");
			
			if(notEmpty(Countitems.getPropertyValue("SPGRM")))
				item.setSPGRM(Countitems.getPropertyValue("SPGRM"));
			else
				item.setSPGRM("");

			items.add(item);
		}
		return items;
	}
	
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	private void setErrorMessage(String aErrorMessage) {
		errorMessage = aErrorMessage;
	}
	
	// Builds the log text as msg, then " HTTP status: " and the status code, then a description of
	// the error code. For code 3 with msg "Network Error", the text is "Network Error HTTP status:
	// <status> Error in network connection.". The exception is attached to the log entry only when
	// the state element carries one.
	private void logError(ISDMRequest rq, HttpResponse rp, ISDMRequestStateElement rse, String TAG, String msg) {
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
		msg += " HTTP status: "+rse.getHttpStatusCode();
		msg += " "+errorCode;

		Exception e = rse.getException();
		if (e != null) {
			logger.e(TAG, msg, e);
		} else {
			logger.e(TAG, msg);
		}       
	}

	// Static but uses the static logger, so initialiseSDMObjects must have run. Only non-GET
	// requests get the x-requested-with header and the UTF-8 payload. If encoding fails, the
	// request is still sent, with no body.
	private static final ISDMRequest buildRequest(String url, ISDMNetListener listener, int requestMethod , String payload) {
		logger.d("Model buildReqest", "buildRequest()");
		ISDMRequest ret = new SDMBaseRequest();
		// Request method 1 is a plain read; other methods carry headers and an optional payload
		if (!(ISDMRequest.REQUEST_METHOD_GET == requestMethod)) {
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



	@Override
	public void onError(ISDMRequest aRequest, HttpResponse aResponse, ISDMRequestStateElement aRequestStateElement) {

		String errorMsg = null;
		switch (aRequestStateElement.getErrorCode())
		{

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
		// Release the caller waiting for this request
		isDataAvailable = true;
	}

	@Override
	public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) { 

		List<ISDMODataEntry> responseEntries = null; 
		String entriesXML = null;

		
		// The body is read unless its declared length is zero; an unknown length (-1) is still
		// read. Otherwise entriesXML stays null.
		if ((aResponse != null) && (aResponse.getEntity().getContentLength() != 0)) {
			logger.d("Model onSuccess", "onSuccess() Response not empty -" + aResponse.toString());
			logger.d("Model onSuccess", "onSuccess() Response not empty - Status -" + aResponse.getStatusLine().toString());
			logger.d("Model onSuccess", "onSuccess() Response not empty - Content Length Size -" + aResponse.getEntity().getContentLength());
			
			try {
				entriesXML = EntityUtils.toString(aResponse.getEntity(), "UTF-8");
				logger.i("Model onSuccess", "onSuccess() Response data - " + entriesXML.toString());
			} catch (IOException e) {
				logger.e("Model onSuccess", "Entity conversion", e);
			} catch (ParseException e) {
				logger.e("Model onSuccess", "Entity conversion", e);
			}
		}

		logger.e("Model onSuccess", "onSuccess() Checking aRequest");
		if(aRequest != null)
		{ 
			logger.e("Model onSuccess", "onSuccess() aRequest - " + aRequest.getRequestUrl());
			
			// The match requires the trailing "?" after the item URL; without it the response
			// falls through to a later branch.
			if(aRequest.getRequestUrl().endsWith(GlobalBO.getBIItemURL()+"?")){

				logger.e("Model onSuccess", "Response Accepted - Flight Collection");
				logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.d("Model onSuccess", "Response Data - " + entriesXML.toString());
				

				try {

					responseEntries = parser.parseSDMODataEntriesXML(entriesXML,""+GlobalBO.getBIItemURL(), schema);
					
					logger.d("Model onSuccess", "FlightCollection - Done");

				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Error parsing XML", e);
					setErrorMessage("Parse Error");
				} catch (SDMParserException e) {

					logger.e("Model onSuccess", "Error parsing the response", e);
					setErrorMessage("Parse Error");
				}
				cache.setSDMODataEntries(responseEntries);
				// Each branch sets isDataAvailable even when parsing fails, so the waiting caller
				// always wakes. A parse failure here sets errorMessage, so the get method returns
				// false.
				isDataAvailable = true;

			} 
			else if(aRequest.getRequestUrl().endsWith("SubscriptionCollection") && (aResponse.getStatusLine().getStatusCode() == 201 || aResponse.getStatusLine().getStatusCode() == 204))
			{
				
				logger.e("Model onSuccess", "Response Accepted - Subscription");
				logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.i("Model onSuccess", "Response Data - " + entriesXML);
				List<ISDMODataEntry> entries = null;
				try {
					logger.d("Model onSuccess", "Subscription Entries adding to cache");
					entries = parser.parseSDMODataEntriesXML(entriesXML,"SubscriptionCollection", schema);
					logger.d("Model onSuccess", "Subscription Entries added to cache");

				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Error parsing XML", e);
				} catch (SDMParserException e) {

					logger.e("Model onSuccess", "Error parsing the response", e);
				}
				cache.setSDMODataEntries(entries);
				isDataAvailable = true;
			}
			else if(subURLSuffix != null && aRequest.getRequestUrl().endsWith(subURLSuffix))
			{
				logger.e("Model onSuccess", "Response Accepted - Subscription Delete");

				logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				// Clearing the suffix after the delete stops a later request with the same ending
				// from being treated as a delete.
				cache.removeSDMODataEntries("SubscriptionCollection");
				subURLSuffix = null;
				isDataAvailable = true;

			} 
			else if(aRequest.getRequestUrl().endsWith(METADATA)){

				logger.e("Model onSuccess", "Response Accepted - Metadata");
				logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.d("Model onSuccess", "Response Data - " + entriesXML.toString());
				try {

					// The schema is parsed against the cached service document, so this branch
					// depends on getServiceDoc having succeeded. Parse errors are only logged, and
					// the flag is still set.
					serviceDocument = (SDMODataServiceDocument) cache.getSDMODataServiceDocument();
					schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(entriesXML, serviceDocument);  
					
					cache.setSDMODataSchema(schema);

					logger.e("Model onSuccess", "Metadata - Done");

				} catch (IllegalStateException e) {
					logger.w("Model onSuccess", "Cache may have been loaded meanwhile...");
				} catch (IllegalArgumentException e) {
					logger.e("Model onSuccess", "Exception while parsing schema!", e);
				}catch (SDMParserException e) {
					logger.e("Model onSuccess", "Exception while parsing schema!", e);
				}
				isDataAvailable = true;
				
			} else {

				logger.e("Model onSuccess", "Response Accepted - Service Document");
				logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
				logger.i("Model onSuccess", "Response Data - " + entriesXML.toString());
				
				try {
					
					// Kept both in the static field and in the cache, from which the metadata
					// branch later reads it.
					serviceDocument = (SDMODataServiceDocument) parser.parseSDMODataServiceDocumentXML(entriesXML);
					
					cache.setSDMODataServiceDocument(serviceDocument);					

					logger.i("Model onSuccess", "Service Document - Done");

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
		else  {
			// No originating request: a pushed notification
			logger.e("Model onSuccess", "Response Accepted - EVENT");
			logger.i("Model onSuccess", "Response Data - " + entriesXML.toString());
			List<ISDMODataEntry> entries = null;
			try {

				entries = parser.parseSDMODataEntriesXML(entriesXML,"NotificationCollection", schema);

				logger.d("Model onSuccess", "Event - Done");

			} catch (IllegalArgumentException e) {
				logger.e("Model onSuccess", "Error parsing XML", e);
			} catch (SDMParserException e) {
				logger.e("Model onSuccess", "Error parsing the response", e);
			}

			cache.setSDMODataEntries(entries);

			isDataAvailable = true;
			// Observable sends nothing unless setChanged is called before notifyObservers.
			setChanged();
			notifyObservers();
		}

		logger.e("Model onSuccess", "On Success - Finished");


	}
	
	  // Null and "" give false. Whitespace such as " " gives true, and for numeric properties it
	  // then reaches Double.parseDouble, which throws.
	  public static boolean notEmpty(String s) {
	        return s != null && s.length() > 0;
	    }
	
}
