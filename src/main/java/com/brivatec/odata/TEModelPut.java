/*
 * Reads from and writes to an OData service through the SDM connectivity classes. It fetches the
 * service document, then the metadata schema, then one TEHeaderCollection entry for a personnel
 * and trip number. It then sends that entry back as a PUT carrying Action and Comments. The
 * intended call order is initialiseSDMObjects, getEndPointURLs, getServiceDoc,
 * getMetaDataDocument, getWorkListCount, then Approve. Each request goes out as a one-item bundle,
 * and the caller polls the static isDataAvailable flag each second until onSuccess or onError sets
 * it. Both callbacks work through shared static state: the parser, cache, schema, CSRF token and
 * cookie.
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
 * Acts as its own network listener, so every request built here reports back to onSuccess or
 * onError on this class.
 */
public class TEModelPut extends Observable implements ISDMNetListener {
    /**
     * Holds the first instance constructed; later constructors leave it unchanged.
     */
    private static TEModelPut self = null;

    /**
     * These SDM objects are static, so every instance shares them; the set* methods create each
     * one only while it is still null.
     */
    private static SDMConnectivityParameters parameters;
    private static SDMLogger logger = null;
    private static SDMCache cache = null;
    private static SDMParser parser = null;
    private static SDMRequestManager requestmanager = null;

    private static SDMPersistence persistence = null;
    private static SDMPreferences preferences = null;

    private ISDMODataEntry[] entries = null;
    /**
     * Parsed from the metadata response and passed to the parser for TEHeaderCollection entries,
     * so getMetaDataDocument must complete before getWorkListCount.
     */
    private static SDMODataSchema schema = null;
    private static SDMODataServiceDocument serviceDocument = null;
    /**
     * Token and cookie are captured from the TEHeaderCollection GET response and sent by
     * buildRequest on every non-GET request, so a PUT needs that GET first.
     */
    private static String token = null;
    private static String cookie = null;
    /**
     * At 0, onSuccess picks a branch by request URL; Approve sets it to 1 so its PUT response only
     * releases the wait; getWorkListCount sets it back to 0.
     */
    private static int resCount = 0;
    private static String poNumber = null;
    /**
     * Stored by getWorkListCount so onSuccess can rebuild the same URL suffix and cache key when
     * the response arrives.
     */
    private static String prNumber = null;
    private static String trNumber = null;

    protected String serviceDocPath;
    protected String sup_pushEndpoint;
    private String sup_deviceId = null;

    protected static String SUP_PORT;
    protected static String SUP_HOST;
    protected static String SUP_USERNAME;
    protected static String SUP_ACTCODE;
    protected static final String SUP_APPLICATION = "MobileWorkList";
    protected static final String SUP_COMPANYID = "0";

    protected static String GW_USERNAME;
    protected static String GW_PASSWORD;
    private String sup_appId = null;

    private static LiteUserManager lurm = null;
    private static LiteMessagingClient lm = null;
    static final String METADATA = "$metadata";

    /**
     * Volatile because onSuccess and onError write it while a calling method polls it in its
     * waiting loop; each method resets it before sending so a leftover true cannot end its wait
     * early.
     */
    public static volatile boolean isDataAvailable = false;
    private String subId = null;
    /**
     * Cleared by Approve; onSuccess only checks it against the request URL when it is non-null.
     */
    private String subURLSuffix = null;

    /**
     * Set by any failing step and never cleared by the methods here, so every Boolean result also
     * reports failures from earlier steps.
     */
    private String errorMessage = null;

    SessionManager session;

    /**
     * Session user map; setParameters reads the nw_user and nw_password keys from it.
     */
    HashMap<String,String> user;

    private Context mApplicationContext;

    /**
     * Only keeps the context; no SDM object exists until initialiseSDMObjects runs.
     */
    public TEModelPut(Context applicationContext) {

        if (self == null) {
            self = this;
        }

        mApplicationContext = applicationContext;

    }

