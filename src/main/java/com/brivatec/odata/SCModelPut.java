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

public class SCModelPut extends Observable implements  ISDMNetListener {
    static final String METADATA= "$metadata";
    /* Local properties to internally manage the SDM component */
	private static SCModelPut self = null; // Singleton-Pattern!
	private static SDMLogger logger = null;
	private static SDMCache cache = null;
	private static SDMParser parser = null;
	private static SDMRequestManager requestmanager = null;
	private static SDMPersistence persistence = null; // not used
	private static SDMPreferences preferences = null;
	private static SDMODataSchema schema = null;
	private static SDMODataServiceDocument serviceDocument = null;
    private Context mApplicationContext;
    private static String token = null;
    private static String cookie = null;

    private ISDMODataEntry[] entries = null;
    SessionManager session;
    protected String sup_pushEndpoint;
    protected String serviceDocPath;
    /*
     * SUP configuration properties
     */
    protected static String SUP_HOST = null;
    protected static String SUP_PORT = null;
    protected static String SUP_USERNAME = null;
    protected static String SUP_ACTCODE = null;
    protected final static String SUP_APPLICATION = "MobileWorkList";
    protected final static String SUP_COMPANYID = "0";
    protected static String GW_USERNAME =  null;
    protected static String GW_PASSWORD = null;
    private String sup_deviceId =  null;
	private String sup_appId = null;
	private String subId = null;
	private String subURLSuffix = null;
    // 0 while reading, 1 after a PUT has been sent (responses are then not parsed)
    private static int iFlightCollections = 0;
    private static String SCNumbr = null;
    private static String LineN = null;
	// Error message - if an error occurred ...
	private String errorMessage = null;
    HashMap<String, String> user;// User details


    // Class to build parameters for SDM Request
	private static SDMConnectivityParameters parameters = null;
    private static LiteUserManager liteUserManager = null;
    private static LiteMessagingClient liteMessagingClient = null;

    // Set by the listener once a response has been handled,
	// ends the waiting loops of the request methods
	public static volatile boolean isDataAvailable = false;
    /**
	 * Constructor; the first instance is kept as the singleton
	 */
    public SCModelPut(Context applicationContext) {
		// 'this' is Singleton itself
		if (self == null){
			// Only the first instance is stored in self. Later instances still keep their own
			// context, but they share all static state.
			self = this;
		}
        mApplicationContext = applicationContext;

	}

    /**
     * Creates the SDM objects and reads the user details from the session.
     */
    public Boolean initialiseSDMObjects(){

        // Get session and user details
        session = new SessionManager(mApplicationContext);
        // The user details must be read before setParameters, which copies nw_user and nw_password
        // from them.
        user = session.getUserDetails();
        // The order matters. The logger comes first because every later step logs. Preferences
        // come before the parser and cache, which take them. Parameters come before the request
        // manager, which is built with them.
        setLogger();
        setPreferences();
        setParser();
        setCache();
        setParameters();
        setRequestManager();

        if (errorMessage == null){
            return true;
        }
        else {
            return false;
        }
    }

    /*
     * Create instance of logger object
     */
    private void setLogger(){
        String TAG = "setLogger()";
        // Every set* method creates its object only once per process, because the fields are
        // static. Later instances and later calls reuse the first ones; setParameters copies the
        // current credentials into parameters on every call.
        if (logger == null){

            logger = new SDMLogger();
            logger.logToAndroid(true);
            logger.logFullLocation(true);
            logger.e("initialiseSDMObjects", "Initialising SDM Objects");
            logger.e(TAG, "Creating SDMLogger");
        }
    }

