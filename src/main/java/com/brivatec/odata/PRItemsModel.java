/*
 * Fetches OData documents through the SDM connectivity library and turns cached purchase
 * requisition item entries into business objects. Callers first run initialiseSDMObjects to build
 * the shared logger, preferences, parser, cache, parameters and request manager. They then run
 * registerDevice and getEndPointURLs to get the service root, and then the blocking fetches in
 * this order: service document, metadata, then the item collection. Each fetch clears errorMessage
 * and isDataAvailable, sends a one-request bundle with this object as listener, and polls once a
 * second until onSuccess or onError sets the flag. The callback picks a parser by URL suffix and
 * stores the result in the static cache, which GetPRItems and getFlightEntry later read; push
 * payloads without a request notify Observers.
 */
package com.brivatec.odata;

import android.content.Context;

import com.brivatec.bo.GlobalBO;
import com.brivatec.bo.PuchaseRequisitionItemsBO;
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
 * Every request built here names this object as its listener, and so does the push registration,
 * so all responses arrive in onSuccess or onError.
 */
public class PRItemsModel extends Observable implements ISDMNetListener {

    /**
     * Holds the first instance constructed; constructing more models leaves it pointing at the
     * first one.
     */
    private static PRItemsModel self = null;

    /**
     * Used to open the session, to build SDMPreferences and to initialise the SUP user manager and
     * messaging client.
     */
    private Context mApplicationContext = null;

    /**
     * The static SDM objects are shared by all instances and created lazily by the setters, so a
     * second model reuses what the first one built.
     */
    private static SDMLogger logger = null;

    private static SDMCache cache = null;

    private static SDMParser parser = null;

    private static SDMRequestManager requestmanager = null;

    private static SDMPersistence persistence = null;

    private static SDMPreferences preferences = null;

    /**
     * Set only by the metadata branch of onSuccess; until metadata has been fetched it is null
     * when entry payloads are parsed.
     */
    private static SDMODataSchema schema = null;

    /**
     * Written by the service document branch and read back from the cache by the metadata branch,
     * which parses the schema against it.
     */
    private static SDMODataServiceDocument serviceDocument = null;

    private static SDMConnectivityParameters parameters = null;

    private static LiteUserManager lurm = null;

    private static LiteMessagingClient lm = null;

    private ISDMODataEntry[] entries = null;

    private String sup_deviceId = null;

    private String sup_appId = null;

    private String subId = null;

    /**
     * When non-null, a successful response whose URL ends with this suffix is handled as a
     * subscription delete, and the suffix is then reset to null.
     */
    private String subURLSuffix = null;

    /**
     * Null means no failure; every Boolean status method returns true only while this stays null.
     */
    private String errorMessage = null;

    protected static String GW_USERNAME;

    protected static String GW_PASSWORD;

    protected static String SUP_USERNAME;

    /**
     * Service root from getEndPointURLs; every fetch URL is built by appending to it, so it must
     * be set before any fetch.
     */
    protected String serviceDocPath;

    protected static String SUP_HOST;

    static final String METADATA = "$metadata";

    protected static final String SUP_COMPANYID = "0";

    protected static final String SUP_APPLICATION = "MobileWorkList";

    protected static String SUP_ACTCODE;

    protected static String SUP_PORT;

    /**
     * Volatile because the callback writes it and the fetch loop polls it, possibly on different
     * threads, and static so every instance shares one flag.
     */
    public static volatile boolean isDataAvailable = false;

    protected String sup_pushEndpoint;


    SessionManager session;
    // User Details
    HashMap<String, String> user;


    /**
     * Only stores the context; nothing is usable until initialiseSDMObjects has run.
     */
    public PRItemsModel(Context applicationContext) {

        if (self == null) {
            self = this;
        }
        this.mApplicationContext = applicationContext;

    }

    /**
     * Order matters. Every setter logs through the static logger, preferences feed the parser and
     * cache, and parameters must exist before the request manager is built from them. The static
     * objects are created once per process, and each call refreshes the credentials from the
     * current session.
     */
    public Boolean initialiseSDMObjects() {

        // Start SessionManager
        session = new SessionManager(mApplicationContext);
        // The map supplies nw_user and nw_password for the connection, and host, port, user_name
        // and act_code for device registration.
        user = session.getUserDetails();

        setLogger();
        setPreferences();
        setParser();
        setCache();
        setParameters();
        setRequestManager();

        // errorMessage is cleared only when a blocking fetch starts. Once any step fails,
        // this check and every later status check return false until then.
        if (errorMessage == null) {
            return true;
        } else {
            return false;
        }
    }