    /**
     * Order matters: the logger comes first because the other setters log through it. Preferences
     * are built before the parser and cache, which take them. Parameters are built before the
     * request manager, which receives them. Returns true only if no step recorded an error.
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
        return (errorMessage == null ? true : false);
    }

    private void setLogger() {

        String TAG = "setLogger()";

        // Created once per process and shared by all instances; a later instance reuses the same
        // logger.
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

        // If setting the log level fails, the error is recorded but preferences stays non-null, so
        // later calls do not retry.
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

        String TAG = "setParser()";

        // On a parser exception, parser stays null and the next initialiseSDMObjects call tries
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

    private void setCache() {

        String TAG = "setCache()";

        if (cache == null) {
            logger.e(TAG, "Creating SDMCache");
            cache = new SDMCache(preferences, logger);
        }

    }

    private void setRequestManager() {

        String TAG = "setRequest Manager()";

        if (requestmanager == null) {
            logger.e(TAG, "Creating SDMRequest Manager");
            // Receives the static parameters object, so setParameters must have run before this
            // first creation.
            requestmanager = new SDMRequestManager(logger, preferences, parameters, 4);
        }

    }

    private void setParameters() {

        String TAG = "setParameters()";

        // Built once per process; the credentials are copied from the session on every call, so
        // the current user's are used.
        if (parameters == null) {
            logger.e(TAG, "Creating SDMConnectivityParameters");
            parameters = new SDMConnectivityParameters();
        }
        parameters.setUserName(user.get("nw_user"));
        parameters.setUserPassword(user.get("nw_password"));
    }


    /**
     * Must run before any fetch, because serviceDocPath is the prefix of every request URL built
     * here.
     */
    public Boolean getEndPointURLs() {
        serviceDocPath = this.getAppEndPointURL();
        sup_pushEndpoint = this.getPushEndPointURL();
        return (errorMessage == null ? true : false);
    }