    /*
     * Create instance of preference object
     */
    private void setPreferences(){
        String TAG = "setPreferences()";
        if (preferences == null){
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

    /*
     * Create instance of parser object
     */
    private void setParser(){
        String TAG = "setParser()";
        if (parser == null){
            try {
                logger.e(TAG, "Creating SDMParser");
                parser = new SDMParser(preferences, logger);
            } catch (SDMParserException e) {
                logger.e(TAG, "Error in initializing the SDMParser!", e);
                setErrorMessage("SDMParser Error");
            }
        }
    }

    /*
     * Create instance of cache object
     */
    private void setCache(){
        String TAG = "setCache()";
        if (cache == null){
            logger.e(TAG, "Creating SDMCache");
            cache = new SDMCache(preferences, logger);

        }
    }

    /*
     * Create instance of sdmrequestmanager object
     */
    private void setRequestManager(){
        String TAG = "setRequest Manager()";
        if (requestmanager == null){
            logger.e(TAG, "Creating SDMRequest Manager");
            requestmanager = new SDMRequestManager(logger, preferences, parameters, 4);
        }
    }

    /*
     * Create instance of parameter object
     */
    private void setParameters(){
        String TAG = "setParameters()";
        if (parameters == null){
            logger.e(TAG, "Creating SDMConnectivityParameters");
            parameters = new SDMConnectivityParameters();
        }
        parameters.setUserName(user.get("nw_user"));
        parameters.setUserPassword(user.get("nw_password"));
    }

    /*
     * Retrieve Application and push endpoint
     */
    public Boolean getEndPointURLs()
    {
        this.serviceDocPath = getAppEndPointURL();
        this.sup_pushEndpoint = getPushEndPointURL();

        if (errorMessage == null){
            return true;
        }
        else {
            return false;
        }
    }

    /*
     * Retrieve Application endpoint that is used with other endpoints to build out complete URLs when interacting with Sybase Unwired Platform server-side components.
     * @return
     */
    private String getAppEndPointURL()
    {
        String appEndPoint = "";
        try {
            LiteAppSettings las =  new LiteAppSettings();
            appEndPoint = las.getApplicationEndPoint();

            logger.d("Model getAppEndPoint()", "Application Endpoint found -" + appEndPoint);
        } catch (Exception e) {
            logger.e("Model getAppEndPoint()", "Application Endpoint error", e);
            setErrorMessage("App Endpoint Error");
        }
        // An empty endpoint is treated as an error even when no exception was thrown.
        if (appEndPoint.length() <=0){
            logger.e("Model getAppEndPoint()", "Application Endpoint error");
            setErrorMessage("App Endpoint Error");
        }
        return appEndPoint;
    }

    /*
     * Retrieve the push endpoint from the application settings.
     * @return
     */
    private String getPushEndPointURL()
    {

        String PushEndpoint = "";
        try {
            LiteAppSettings las =  new LiteAppSettings();

            PushEndpoint = las.getPushEndPoint();

            logger.d("Model getPushEndPoint()", "Push Endpoint found -" + PushEndpoint);
        } catch (Exception e) {
            logger.e("Model getPushEndPoint()", "Push Endpoint error", e);
            setErrorMessage("Push Endpoint Error");
        }
        // An empty push endpoint is returned without setting an error.
        return PushEndpoint;
    }

    /*
     * Requests the service document and waits for the response
     */
    public Boolean getServiceDoc() {
        logger.d("Model getServiceDoc()", "getServiceDoc() Start");
        // The flag is cleared before sending, so a flag left by an earlier response cannot end
        // this wait early.
        isDataAvailable = false;
        ISDMBundleRequest request = new SDMBundleRequest();
        // The trailing slash makes this URL match none of the named branches in onSuccess. Its
        // reply is therefore parsed as the service document.
        ISDMRequest rq = buildRequest(serviceDocPath+"/", this, ISDMRequest.REQUEST_METHOD_GET, null);
        request.addRequest(rq);

        requestmanager.makeRequest(request);
        // The loop polls once a second with no time limit. It ends only when onSuccess or onError
        // sets isDataAvailable. An interrupt is printed and the wait continues.
        while (!isDataAvailable) {
            try {
                Thread.sleep(1000);
                logger.i("Model getServiceDoc()", "IN WAITING PATTERN");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The flag is cleared again so that the next request starts from false.
        isDataAvailable = false;

        // errorMessage is only ever set, never reset. Once any step has failed, this and every
        // later Boolean call return false.
        if (errorMessage == null){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * This method creates the meta data document request an send it.
     * @return
     */
    public Boolean getMetaDataDocument() {
        isDataAvailable = false;

        logger.d("Model getMetaDataDoc()", "getMetaDataDocument() - Start");
        ISDMBundleRequest request = new SDMBundleRequest();

        // The URL ends with $metadata, which is how onSuccess recognises the reply. The service
        // document must already be cached, because the schema is parsed against it.
        ISDMRequest rq = buildRequest(serviceDocPath+"/"+METADATA,  this, ISDMRequest.REQUEST_METHOD_GET, null);

        request.addRequest(rq);
        requestmanager.makeRequest(request);
        while (!isDataAvailable) { // waiting pattern if no data was returned or an error occurred
            try {
                Thread.sleep(1000);
                logger.i("Model getMetaDataDoc()", "IN WAITING PATTERN");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isDataAvailable = false;
        if (errorMessage == null){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * This method creates the SC item request and waits for the response
     * @return
     */
    public Boolean getWorkListCount(String SCNumber, String LineNo) {
        iFlightCollections = 0;
        SCNumbr = SCNumber;
        LineN = LineNo;
        logger.d("Model getFlightCollection()", "getFlightCollection() Start");
        isDataAvailable = false;
        ISDMBundleRequest request = new SDMBundleRequest();

        // The schema from the metadata request is passed to the parser for this reply. Call
        // getServiceDoc and getMetaDataDocument first.
        ISDMRequest rq = buildRequest(serviceDocPath+"/SCItemsCollection(SCNumber='"+SCNumber+"',LineNo='"+LineNo+"')", this, ISDMRequest.REQUEST_METHOD_GET, null);
        request.addRequest(rq);

        requestmanager.makeRequest(request);
        while (!isDataAvailable) {
            try {
                Thread.sleep(1000);
                logger.i("Model getFlightCollection()", "IN WAITING PATTERN");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isDataAvailable = false;
        if (errorMessage == null){
            return true;
        }
        else {
            return false;
        }
    }

    public void Approve(String SCNumber, String key, String LineNo){
        logger.d("Model setSubscription()", "setSubscription() Start");
        subURLSuffix = null;
        isDataAvailable = false;
        logger.d("Model setSubscription()", "sup_pushEndpoint = " + this.sup_pushEndpoint);
        logger.d("Model setSubscription()", "Creating Subscription Entry XML");
        // This key must match the URL that getWorkListCount requested for the same SCNumber and
        // LineNo, because its parsed entries were cached under it. If nothing is cached for the
        // key, no entry is found and iODEntry stays null.
        List<ISDMODataEntry> wFlightCollectionEntries = cache.getSDMODataEntries("SCItemsCollection(SCNumber='"+SCNumber+"',LineNo='"+LineNo+"')");
        ISDMODataEntry iODEntry = null;
        // Every cached entry gets the Action value, but only the last one becomes the payload.
        for ( ISDMODataEntry wODataEntry : wFlightCollectionEntries ) {
            wODataEntry.putPropertyValue("Action", key);
            iODEntry = wODataEntry;
        }

        String payload = iODEntry.toXMLString();
        // This must be set before the request is sent, so that onSuccess does not try to parse the
        // reply as an item response.
        iFlightCollections = 1;
        ISDMBundleRequest request = new SDMBundleRequest();
        ISDMRequest rq;
        rq = buildRequest(serviceDocPath+"/SCItemsCollection(SCNumber='"+SCNumber+"',LineNo='"+LineNo+"')", this, ISDMRequest.REQUEST_METHOD_PUT, payload);
        request.addRequest(rq);
        requestmanager.makeRequest(request);
        logger.d("Model setSubscription()", "SC operation Sent");

        // Approve returns nothing. It leaves isDataAvailable true afterwards, and an error shows
        // only through getErrorMessage.
        while ( !isDataAvailable ) {
            logger.d("Model setSubscription()", "Subscription Waiting Pattern : - " + isDataAvailable);
            try {
                Thread.sleep(1000);
            } catch ( InterruptedException e ) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns the error message (String)
     * @return errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public ISDMODataEntry getNotifications()
    {
        logger.e("Model getNotifications()", "Back in the Model! - Looking for notification from cache");
        List<ISDMODataEntry> wNotification = cache.getSDMODataEntries("NotificationCollection");
        // Returns the first cached notification, or null when none are cached.
        if (wNotification != null && wNotification.size() > 0) {
            return wNotification.get(0);
        }
        return null;
    }
    /**
     * Sets the error message
     *
     * @param errorMessage
     */
    private void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Logs errors with the SDMLogger...<br/>
     * see function {@link #onError(ISDMRequest, HttpResponse, ISDMRequestStateElement)}<br/>
     * rq and rp can be null!
     * @param rq
     * @param rp
     * @param rse
     * @param TAG
     * @param msg
     */
    private void logError(ISDMRequest rq, HttpResponse rp, ISDMRequestStateElement rse, String TAG, String msg) {

        String errorCode = "";

        // A null msg becomes empty, so the status and error text are still logged.
        if ( msg == null ) {
            msg = "";
        }

        // rse must not be null. rq and rp are not read here.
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

        Exception e = rse.getException();

        if ( e != null ) {
            logger.e(TAG, msg, e);
        } else {
            logger.e(TAG, msg);
        }
    }



    /**
     * Creates SDMRequest according to the passed parameters url, requestMethod & payload.
     *
     * @param url
     *            the url to set in the request
     * @param listener
     *            the ISDMNetListener to set to the RequestBean!
     * @param requestMethod
     *            the request method to set to the request (1 fetches a CSRF token)
     * @param payload
     *            the payload to set to the request
     *
     * @return the built request
     */
    private static final ISDMRequest buildRequest(String url,
                                                  ISDMNetListener listener, int requestMethod, String payload) {

        ISDMRequest ret = new SDMBaseRequest();
        try {
            logger.d("Model buildReqest", "buildRequest()");
            // Method 1 asks the server for a token with X-CSRF-Token "Fetch". Any other method
            // sends the stored token and cookie, which are null until an item response has set
            // them.
            if (ISDMRequest.REQUEST_METHOD_GET == requestMethod)
            {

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
                if ( payload != null ) {
                    try {
                        // "UTF8" is the Java alias for UTF-8, which matches the atom+xml body the
                        // server is told to expect.
                        byte[] utf8Bytes = payload.getBytes("UTF8");
                        ret.setData(utf8Bytes);
                    } catch ( UnsupportedEncodingException e ) {

                    }
                }
            }

        } catch (Exception e){
            e.toString();
        }
        // These run after the try block, so the URL, method and listener are set even if header or
        // payload setup threw.
        ret.setRequestMethod(requestMethod);
        ret.setRequestUrl(url);
        ret.setListener(listener);
        logger.d("Model buildReqest", "buildRequest() OK");

        return ret;
    }

    /*
     * Errorlistener of the SDMNetListener
     *
     * @see com.sap.mobile.lib.sdmconnectivity.ISDMNetListener#onError(com.sap.mobile.lib.sdmconnectivity.ISDMRequest, org.apache.http.HttpResponse, com.sap.mobile.lib.sdmconnectivity.ISDMRequestStateElement)
     *
     * Error codes:
     * 1 An HTTP error occurred.
     * 2 A parser error occurred.
     * 3 A network error occured.
     * 4 An authentication error occurred.
     * 5 A local client error occured.
     */
    @Override
    public void onError(ISDMRequest aRequest, HttpResponse aResponse, ISDMRequestStateElement aRequestStateElement) {
        String errorMsg;
        switch (aRequestStateElement.getErrorCode()) {
            case 1:     errorMsg = "HTTP Error";
                break;
            case 2:    errorMsg = "Parse Error";
                break;
            case 3:    errorMsg = "Network Error";
                break;
            case 4:     errorMsg = "Authentication Error";
                break;
            case 5:   errorMsg = "Client Error";
                break;
            default:                              errorMsg = "Unknown Error";
        }
        setErrorMessage(errorMsg);
        logError(aRequest, aResponse, aRequestStateElement, "Model onError", errorMsg);
        // End the waiting loop of the request method
        isDataAvailable = true;
    }

    /*
     * Listener on succesfull a request
     * Can be used, if you place a get or returns data
     * needs to identify, what needs to be done with the response!
     *
     * @see com.sap.mobile.lib.sdmconnectivity.ISDMNetListener#onSuccess(com.sap.mobile.lib.sdmconnectivity.ISDMRequest, org.apache.http.HttpResponse)
     */
    @Override
    public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {
        String entriesXML = null;
        // A missing entity or a length of 0 leaves entriesXML null.
        if (aResponse != null && aResponse.getEntity() != null && aResponse.getEntity().getContentLength() != 0) {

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


        /*
         * Response has to be parsed based on the request it originated from
         */
        logger.e("Model onSuccess", "onSuccess() Checking aRequest");
        // Responses are routed by the URL of the request they answer, and only while
        // iFlightCollections is 0. After Approve sets it to 1, every response goes to the final
        // else branch and is not parsed. Only getWorkListCount sets it back to 0.
        if (aRequest != null && iFlightCollections == 0)
        {
            logger.e("Model onSuccess", "onSuccess() aRequest - " + aRequest.getRequestUrl());
            // SCNumbr and LineN hold the values of the last getWorkListCount call, so only the
            // response to that item request matches here. This suffix must stay identical to the
            // URL built in getWorkListCount and to the cache key used in Approve.
            if (aRequest.getRequestUrl().endsWith("SCItemsCollection(SCNumber='"+SCNumbr+"',LineNo='"+LineN+"')")) {
                logger.e("Model onSuccess", "Response Accepted - Flight Collection");
                logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
                logger.d("Model onSuccess", "Response Data - " + entriesXML.toString());

                // Keep cookie and CSRF token for the following PUT request
                Header setCookie = aResponse.getFirstHeader("Set-Cookie");
                if (setCookie != null) cookie = setCookie.getValue();
                Header xToken = aResponse.getFirstHeader("x-csrf-token");
                if (xToken != null) token = xToken.getValue();

                List<ISDMODataEntry> wODataEntries = null;
                try {
                    wODataEntries =
                            parser.parseSDMODataEntriesXML( entriesXML, "SCItemsCollection(SCNumber='"+SCNumbr+"',LineNo='"+LineN+"')", schema);
                    logger.d("Model onSuccess", "FlightCollection - Done");
                } catch (IllegalArgumentException e) {
                    logger.e("Model onSuccess", "Error parsing XML", e);
                    setErrorMessage("Parse Error");
                } catch (SDMParserException e) {
                    logger.e("Model onSuccess", "Error parsing the response", e);
                    setErrorMessage("Parse Error");
                }

                // If parsing failed, wODataEntries is still null and nothing is passed to the cache.
                if (wODataEntries != null) {
                    cache.setSDMODataEntries(wODataEntries);
                }

                // Trigger handler. Maybe there are no OData entries in the parsing result
                // but this parsing result is considered to be handle in the activity class
                isDataAvailable = true;
            }

            else if (aRequest.getRequestUrl().endsWith("SubscriptionCollection") && (aResponse.getStatusLine().getStatusCode() == 201 || aResponse.getStatusLine().getStatusCode() == 204)) {
                // subscription entry response
                logger.e("Model onSuccess", "Response Accepted - Subscription");
                logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
                logger.i("Model onSuccess", "Response Data - " + entriesXML);

                List<ISDMODataEntry> wODataEntries = null;
                try {
                    logger.d("Model onSuccess", "Subscription Entries adding to cache");

                    wODataEntries =
                            parser.parseSDMODataEntriesXML( entriesXML, "SubscriptionCollection", schema);

                    logger.d("Model onSuccess", "Subscription Entries added to cache");
                } catch (IllegalArgumentException e) {
                    logger.e("Model onSuccess", "Error parsing XML", e);
                } catch (SDMParserException e) {
                    logger.e("Model onSuccess", "Error parsing the response", e);
                }
                cache.setSDMODataEntries(wODataEntries);


                isDataAvailable = true;
            }
            else if (subURLSuffix != null && aRequest.getRequestUrl().endsWith(subURLSuffix)) {
                logger.e("Model onSuccess", "Response Accepted - Subscription Delete");
                logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());

                // unsubscription done... clear cache!
                cache.removeSDMODataEntries("SubscriptionCollection");

                // Need to reset property to avoid it to parse the response for subscription...
                subURLSuffix = null;
                isDataAvailable = true;
            }
            else if (aRequest.getRequestUrl().endsWith(METADATA)) {
                logger.e("Model onSuccess", "Response Accepted - Metadata");
                logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
                logger.d("Model onSuccess", "Response Data - " + entriesXML.toString());

                try {
                    //Request SDMODataServiceDocument from the SDMCache
                    serviceDocument = (SDMODataServiceDocument) cache.getSDMODataServiceDocument();
                    //Parse the schema
                    schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(entriesXML, serviceDocument);
                    cache.setSDMODataSchema(schema);
                    logger.e("Model onSuccess", "Metadata - Done");
                } catch (IllegalStateException e) {
                    logger.w("Model onSuccess", "Cache may have been loaded meanwhile...");
                    // We are not interested in it because it could have been happened, that it was already loaded!
                } catch (IllegalArgumentException e) {
                    logger.e("Model onSuccess", "Exception while parsing schema!", e);
                } catch (SDMParserException e) {
                    logger.e("Model onSuccess", "Exception while parsing schema!", e);
                }
                // Trigger handler
                isDataAvailable = true;
            }
            else {
                logger.e("Model onSuccess", "Response Accepted - Service Document");
                logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
                logger.i("Model onSuccess", "Response Data - " + entriesXML.toString());
                try {
                    //Parse the serviceDocument
                    serviceDocument = (SDMODataServiceDocument)
                            parser.parseSDMODataServiceDocumentXML(entriesXML);
                    cache.setSDMODataServiceDocument(serviceDocument);
                    logger.i("Model onSuccess", "Service Document - Done");
                } catch (IllegalStateException e) {
                    logger.w("Model onSuccess", "Cache may have been loaded meanwhile...");
                    // We are not interested in it because it could have been happened, that it was already loaded!
                } catch (IllegalArgumentException e) {
                    logger.e("Model onSuccess", "Exception while parsing service document!", e);
                } catch (SDMParserException e) {
                    logger.e("Model onSuccess", "Exception while parsing service document!", e);
                }
                // Trigger handler
                isDataAvailable = true;
            }
        }
        else {
            // A null request, or any reply that arrives after a PUT, only ends the waiting loop.
            isDataAvailable = true;
        }
        logger.e("Model onSuccess", "On Success - Finished");
    }
}