    private void setLogger() {

        final String TAG = "setLogger()";
        // Created once; the later setters log through it, so it must exist before they run.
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
                // A failure here leaves the preferences object in place and only records the
                // error.
                preferences.setIntPreference("SDM_LOG_LEVEL", 1);
            } catch (SDMPreferencesException e) {
                logger.e(TAG, "Can't set preference", e);
                // The error stays set, so initialiseSDMObjects returns false even though later
                // setters still run.
                setErrorMessage("SDMPrefrence Error");
            }
        }
    }

    private void setParser() {

        final String TAG = "setParser()";
        // If construction throws, parser stays null and the next initialisation tries again.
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
        cache = new SDMCache(preferences, logger);
    }

    private void setRequestManager() {

        final String TAG = "setRequest Manager()";

        if (requestmanager == null) {
            logger.e(TAG, "Creating SDMRequest Manager");
            // Built only once, so it keeps the parameters object from the first call;
            // setParameters later changes that same object rather than replacing it.
            requestmanager = new SDMRequestManager(logger, preferences, parameters, 4);
        }

    }

    private void setParameters() {
        final String TAG = "setParameters()";

        // Credentials come from the session's nw_user and nw_password. They are read again on
        // every call, so the current session's user is used.
        if (parameters == null) {
            logger.e(TAG, "Creating SDMConnectivityParameters");

            parameters = new SDMConnectivityParameters();
        }

        // A missing key gives null here, which is passed on as the user name or password.
        parameters.setUserName(user.get("nw_user"));
        parameters.setUserPassword(user.get("nw_password"));
    }

    /**
     * Returns "success", or on any exception the exception's text, after also recording
     * "Registration Failed" in errorMessage.
     */
    public String registerDevice() {

        String returnMsg = "success";
        final String TAG = "Model registerDevice()";

        logger.d(TAG, "registerDevice() Start");

        try {
            logger.d(TAG, "get LiteUserManager");

            LiteUserManager.initInstance(mApplicationContext, SUP_APPLICATION);
            lurm = LiteUserManager.getInstance();

            // An already registered device only starts the messaging client and redoes push
            // registration; otherwise it sets the connection profile and registers first.
            if (lurm.isRegistered()) {

                logger.e(TAG, "Device IS already registered");

                LiteMessagingClient.initInstance(mApplicationContext, SUP_APPLICATION);
                lm = LiteMessagingClient.getInstance();

                sup_appId = lm.getAppName();
                // Start up the messaging client
                lm.startClient();
                // Do the push registration
                lm.doPushRegistration(this);
                // Get the device ID
                sup_deviceId = lm.getDeviceID();

            } else {

                logger.e(TAG, "Device NOT yet Registered");

                // Clear verification key before registering
                lurm.clearServerVerificationKey();

                // Set the connection profile
                lurm.setConnectionProfile(user.get("host"), Integer.parseInt(user.get("port")), SUP_COMPANYID);

                // Once connection profile is set - register
                lurm.registerUser(user.get("user_name"), user.get("act_code"));

                LiteMessagingClient.initInstance(mApplicationContext, SUP_APPLICATION);
                lm = LiteMessagingClient.getInstance();

                // Get the device ID
                sup_deviceId = lm.getDeviceID();

                // Do the push registration
                lm.doPushRegistration(this);

            }

        } catch (Exception e) {
            logger.e(TAG, "Device registration error", e);
            setErrorMessage("Registration Failed");
            // The exception text is returned so the caller can show why registration failed.
            returnMsg = e.toString();
            return returnMsg;
        }
        logger.d(TAG, "Registration complete");
        return returnMsg;
    }

    /**
     * Both lookups run even if the first fails. errorMessage is not cleared first, so an earlier
     * failure also makes this return false.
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
    
    private String getAppEndPointURL() {
        final String TAG = "Model getAppEndPoint()";
        String appEndPoint = "";
        try {

            LiteAppSettings las = new LiteAppSettings();

            appEndPoint = las.getApplicationEndPoint();

            logger.d(TAG, "Application Endpoint found -" + appEndPoint);

        } catch (Exception e) {
            logger.e(TAG, "Application Endpoint error", e);
            setErrorMessage("App Endpoint Error");
        }
        // An empty endpoint counts as a failure even when no exception was thrown, because every
        // request URL is built from it.
        if (appEndPoint.length() <= 0) {
            logger.e(TAG, "Application Endpoint error");
            setErrorMessage("App Endpoint Error");
        }
        return appEndPoint;
    }
    
    
    private String getPushEndPointURL() {
        final String TAG = "Model getPushEndPoint()";
        String PushEndpoint = "";
        try {

            LiteAppSettings las = new LiteAppSettings();

            PushEndpoint = las.getPushEndPoint();

            logger.d(TAG, "Push Endpoint found -" + PushEndpoint);

        } catch (Exception e) {
            logger.e(TAG, "Push Endpoint error", e);
            setErrorMessage("Push Endpoint Error");
        }

        // The push endpoint is returned even when empty; only an exception marks it as an error.
        return PushEndpoint;
    }


    public Boolean getServiceDoc() {

        final String TAG = "Model getServiceDoc()";
        logger.d(TAG, "getServiceDoc() Start");

        // Both the flag and the error are reset before makeRequest, so a fast callback cannot be
        // undone by the reset.
        isDataAvailable = false;
        setErrorMessage(null);

        ISDMBundleRequest requests = new SDMBundleRequest();

        // The trailing slash keeps the URL from matching any specific suffix in onSuccess, so the
        // response goes to the service document branch.
        ISDMRequest sdrequest = buildRequest(serviceDocPath + "/", this,
                ISDMRequest.REQUEST_METHOD_GET, null);

        requests.addRequest(sdrequest);

        requestmanager.makeRequest(requests);

        // Wait until the listener reports the response
        while (!isDataAvailable) {
            try {
                Thread.sleep(1000);
                logger.i(TAG, "IN WAITING PATTERN");

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Reset so the next fetch starts from false.
        isDataAvailable = false;

        // A service document parse failure is only logged in onSuccess, so this can return true
        // with no document cached.
        if (errorMessage == null) {
            return true;
        } else {
            return false;
        }

    }

    public Boolean getMetaDataDocument() {

        isDataAvailable = false;
        setErrorMessage(null);
        final String TAG = "Model getMetaDataDoc()";
        logger.d(TAG, "getMetaDataDocument() - Start");

        ISDMBundleRequest requests = new SDMBundleRequest();

        // Ending the URL with $metadata sends the response to the metadata branch, which needs the
        // service document already in the cache.
        ISDMRequest screquest = buildRequest(serviceDocPath + "/" + METADATA
                        + "", this, ISDMRequest.REQUEST_METHOD_GET, null);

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

        // Parse errors in the metadata branch set errorMessage, so they show up here as false.
        isDataAvailable = false;

        if (errorMessage == null) {
            return true;
        } else {
            return false;
        }

    }

    public Boolean getPOItemsCollection(String collection) {
        final String TAG = "Model getFlightCollection()";
        logger.d(TAG, "getFlightCollection() Start");

        isDataAvailable = false;
        setErrorMessage(null);

        ISDMBundleRequest requests = new SDMBundleRequest();

        // onSuccess caches parsed entries only if the URL ends with GlobalBO.getPRItemURL()
        // followed by "?", so collection must be that value plus "?". Any other suffix is routed
        // to a different branch.
        ISDMRequest flightrequest = buildRequest(serviceDocPath + "/"
                        + collection + "", this, ISDMRequest.REQUEST_METHOD_GET, null);

        requests.addRequest(flightrequest);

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

        if (errorMessage == null) {
            return true;
        } else {
            return false;
        }
    }

    public  ISDMODataEntry getFlightEntry() {

        final String TAG = "Model getFlightEntry()";
        logger.d(TAG, "getFlightEntry() Start");

        // Reads the "UserListCollection" entries and returns the first one, or null when there are
        // none.
        List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("UserListCollection");
        ISDMODataEntry entry;

        if (allEntries != null && allEntries.size() > 0) {
            logger.d(TAG, "getFlightEntry() Returning Entry");
            logger.d(TAG, "getFlightEntry() End");
            entry = allEntries.get(0);
        } else {
            logger.e(TAG, "getFlightEntry() Returning NULL");
            logger.d(TAG, "getFlightEntry() End");
            entry = null;
        }
        return entry;
    }
    public ArrayList<PuchaseRequisitionItemsBO> GetPRItems(){
        ArrayList<PuchaseRequisitionItemsBO> items = new ArrayList<PuchaseRequisitionItemsBO>();

        // Uses the same collection name that onSuccess passes to the parser, so it sees the
        // entries cached by getPOItemsCollection; an empty list is returned when none are cached.
        List<ISDMODataEntry> allEntries = cache.getSDMODataEntries(GlobalBO.getPRItemURL());
        if (allEntries == null) {
            return items;
        }
        for (ISDMODataEntry Countitems : allEntries) {

            PuchaseRequisitionItemsBO item = new PuchaseRequisitionItemsBO();
            item.setAccountAssignCategory(Countitems.getPropertyValue("AccountAssignCategory"));
            item.setCurrency(Countitems.getPropertyValue("Currency"));

             item.setUnitPrice(Countitems.getPropertyValue("UnitPrice"));
            String amount = Countitems.getPropertyValue("PurchaseUOM");
            // PurchaseUOM is parsed as a double and shown with two decimals, so "12.5" becomes
            // "12.50". A null or non-numeric value throws out of this method.
            Double d = Double.parseDouble(amount);
            DecimalFormat df = new DecimalFormat("0.00");
            item.setPurchaseUOM(df.format(d));
            item.setUnit(Countitems.getPropertyValue("Unit"));
             String Quantity =Countitems.getPropertyValue("Quantity");
            Double d1 = Double.parseDouble(Quantity);
            // intValue truncates toward zero, so "3.000" gives "3" and "2.9" gives "2".
            int d2 = d1.intValue();

            item.setQuantity(""+d2);
            item.setMaterialGroupDesc(Countitems.getPropertyValue("MaterialGroupDesc"));
            item.setMateriialGroup(Countitems.getPropertyValue("MateriialGroup"));
            item.setText(Countitems.getPropertyValue("Text"));
            item.setMaterial(Countitems.getPropertyValue("Material"));
            item.setDeliveryDate(Countitems.getPropertyValue("DeliveryDate"));
            item.setPRItemNumber(Countitems.getPropertyValue("PRItemNumber"));
            item.setPRNumber(Countitems.getPropertyValue("PRNumber"));
            item.setAccAssgnCatDesc(Countitems.getPropertyValue("AccAssgnCatDesc"));
            item.setGLAccount(Countitems.getPropertyValue("GLAccount"));
            item.setCostCenter(Countitems.getPropertyValue("CostCenter"));
            item.setNetwork(Countitems.getPropertyValue("Network"));
            item.setWBSElement(Countitems.getPropertyValue("WBSElement"));
            item.setAssetNo(Countitems.getPropertyValue("AssetNo"));
            item.setOrderID(Countitems.getPropertyValue("OrderID"));
            items.add(item);

        }
        return items;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    private void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Builds the log line from msg, the HTTP status and a text for the error code. For example,
     * msg "Network Error", status 0 and code 3 give "Network Error HTTP status: 0 Error in network
     * connection."
     */
    private void logError(ISDMRequest rq, HttpResponse rp, ISDMRequestStateElement rse,
                          String TAG, String msg) {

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

        // When the state element holds an exception it is logged with its stack trace; otherwise
        // only the message is logged.
        Exception e = rse.getException();
        if (e != null) {

            logger.e(TAG, msg, e);
        } else {
            logger.e(TAG, msg);
        }
    }

    /**
     * Static because it uses only the static logger. A GET gets no header and its payload is
     * ignored.
     */
    private static final ISDMRequest buildRequest(String url,
                                                  ISDMNetListener listener, int requestMethod, String payload) {

        final String TAG = "Model buildReqest";

        logger.d(TAG, "buildRequest()");

        ISDMRequest ret = new SDMBaseRequest();

        /*
         * Add x-requested-with header and payload for all requests except GET.
         */
        if (ISDMRequest.REQUEST_METHOD_GET != requestMethod) {

            Map<String, String> headers = new HashMap<String, String>();

            headers.put("x-requested-with", "XMLHttpRequest");

            ret.setHeaders(headers);

            // A null payload sends a non-GET request without a body.
            if (payload != null) {
                // Set UTF8 payload
                try {
                    byte[] utf8Bytes = payload.getBytes("UTF8");
                    ret.setData(utf8Bytes);
                } catch (UnsupportedEncodingException e) {
                    // may never happen
                }
            }
        }

        ret.setRequestMethod(requestMethod);

        ret.setRequestUrl(url);

        ret.setListener(listener);

        logger.d(TAG, "buildRequest() OK");

        return ret;
    }

    @Override
    public void onError(ISDMRequest aRequest, HttpResponse aResponse,
                        ISDMRequestStateElement aRequestStateElement) {
        String errorMsg;

        // The message stored here makes the blocking fetch methods and the other status checks
        // return false.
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

        // The message is written before the volatile flag, so the polling thread that sees the
        // flag also sees the message.
        setErrorMessage(errorMsg);
        isDataAvailable = true;

        // Logging runs after the waiting fetch has been released.
        logError(aRequest, aResponse, aRequestStateElement, "Model onError",
                errorMsg);

    }

    @Override
    public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {

        final String TAG = "Model onSuccess";
        String entriesXML = null;

        // The body is read whenever the response has an entity, including a length of 0, or -1
        // when the length is unknown as with chunked transfer. Without an entity entriesXML
        // stays null for every branch below.
        if (aResponse != null && aResponse.getEntity() != null) {

            logger.d(TAG, "onSuccess() Response not empty -" + aResponse.toString());
            logger.d(TAG, "onSuccess() Response not empty - Status -" + aResponse.getStatusLine().toString());
            logger.d(TAG, "onSuccess() Response not empty - Content Length Size -" + aResponse.getEntity().getContentLength());

            try {
                // The body is decoded as UTF-8 no matter what charset the response declares.
                entriesXML = EntityUtils.toString(aResponse.getEntity(), "UTF-8");

                logger.i(TAG, "onSuccess() Response data - " + entriesXML.toString());

            } catch (IOException e) {
                logger.e(TAG, "Entity conversion", e);
                // A read failure records an error and releases the waiting fetch before returning,
                // so no branch below runs.
                setErrorMessage("Response Read Error");
                isDataAvailable = true;
                return;
            } catch (ParseException e) {
                // A ParseException is only logged; entriesXML stays null and routing below still
                // runs.
                logger.e(TAG, "Entity conversion", e);
            }
        }

        logger.e(TAG, "onSuccess() Checking aRequest");
        if (aRequest != null) {

            logger.e(TAG, "onSuccess() aRequest - " + aRequest.getRequestUrl());

            // Branches are tested in order: item collection, subscription create, subscription
            // delete, metadata. Any other URL is treated as the service document.
            if (aRequest.getRequestUrl().endsWith(GlobalBO.getPRItemURL() + "?")) {

                logger.e(TAG, "Response Accepted - Flight Collection");

                logger.d(
                        TAG,
                        "Response Received from - "
                                + aRequest.getRequestUrl().toString());

                logger.d(TAG, "Response Data - " + entriesXML.toString());

                List<ISDMODataEntry> entries = null;

                try {

                    // Entries are parsed under the item collection name with the static schema,
                    // which is why metadata must be fetched first.
                    entries = parser.parseSDMODataEntriesXML(entriesXML, ""
                            + GlobalBO.getPRItemURL(), schema);

                    logger.d(TAG, "FlightCollection - Done");

                } catch (IllegalArgumentException e) {

                    logger.e(TAG, "Error parsing XML", e);
                    setErrorMessage("Parse Error");

                } catch (SDMParserException e) {
                    logger.e(TAG, "Error parsing the response", e);
                    setErrorMessage("Parse Error");

                }

                // On a parse failure entries is null and the cache keeps what it held before.
                if (entries != null) {
                    cache.setSDMODataEntries(entries);
                }

                isDataAvailable = true;
            } else if (aRequest.getRequestUrl().endsWith("SubscriptionCollection")
                    && (aResponse.getStatusLine().getStatusCode() == 201
                    || aResponse.getStatusLine().getStatusCode() == 204)) {

                logger.e(TAG, "Response Accepted - Subscription");

                logger.i(
                        TAG,
                        "Response Received from - "
                                + aRequest.getRequestUrl().toString());

                // A 204 response carries no body, so entriesXML may be null
                logger.i(TAG, "Response Data - " + entriesXML);

                List<ISDMODataEntry> entries = null;

                try {

                    logger.d(TAG, "Subscription Entries adding to cache");

                    entries = parser.parseSDMODataEntriesXML(entriesXML,
                            "SubscriptionCollection", schema);

                    logger.d(TAG, "Subscription Entries added to cache");

                } catch (IllegalArgumentException e) {

                    logger.e(TAG, "Error parsing XML", e);

                } catch (SDMParserException e) {

                    logger.e(TAG, "Error parsing the response", e);

                }

                // Unlike the item branch, this stores the result without checking it for null.
                cache.setSDMODataEntries(entries);

                isDataAvailable = true;
            } else if (subURLSuffix != null
                    && aRequest.getRequestUrl().endsWith(subURLSuffix)) {
                logger.e(TAG, "Response Accepted - Subscription Delete");

                logger.i(
                        TAG,
                        "Response Received from - "
                                + aRequest.getRequestUrl().toString());

                // Drops the cached subscription, and clearing the suffix stops later responses
                // from matching this branch.
                cache.removeSDMODataEntries("SubscriptionCollection");

                subURLSuffix = null;

                isDataAvailable = true;

            } else if (aRequest.getRequestUrl().endsWith(METADATA)) {

                logger.e(TAG, "Response Accepted - Metadata");

                logger.d(
                        TAG,
                        "Response Received from - "
                                + aRequest.getRequestUrl().toString());

                logger.d(TAG, "Response Data - " + entriesXML.toString());

                try {

                    // The schema is parsed against the service document cached by the earlier
                    // fetch, not against the static field.
                    serviceDocument = (SDMODataServiceDocument) cache
                            .getSDMODataServiceDocument();

                    // Kept both in the static field, used when parsing entries, and in the cache.
                    schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(
                            entriesXML, serviceDocument);

                    cache.setSDMODataSchema(schema);

                    logger.e(TAG, "Metadata - Done");

                } catch (IllegalStateException e) {

                    // This case only logs a warning and sets no error, so getMetaDataDocument
                    // still returns true.
                    logger.w(TAG, "Cache may have been loaded meanwhile...");

                } catch (IllegalArgumentException e) {

                    logger.e(TAG, "Exception while parsing schema!", e);
                    setErrorMessage("Parse Error");

                } catch (SDMParserException e) {

                    logger.e(TAG, "Exception while parsing schema!", e);
                    setErrorMessage("Parse Error");

                }

                // Parse failures here set errorMessage, so getMetaDataDocument returns false.
                isDataAvailable = true;

            } else {

                logger.e(TAG, "Response Accepted - Service Document");

                logger.i(
                        TAG,
                        "Response Received from - "
                                + aRequest.getRequestUrl().toString());

                logger.i(TAG, "Response Data - " + entriesXML.toString());

                try {

                    // Parse failures below are only logged and set no error, so getServiceDoc
                    // still reports success.
                    serviceDocument = (SDMODataServiceDocument) parser
                            .parseSDMODataServiceDocumentXML(entriesXML);

                    cache.setSDMODataServiceDocument(serviceDocument);

                    logger.i(TAG, "Service Document - Done");

                } catch (IllegalStateException e) {

                    logger.w(TAG, "Cache may have been loaded meanwhile...");

                } catch (IllegalArgumentException e) {

                    logger.e(TAG, "Exception while parsing service document!",
                            e);

                } catch (SDMParserException e) {

                    logger.e(TAG, "Exception while parsing service document!",
                            e);

                }

                isDataAvailable = true;

            }
        }

        else {
            // Push event without an originating request

            logger.e(TAG, "Response Accepted - EVENT");

            logger.i(TAG, "Response Data - " + entriesXML.toString());

            List<ISDMODataEntry> entries = null;
            try {
                // Push payloads are parsed as NotificationCollection entries with the current
                // schema.
                entries = parser.parseSDMODataEntriesXML(entriesXML,
                        "NotificationCollection", schema);

                logger.d(TAG, "Event - Done");

            } catch (IllegalArgumentException e) {

                logger.e(TAG, "Error parsing XML", e);

            } catch (SDMParserException e) {
                logger.e(TAG, "Error parsing the response", e);

            }
            cache.setSDMODataEntries(entries);

            isDataAvailable = true;

            // Observable notifies nobody unless setChanged has been called first, so this must
            // precede notifyObservers.
            this.setChanged();

            this.notifyObservers();

        }

        logger.e(TAG, "On Success - Finished");

    }

}