    /**
     * A thrown exception and an empty endpoint both record the same error; after an exception the
     * empty string is returned.
     */
    private String getAppEndPointURL() {
        LiteAppSettings las;
        String appEndPoint = "";
        try {
            las = new LiteAppSettings();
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

    /**
     * Unlike the application endpoint, an empty push endpoint is not treated as an error; only an
     * exception is.
     */
    private String getPushEndPointURL() {
        LiteAppSettings las;
        String PushEndpoint = "";
        try {
            las = new LiteAppSettings();
            PushEndpoint = las.getPushEndPoint();
            logger.d("Model getPushEndPoint()", "Push Endpoint found -" + PushEndpoint);
        } catch (Exception e) {
            logger.e("Model getPushEndPoint()", "Push Endpoint error", e);
            setErrorMessage("Push Endpoint Error");
        }
        return PushEndpoint;
    }


    /**
     * Sends serviceDocPath + "/"; onSuccess handles it in its final branch, which parses the
     * service document and caches it. The loop ends only when a callback sets the flag.
     */
    public Boolean getServiceDoc() {

        logger.d("Model getServiceDoc()", "getServiceDoc() Start");

        isDataAvailable = false;

        ISDMBundleRequest requests = new SDMBundleRequest();

        // Request Service Document
        ISDMRequest sdrequest = buildRequest(serviceDocPath + "/", this, ISDMRequest.REQUEST_METHOD_GET, null);
        requests.addRequest(sdrequest);
        requestmanager.makeRequest(requests);

        // Waiting for Response
        while (!isDataAvailable) {
            try {
                Thread.sleep(1000);
                logger.i("Model getServiceDoc()", "IN WAITING PATTERN");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Reset after the wait so the next request starts from false.
        isDataAvailable = false;

        return (errorMessage == null ? true : false);
    }

    /**
     * The metadata branch of onSuccess reads the service document from the cache, so getServiceDoc
     * must succeed first.
     */
    public Boolean getMetaDataDocument() {

        isDataAvailable = false;

        logger.d("Model getMetaDataDoc()", "getMetaDataDocument() - Start");

        ISDMBundleRequest requests = new SDMBundleRequest();

        ISDMRequest screquest = buildRequest(serviceDocPath + "/" + METADATA, this, ISDMRequest.REQUEST_METHOD_GET,
                null);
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

        return (errorMessage == null ? true : false);

    }

    /**
     * With perNumber "00001234" and tripNumber "0000000567", the URL ends in
     * "TEHeaderCollection(PersonnelNumber='00001234',TripNumber='0000000567')". onSuccess then
     * stores the token and cookie, parses the entries with the schema and caches them under that
     * same key.
     */
    public Boolean getWorkListCount(String perNumber, String tripNumber) {

        // Resetting resCount lets onSuccess match this response by URL instead of treating it as a
        // PUT reply.
        resCount = 0;

        prNumber = perNumber;
        trNumber = tripNumber;

        logger.d("Model getFlightCollection()", "getFlightCollection() Start");

        isDataAvailable = false;

        ISDMBundleRequest requests = new SDMBundleRequest();

        ISDMRequest flightrequest = buildRequest(serviceDocPath + "/" + "TEHeaderCollection(PersonnelNumber='"+perNumber+"',TripNumber='"+tripNumber+"')", this, ISDMRequest.REQUEST_METHOD_GET, null);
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

        return (errorMessage == null ? true : false);

    }


    /**
     * Needs the entries cached by getWorkListCount for the same PerNumber and ExpenseReport. That
     * call also stores the CSRF token and cookie the PUT below sends.
     */
    public void Approve(String PerNumber, String ExpenseReport, String key, String note) {


        logger.d("Model setSubscription()", "setSubscription() Start");

        subURLSuffix = null;

        isDataAvailable = false;

        logger.d("Model setSubscription()", "sup_pushEndpoint = " + sup_pushEndpoint);

        logger.d("Model setSubscription()", "Creating Subscription Entry XML");


        String payload = null;

        // The key must match the string onSuccess cached under for the same numbers; otherwise the
        // lookup does not find the fetched entries.
        List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("TEHeaderCollection(PersonnelNumber='" + PerNumber + "',TripNumber='" + ExpenseReport + "')");

        ISDMODataEntry xmlUpdate = null;

        // Every cached entry gets Action and Comments, but only the last one is sent as the payload.
        for (ISDMODataEntry entityItem : allEntries) {


            entityItem.putPropertyValue("Action", key);
            entityItem.putPropertyValue("Comments", note);

            xmlUpdate = entityItem;


        }

        // The last entry of the loop is serialised to XML and sent as the PUT body.
        payload = xmlUpdate.toXMLString();

        // Makes onSuccess skip URL matching and only end the wait for this PUT.
        resCount = 1;

        ISDMBundleRequest requests = new SDMBundleRequest();
        // The trailing "?" also keeps this URL from ending in the TEHeaderCollection suffix that
        // onSuccess matches.
        ISDMRequest subscriptionRequest = buildRequest(serviceDocPath + "/" + "TEHeaderCollection(PersonnelNumber='" + PerNumber + "',TripNumber='" + ExpenseReport + "')?", this, ISDMRequest.REQUEST_METHOD_PUT, payload);


        requests.addRequest(subscriptionRequest);
        requestmanager.makeRequest(requests);

        logger.d("Model setSubscription()", "Subscription Sent");

        // Unlike the getters, the flag stays true after this wait and nothing is returned; callers
        // read getErrorMessage to learn whether onError ran.
        while (!isDataAvailable) {
            logger.d("Model setSubscription()", "Subscription Waiting Pattern : - " + isDataAvailable);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


    }



    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns the first cached NotificationCollection entry, or null when the cache has no entries
     * for that key.
     */
    public ISDMODataEntry getNotifications() {

        logger.e("Model getNotifications()", "Back in the Model! - Looking for notification from cache");

        ISDMODataEntry entryToReturn = null;

        List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("NotificationCollection");

        if (allEntries != null && allEntries.size() > 0) {
            entryToReturn = allEntries.get(0);
        }

        return entryToReturn;
    }

    private void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Builds the log text from the caller's message, the HTTP status and a description of error
     * codes 1 to 5; any other code is logged as unknown.
     */
    private void logError(ISDMRequest rq, HttpResponse rp, ISDMRequestStateElement rse, String TAG, String msg) {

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
            }
        }
        // Example: msg "Network Error", status 0, code 3 gives "Network Error HTTP status: 0 Error
        // in network connection.".
        msg += " HTTP status: " + rse.getHttpStatusCode();
        msg += " " + errorCode;
        Exception e = rse.getException();
        // When the request state carries an exception, it is logged with its stack trace.
        if (e != null) {
            // If there is an exception, log that
            logger.e(TAG, msg, e);
        } else {
            logger.e(TAG, msg);
        }
    }

    /**
     * Static so it can be used without an instance; it reads the shared token and cookie at build
     * time, so a PUT built before any GET response sends whatever values they hold then.
     */
    private static final ISDMRequest buildRequest(String url, ISDMNetListener listener, int requestMethod, String payload) {
        ISDMRequest ret = new SDMBaseRequest();

        try {

            logger.d("Model buildReqest", "buildRequest()");

            // Method 1 fetches a CSRF token; other methods send the stored token and cookie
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

                // A null payload sends the request with no body.
                if (payload != null) {
                    try {
                        byte[] utf8Bytes = payload.getBytes("UTF8");
                        ret.setData(utf8Bytes);
                    } catch (UnsupportedEncodingException e) {

                    }
                }

            }

        } catch (Exception e) {
            e.toString();
        }

        // These run after the try block, so method, URL and listener are set even if header setup
        // throws.
        ret.setRequestMethod(requestMethod);
        ret.setRequestUrl(url);
        ret.setListener(listener);
        logger.d("Model buildReqest", "buildRequest() OK");
        return ret;
    }

    /**
     * Records a short error name, logs the details, then releases the waiting loop. The method
     * that sent the request therefore returns false, or for Approve leaves the error in
     * getErrorMessage.
     */
    @Override
    public void onError(ISDMRequest aRequest, HttpResponse aResponse, ISDMRequestStateElement aRequestStateElement) {

        String errorMsg;

        switch (aRequestStateElement.getErrorCode()) {

            case 1: {
                errorMsg = "HTTP Error";
                break;
            }
            case 2: {
                errorMsg = "Parse Error";
                break;
            }
            case 3: {
                errorMsg = "Network Error";
                break;
            }
            case 4: {
                errorMsg = "Authentication Error";
                break;
            }
            case 5: {
                errorMsg = "Client Error";
                break;
            }
            default: {
                errorMsg = "Unknown Error";
            }
        }

        setErrorMessage(errorMsg);

        logError(aRequest, aResponse, aRequestStateElement, "Model onError", errorMsg);

        // The flag is set on errors too; otherwise the caller's polling loop would not end.
        isDataAvailable = true;

    }

    /**
     * Reads the body, then routes the response by URL while resCount is 0. The routes are
     * TEHeaderCollection entries, a SubscriptionCollection reply with status 201 or 204, a
     * subscription delete, metadata, and otherwise a service document. Every route ends by setting
     * isDataAvailable.
     */
    @Override
    public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {

        String entriesXML = null;

        // The body is read unless a length of 0 is declared, so a length of -1 (unknown) is still
        // read. A length of 0 leaves entriesXML null.
        if (null != aResponse && aResponse.getEntity().getContentLength() != 0) {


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
        // A null request or a non-zero resCount skips all parsing and goes to the final else,
        // which only ends the wait.
        if (aRequest != null && resCount == 0) {

            logger.e("Model onSuccess", "onSuccess() aRequest - " + aRequest.getRequestUrl());

            // Matches only the exact suffix built from the numbers stored by getWorkListCount.
            if (aRequest.getRequestUrl().endsWith("TEHeaderCollection(PersonnelNumber='" + prNumber + "',TripNumber='" + trNumber + "')") ) {
                logger.e("Model onSuccess", "Response Accepted - Flight Collection");
                logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
                logger.d("Model onSuccess", "Response Data - " + entriesXML.toString());

                // Only the first Set-Cookie and x-csrf-token headers are kept; when a header is
                // absent, the earlier value stays in place.
                Header[] cookieHeaders = aResponse.getHeaders("Set-Cookie");
                if (cookieHeaders.length > 0) {
                    cookie = cookieHeaders[0].getValue();
                }
                Header[] tokenHeaders = aResponse.getHeaders("x-csrf-token");
                if (tokenHeaders.length > 0) {
                    token = tokenHeaders[0].getValue();
                }
                List<ISDMODataEntry> entries = null;
                try {

                    entries = parser.parseSDMODataEntriesXML(entriesXML, "TEHeaderCollection(PersonnelNumber='" + prNumber + "',TripNumber='" + trNumber + "')", schema);
                    logger.d("Model onSuccess", "FlightCollection - Done");

                } catch (IllegalArgumentException e) {
                    logger.e("Model onSuccess", "Error parsing XML", e);
                    setErrorMessage("Parse Error");
                } catch (SDMParserException e) {
                    logger.e("Model onSuccess", "Error parsing the response", e);
                    setErrorMessage("Parse Error");

                }

                // The cache is updated even when parsing threw and entries is still null.
                cache.setSDMODataEntries(entries);

                isDataAvailable = true;

            }
            else if (aRequest.getRequestUrl().endsWith("SubscriptionCollection") && (aResponse.getStatusLine().getStatusCode() == 201 || aResponse.getStatusLine().getStatusCode() == 204)) {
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
            } else if (subURLSuffix != null && aRequest.getRequestUrl().endsWith(subURLSuffix)) {
                logger.e("Model onSuccess", "Response Accepted - Subscription Delete");
                logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());

                // Removes the cached SubscriptionCollection entries and clears the suffix, so a
                // later response cannot match this branch again.
                cache.removeSDMODataEntries("SubscriptionCollection");
                subURLSuffix = null;

                isDataAvailable = true;
            } else if (aRequest.getRequestUrl().endsWith(METADATA)) {

                logger.e("Model onSuccess", "Response Accepted - Metadata");
                logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
                logger.d("Model onSuccess", "Response Data - " + entriesXML.toString());

                // The schema is parsed against the cached service document, then cached itself for
                // later entry parsing.
                try {
                    serviceDocument = (SDMODataServiceDocument) cache.getSDMODataServiceDocument();
                    schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(entriesXML, serviceDocument);
                    cache.setSDMODataSchema(schema);
                    logger.e("Model onSuccess", "Metadata - Done");
                } catch (IllegalStateException e) {
                    // An IllegalStateException is only logged as a warning and does not set
                    // errorMessage, so getMetaDataDocument can still return true.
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

        } else {
            isDataAvailable = true;
        }

        logger.e("Model onSuccess", "On Success - Finished");

    }


}
