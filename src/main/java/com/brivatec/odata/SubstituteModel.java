/*
 * Wraps a set of shared SDM client objects to talk to one OData service. It sets up logging,
 * preferences, parser, cache, connectivity parameters and the request manager, registers the
 * device for messaging and reads the application and push endpoints. Each server call builds a
 * request with this object as listener, sends it, then blocks by polling the static
 * isDataAvailable flag until onSuccess or onError sets it. onSuccess chooses a branch from the
 * request URL, parses the body against the cached service document and schema, and stores entries
 * in the cache that the getters later read. Calls are expected in order: initialiseSDMObjects,
 * registerDevice, getEndPointURLs, getServiceDoc, getMetaDataDocument, then collection reads or
 * writes.
 */
package com.brivatec.odata;

import android.content.Context;
import android.text.TextUtils;

import com.brivatec.bo.SubstitutesBO;
import com.brivatec.bo.WorkListCountBO;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Every request built here names this object as its listener, so all replies come back through
 * onSuccess or onError on the request manager's side rather than the thread that sent them.
 * Observable is used only for replies that have no originating request, which are treated as
 * pushed notifications.
 */
public class SubstituteModel extends Observable implements ISDMNetListener {
    /* Connectivity Data */
    protected String serviceDocPath;

    private ISDMODataEntry[] entries = null;
    private String sup_deviceId = null;
    private String sup_appId = null;
    private String subId = null;
    /**
     * Holds the href of the first link of the last cached subscription entry. deleteSubscription
     * builds its URL from it, and onSuccess uses it to recognise the delete reply; null means
     * there is no subscription to delete.
     */
    private String subURLSuffix = null;
    /**
     * Only setErrorMessage assigns this, and every Boolean-returning call reports true only while
     * it is still null, so one recorded failure makes later calls on this instance return false
     * too.
     */
    private String errorMessage = null;
    protected String sup_pushEndpoint;
    /**
     * Handshake between a waiting call and the network callback: the caller clears it, sends,
     * polls once a second until onSuccess or onError sets it, then clears it again. It is volatile
     * so the polling thread sees the callback thread's write, and static so all instances share
     * one flag.
     */
    public static volatile boolean isDataAvailable = false;
    /* SUP Connection Customization */
    protected static String SUP_HOST;
    protected static String SUP_PORT;
    protected static String SUP_ACTCODE;
    protected static String SUP_USERNAME;
    protected static String GW_USERNAME;
    protected static String GW_PASSWORD;
    /**
     * Company id passed to the connection profile when an unregistered device is registered.
     */
    protected static final String SUP_COMPANYID = "0";
    /**
     * Application name used to initialise both the user manager and the messaging client.
     */
    protected static final String SUP_APPLICATION = "MobileWorkList";
    /*EDM Constants*/
    static final String METADATA = "$metadata";
    /* Singleton Object */
    private static SubstituteModel self = null;
    /* SDM Objects */
    private static SDMLogger logger = null;
    /**
     * The SDM objects are static, so every instance shares one logger, cache, parser and request
     * manager; each setter creates its object only while the field is still null.
     */
    private static SDMCache cache = null;
    private static SDMParser parser = null;
    private static SDMRequestManager requestmanager = null;
    private static SDMPersistence persistence = null;
    private static SDMPreferences preferences = null;
    /**
     * Filled only by the metadata reply and passed to every entries parse, so entries parsed
     * before getMetaDataDocument has finished are parsed with a null schema.
     */
    private static SDMODataSchema schema = null;
    private static SDMODataServiceDocument serviceDocument = null;
    private static SDMConnectivityParameters parameters;
    private static LiteUserManager lurm = null;
    private static LiteMessagingClient lm = null;
    /**
     * Session details read by initialiseSDMObjects; the keys used are nw_user and nw_password for
     * the OData credentials, and host, port, user_name and act_code for device registration.
     */
    HashMap<String, String> user;
    SessionManager session;
    private Context mApplicationContext;

    /**
     * Keeps the first created instance as the singleton reference; SDM Objects
     * are held statically during the application lifecycle
     */
    public SubstituteModel(Context ctx) {
        // Only the first instance is kept as the shared reference; later instances still work
        // because the SDM objects they use are static.
        if (self == null)
            self = this;
        this.mApplicationContext = ctx;
    }

    /**
     * Used to initialise the SDM Objects
     */
    public Boolean initialiseSDMObjects() {
        // The session is re-read on every call, so a changed login is picked up the next time this
        // runs.
        session = new SessionManager(mApplicationContext);
        user = session.getUserDetails();

        // Order matters: the logger comes first because every later setter logs through it,
        // preferences must exist before the parser and cache that take them, and parameters must
        // exist before the request manager constructor receives them.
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
                // Sets the SDM log level preference; if this fails the error is recorded but the
                // preferences object stays in place and is still used.
                preferences.setIntPreference("SDM_LOG_LEVEL", 1);
            } catch (SDMPreferencesException e) {
                logger.e(TAG, "Can't set preference", e);
                setErrorMessage("SDMPrefrence Error");
            }

        }
    }

    private void setParser() {
        final String TAG = "setParser()";
        // If construction throws, parser stays null and the error is recorded, so a later
        // initialiseSDMObjects call tries again.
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
            requestmanager = new SDMRequestManager(logger, preferences,
                    parameters, 4);
        }
    }


    /**
     * The parameters object is created once, but the user name and password are overwritten from
     * the session map on every call.
     */
    private void setParameters() {
        final String TAG = "setParameters()";
        // Credentials are copied from the session on every call, so the current user's are used.
        if (parameters == null) {
            logger.e(TAG, "Creating SDMConnectivityParameters");
            parameters = new SDMConnectivityParameters();
        }
        parameters.setUserName(user.get("nw_user"));
        parameters.setUserPassword(user.get("nw_password"));
    }


    /**
     * Used to register the device
     */
    public String registerDevice() {
        // Returns "success", or the caught exception's toString() when any step fails; callers
        // tell the outcome apart by that string.
        String returnMsg = "success";
        logger.d("Model registerDevice()", "registerDevice() Start");
        try {
            logger.d("Model registerDevice()", "get LiteUserManager");
            LiteUserManager.initInstance(mApplicationContext, SUP_APPLICATION);
            lurm = LiteUserManager.getInstance();

            // A registered device only needs the messaging client started and push registration
            // renewed; an unregistered one first gets a connection profile and user registration
            // from the session values.
            if (lurm.isRegistered()) {
                logger.e("Model registerDevice()", "Device IS already registered");
                LiteMessagingClient.initInstance(mApplicationContext, SUP_APPLICATION);
                lm = LiteMessagingClient.getInstance();
                sup_appId = lm.getAppName();
                lm.startClient();
                lm.doPushRegistration(this);
                sup_deviceId = lm.getDeviceID();
            } else {
                logger.e("Model registerDevice()", "Device NOT yet Registered");
                // Any stored server verification key is cleared before the new connection profile
                // is set.
                lurm.clearServerVerificationKey();
                // Integer.parseInt throws NumberFormatException for a missing or non-numeric port;
                // the generic catch below turns that into the returned message and a "Registration
                // Failed" error.
                lurm.setConnectionProfile(user.get("host"), Integer.parseInt(user.get("port")),
                        SUP_COMPANYID);
                lurm.registerUser(user.get("user_name"), user.get("act_code"));

                LiteMessagingClient.initInstance(mApplicationContext, SUP_APPLICATION);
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


    /**
     * Used to get all endpoint URLs
     */
    public Boolean getEndPointURLs() {
        // Both lookups run even if the first fails; any failure in either leaves errorMessage set,
        // so this returns false.
        serviceDocPath = getAppEndPointURL();
        sup_pushEndpoint = getPushEndPointURL();
        return (errorMessage == null) ? true : false;
    }


    private String getAppEndPointURL() {
        String appEndPoint = "";
        try {
            LiteAppSettings las = new LiteAppSettings();
            appEndPoint = las.getApplicationEndPoint();
            logger.d("Model getAppEndPoint()", "Application Endpoint found -" + appEndPoint);
        } catch (Exception e) {
            logger.e("Model getAppEndPoint()", "Application Endpoint error", e);
            setErrorMessage("App Endpoint Error");
        }
        // An empty endpoint counts as an error even when no exception was thrown, because every
        // request URL is built from this value.
        if (appEndPoint.length() <= 0) {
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
            LiteAppSettings las = new LiteAppSettings();
            PushEndpoint = las.getPushEndPoint();
            logger.d("Model getPushEndPoint()", "Push Endpoint found -" + PushEndpoint);
        } catch (Exception e) {
            logger.e("Model getPushEndPoint()", "Push Endpoint error", e);
            setErrorMessage("Push Endpoint Error");
        }
        return PushEndpoint;
    }

    /**
     * Used to get the service document
     */

    public Boolean getServiceDoc() {
        logger.d("Model getServiceDoc()", "getServiceDoc() Start");
        isDataAvailable = false;

        // The URL ends with "/", which matches none of onSuccess's suffix tests, so the reply is
        // handled by its final branch: parsed as the service document and cached.
        ISDMBundleRequest requests = new SDMBundleRequest();
        ISDMRequest sdrequest = buildRequest(serviceDocPath + "/", this,
                ISDMRequest.REQUEST_METHOD_GET, null);
        requests.addRequest(sdrequest);

        requestmanager.makeRequest(requests);

        // Interrupts are only logged and the loop keeps going, so the wait ends only when
        // onSuccess or onError sets the flag.
        while (!(isDataAvailable)) {
            try {
                Thread.sleep(1000);
                logger.i("Model getServiceDoc()", "IN WAITING PATTERN");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Cleared again so the next request's wait starts from false.
        isDataAvailable = false;
        return (errorMessage == null) ? true : false;
    }

    /**
     * Must run after getServiceDoc: the metadata branch of onSuccess takes the service document
     * from the cache to parse the schema, and that schema is then used for every entries parse.
     */
    public Boolean getMetaDataDocument() {
        isDataAvailable = false;
        logger.d("Model getMetaDataDoc()", "getMetaDataDocument() - Start");
        ISDMBundleRequest requests = new SDMBundleRequest();
        ISDMRequest screquest = buildRequest(serviceDocPath + "/" + METADATA,
                this, ISDMRequest.REQUEST_METHOD_GET, null);
        requests.addRequest(screquest);

        requestmanager.makeRequest(requests);

        while (!(isDataAvailable)) {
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
     * Used to retrieve a Collection and cache it
     */
    public Boolean getWorkListCount(String collection) {
        logger.d("Model getFlightCollection()",
                "getFlightCollection() Start");
        isDataAvailable = false;
        ISDMBundleRequest requests = new SDMBundleRequest();
        ISDMRequest flightrequest = buildRequest(serviceDocPath + "/" + collection, this,
                ISDMRequest.REQUEST_METHOD_GET, null);
        System.out.println("Flight Request: "+flightrequest.getRequestUrl());
        requests.addRequest(flightrequest);

        requestmanager.makeRequest(requests);

        while (!(isDataAvailable)) {
            try {
                Thread.sleep(1000);
                logger.i("Model getFlightCollection()",
                        "IN WAITING PATTERN");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isDataAvailable = false;
        return (errorMessage == null) ? true : false;
    }

    /**
     * Used to get the first cached entry of the user list collection
     */
    public ISDMODataEntry getFlightEntry() {
        // Returns the first cached UserListCollection entry, or null when that collection is
        // absent or empty.
        List<ISDMODataEntry> allEntries = null;
        ISDMODataEntry entry = null;
        logger.d("Model getFlightEntry()", "getFlightEntry() Start");
        allEntries = cache.getSDMODataEntries("UserListCollection");
        if (allEntries != null && allEntries.size() > 0) {
            logger.d("Model getFlightEntry()",
                    "getFlightEntry() Returning Entry");
            entry = allEntries.get(0);
            logger.d("Model getFlightEntry()", "getFlightEntry() End");
        } else {
            logger.e("Model getFlightEntry()",
                    "getFlightEntry() Returning NULL");
            logger.d("Model getFlightEntry()", "getFlightEntry() End");
        }
        return entry;
    }

    /**
     * Tallies the AppId of each cached UserListCollection entry into one WorkListCountBO and
     * returns a list holding exactly that one item. For example, AppIds APP1, APP1, APP3 and APP9
     * give a PO count of 2, a blocked count of 1 and zeros elsewhere; values outside APP1 to APP5
     * are ignored.
     */
    public ArrayList<WorkListCountBO> GetCount() {
        final ArrayList<WorkListCountBO> items = new ArrayList<WorkListCountBO>();
        WorkListCountBO item;
        String count1 = null;
        int i = 0;
        int POCount  = 0;
        int PRCount  = 0;
        int BlockedInvoiceCount  = 0;
        int ShoppingCartCount  = 0;
        int TravelCount  = 0;
        List<ISDMODataEntry> allEntries = cache
                .getSDMODataEntries("UserListCollection");
        item = new WorkListCountBO();
        for (ISDMODataEntry Countitems : allEntries) {
            count1 = Countitems.getPropertyValue("AppId");

            if (count1.contentEquals("APP1")) {
                POCount++;
            } else if (count1.contentEquals("APP2")) {
                PRCount++;
            } else if (count1.contentEquals("APP3")) {
                BlockedInvoiceCount++;
            } else if (count1.contentEquals("APP4")) {
                ShoppingCartCount++;
            } else if (count1.contentEquals("APP5")) {
                TravelCount++;
            }



        i++;
    }

    item.set_POCOUNT(POCount);
    item.set_PRCOUNT(PRCount);
    item.set_BLOCKEDCOUNT(BlockedInvoiceCount);
    item.set_SHOPPINGCOUNT(ShoppingCartCount);
    item.set_TRAVELCOUNT(TravelCount);

        items.add(item);


        return items;
    }

    /**
     * Builds one SubstitutesBO for each cached SubstitutionCollection entry, in cache order. Dates
     * are turned from yyyy-MM-dd into MM/dd/yyyy; a ParseException from a malformed date escapes
     * to the caller, so no partial list is returned.
     */
    public ArrayList<SubstitutesBO> GetSubstitutes() throws IllegalArgumentException, ParseException {
        final ArrayList<SubstitutesBO> items = new ArrayList<SubstitutesBO>();
        SubstitutesBO item;
        List<ISDMODataEntry> allEntries = cache
                .getSDMODataEntries("SubstitutionCollection");
        System.out.println("===allEntries: "+allEntries);
        for (ISDMODataEntry Countitems : allEntries) {
            System.out.println("===CountITems: "+Countitems);

            item = new SubstitutesBO();
            item.setUserName(Countitems.getPropertyValue("UserName"));
            item.setSubstituteUserName(Countitems.getPropertyValue("SubstituteUserName"));
            item.setSubstitutePernr(Countitems.getPropertyValue("SubstitutePernr"));
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            // An empty date string leaves that date unset on the item rather than being parsed.
            if(!Countitems.getPropertyValue("StartDate").equals("")) {
                // Parsing and formatting both use the default time zone, so the calendar day is
                // carried over unchanged.
                Date startDate = new SimpleDateFormat("yyyy-MM-dd").parse(Countitems.getPropertyValue("StartDate"));
                String DateString = dateFormat.format(startDate);
                System.out.println("===DateString: "+DateString);
                item.setStartDate(DateString);
            }
            if(!Countitems.getPropertyValue("EndDate").equals("")) {
                Date endDate = new SimpleDateFormat("yyyy-MM-dd").parse(Countitems.getPropertyValue("EndDate"));
                String DateString = dateFormat.format(endDate);
                System.out.println("===DateString: "+DateString);
                item.setEndDate(DateString);
            }
            item.setSubstituteName(Countitems.getPropertyValue("SubstituteName"));
            // Position is skipped both when it is null and when it is the literal text "null".
            if(Countitems.getPropertyValue("Position")!=null&&!Countitems.getPropertyValue("Position").equals("null")) {
                item.setPosition(Countitems.getPropertyValue("Position"));
            }
            item.setPhone(Countitems.getPropertyValue("Phone"));
            item.setEmail(Countitems.getPropertyValue("Email"));
            item.setActive(Countitems.getPropertyValue("Active"));

            items.add(item);


        }




        return items;
    }

    /**
     * Used to return error message to the Activity
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Posts an assignment (user, substitute, from, to; dates yyyy-MM-dd) to SubstitutionCollection
     */
    public Boolean setSubstitute(String userName, String substituteUserName, String substituteName,
                                 String startDate, String endDate) {
        // The POST reply goes to the branch of onSuccess that only sets the flag, so nothing is
        // parsed or cached; the result reflects only whether onError recorded an error.
        isDataAvailable = false;
        // The three names are HTML-encoded so characters such as &, < and > cannot break the Atom
        // XML, while the two dates are inserted as given and are expected as yyyy-MM-dd.
        String payload = "<entry xmlns=\"http://www.w3.org/2005/Atom\""
                + " xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\""
                + " xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\">"
                + "<content type=\"application/xml\"><m:properties>"
                + "<d:UserName>" + TextUtils.htmlEncode(userName) + "</d:UserName>"
                + "<d:SubstituteUserName>" + TextUtils.htmlEncode(substituteUserName) + "</d:SubstituteUserName>"
                + "<d:SubstituteName>" + TextUtils.htmlEncode(substituteName) + "</d:SubstituteName>"
                + "<d:StartDate>" + startDate + "</d:StartDate><d:EndDate>" + endDate + "</d:EndDate>"
                + "</m:properties></content></entry>";
        logger.i("Model setSubstitute()", "Substitution Entry = " + payload);
        ISDMBundleRequest requests = new SDMBundleRequest();
        // Because this is a POST, buildRequest adds the XMLHttpRequest header and sends the
        // payload as UTF-8 bytes.
        requests.addRequest(buildRequest(serviceDocPath + "/" + "SubstitutionCollection", this, ISDMRequest.REQUEST_METHOD_POST, payload));
        requestmanager.makeRequest(requests);
        while (!isDataAvailable) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isDataAvailable = false;
        return (errorMessage == null) ? true : false;
    }

    public void setSubscription() {
        logger.d("Model setSubscription()", "setSubscription() Start");
        // Cleared first so a suffix from an earlier subscription is not reused if this request
        // does not produce a new one.
        subURLSuffix = null;
        isDataAvailable = false;
        logger.d("Model setSubscription()", "sup_pushEndpoint = " + sup_pushEndpoint);
        logger.d("Model setSubscription()", "Creating Subscription Entry XML");
        // The subscription asks for all fields of FlightCollection, with an empty filter,
        // delivered to the push endpoint read by getEndPointURLs.
        SDMODataSubscriptionEntry subEntry = new SDMODataSubscriptionEntry(sup_pushEndpoint, "FlightCollection");
        subEntry.setSelect("*");
        subEntry.setFilter("");
        logger.d("Model setSubscription()", "sup_appId = " + subEntry.getDeliveryAddress());
        String payload = subEntry.toXMLString();
        logger.i("Model setSubscription()", "Subscription Entry = " + payload);
        logger.d("Model setSubscription()", "Sending Request");
        ISDMBundleRequest requests = new SDMBundleRequest();
        // onSuccess parses and caches this reply only when the status is 201 or 204; the loop
        // below then reads those entries back from the cache.
        ISDMRequest subscriptionRequest = buildRequest(serviceDocPath + "/" + "SubscriptionCollection", this, ISDMRequest.REQUEST_METHOD_POST,
                payload);
        requests.addRequest(subscriptionRequest);
        requestmanager.makeRequest(requests);
        logger.d("Model setSubscription()", "Subscription Sent");
        while (!isDataAvailable) {
            logger.d("Model setSubscription()", "Subscription Waiting Pattern : - " + isDataAvailable);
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
        List<ISDMODataEntry> allEntries = null;
        allEntries = cache.getSDMODataEntries("SubscriptionCollection");
        logger.d("Model setSubscription()", "Subscription Data Retrieved");
        if (allEntries != null && allEntries.size() > 0) {
            int n = allEntries.size();
            new ArrayList<>();
            ISDMODataEntry[] entrys = new ISDMODataEntry[0];
            // Each entry overwrites subId and subURLSuffix, so after the loop they hold the values
            // of the last cached subscription entry.
            for (int i = 0; i < n; i++) {
                ISDMODataEntry entry = allEntries.get(i);
                entry.getPropertyValues();
                subId = entry.getPropertyValue("ID");
                logger.i("Model setSubscription()", "String subscriptionLink = " + subId);
                logger.i("Model setSubscription()", "String subscriptionLink = " + ((ISDMODataLink) entry.getLinks().get(0)).getHref().toString());
                subURLSuffix = ((ISDMODataLink) entry.getLinks().get(0)).getHref();
                logger.i("Model setSubscription()", "String subscriptionLink = " + subURLSuffix);
            }
        }
    }

    public void deleteSubscription() {
        logger.e("Model deleteSubscription()", "SubURLSuffic : " + subURLSuffix);
        // Does nothing without a stored suffix, such as before setSubscription or after a delete
        // has already completed.
        if (subURLSuffix != null) {
            logger.d("Model deleteSubscription()", "Subscription exists. Starting deletion");
            isDataAvailable = false;
            logger.d("Model deleteSubscription()", "Subscribing to Flight");
            logger.d("Model deleteSubscription()", "Subscription Delete URL = " + serviceDocPath + "/" + subURLSuffix);
            logger.e("Model deleteSubscription()", "onClick isDataAvailable - Pre Send" + isDataAvailable);
            ISDMBundleRequest requests = new SDMBundleRequest();
            // onSuccess recognises the reply because the request URL ends with subURLSuffix; that
            // branch removes the cached subscription entries and sets the suffix back to null.
            ISDMRequest unSubRequest = buildRequest(serviceDocPath + "/" + subURLSuffix, this, ISDMRequest.REQUEST_METHOD_DELETE, null);
            requests.addRequest(unSubRequest);
            requestmanager.makeRequest(requests);
            logger.d("Model deleteSubscription()", "Delete Subscription Sent");
            logger.e("Model deleteSubscription()", "onClick isDataAvailable - Post Send" + isDataAvailable);
            while (!isDataAvailable) {
                logger.d("Model deleteSubscription()", "Subscription Waiting Pattern : - " + isDataAvailable);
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
            logger.d("Model deleteSubscription()", "Subscription does not exist. Delete not possible");
        }
    }


    /**
     * Returns the first cached NotificationCollection entry, which only the request-less branch of
     * onSuccess fills; observers are expected to call this after being notified.
     */
    public ISDMODataEntry getNotifications() {
        logger.e("Model getNotifications()", "Back in the Model! - Looking for notification from cache");
        List<ISDMODataEntry> allEntries = cache.getSDMODataEntries("NotificationCollection");
        if (allEntries != null && allEntries.size() > 0) {
            return allEntries.get(0);
        } else {
            return null;
        }
    }

    /**
     * Only the most recent error is kept; each call replaces the previous text.
     */
    private void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    // ###########
    // ##### PRIVATE METHODS
    // ###########

    /**
     * Used to display errors
     */
    private void logError(ISDMRequest rq, HttpResponse rp,
                          ISDMRequestStateElement rse, final String TAG, String msg) {
        // Builds the log line from the caller's text, the HTTP status and a longer description of
        // the SDM error code. For example, msg "Authentication Error" with status 401 and code 4
        // logs "Authentication Error HTTP status: 401 Authentication error.", with the stored
        // exception attached when there is one.
        Exception e = null;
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
        msg += " HTTP status: " + rse.getHttpStatusCode();
        msg += " " + errorCode;
        e = rse.getException();

        if (e != null) {
            logger.e(TAG, msg, e);
        } else
            logger.e(TAG, msg);
    }



    /**
     * Used to build the SDMBaseRequest to modify/create/read etc from the Server
     */
    private static final ISDMRequest buildRequest(String url,
                                                  ISDMNetListener listener, int requestMethod, String payload) {
        // Static, so it depends only on its arguments and the shared logger; the listener given is
        // the one the request manager calls back.
        logger.d("Model buildReqest", "buildRequest()");
        ISDMRequest ret = new SDMBaseRequest();
        Map<String, String> headers;
        byte[] utf8Bytes;
        // non-GET requests carry the XMLHttpRequest header and the payload
        if (ISDMRequest.REQUEST_METHOD_GET != requestMethod) {
            headers = new HashMap<String, String>();
            headers.put("x-requested-with", "XMLHttpRequest");
            ret.setHeaders(headers);
            if (payload != null) {
                try {
                    utf8Bytes = payload.getBytes("UTF8");
                    ret.setData(utf8Bytes);
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        // GET requests leave this method with no headers and no body, only the method, URL and
        // listener.
        ret.setRequestMethod(requestMethod);

        ret.setRequestUrl(url);

        ret.setListener(listener);
        logger.d("Model buildReqest", "buildRequest() OK");
        return ret;
    }

    // ###########
    // ##### ISDNetListener
    // ###########

    /**
     * @inheritDoc
     */
    @Override
    public void onError(ISDMRequest aRequest, HttpResponse aResponse,
                        ISDMRequestStateElement aRequestStateElement) {
        // Maps the SDM error code to the short text kept in errorMessage, which makes the waiting
        // call return false.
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

        // The error is stored before the volatile flag is set, so the polling thread that sees the
        // flag also sees the message.
        setErrorMessage(errorMsg);

        logError(aRequest, aResponse, aRequestStateElement, "Model onError",
                errorMsg);
        // Releasing the wait here means a failed request never leaves the calling thread polling.
        isDataAvailable = true;
    }

    /**
     * This method get execute after successful every request
     */
    @Override
    public void onSuccess(ISDMRequest aRequest, HttpResponse aResponse) {
        // OData XML for the response
        String entriesXML = null;
        List<ISDMODataEntry> entries = null;
        // The body is read unless the entity is missing or reports a length of 0; an unknown
        // length (-1) is still read. Otherwise entriesXML stays null.
        if (aResponse != null && aResponse.getEntity() != null
                && (aResponse.getEntity().getContentLength() != 0)) {
            logger.d("Model onSuccess",
                    "onSuccess() Response not empty -"
                            + aResponse.toString());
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
            } catch (IOException e) {
                logger.e("Model onSuccess", "Entity conversion", e);
            } catch (org.apache.http.ParseException e) {
                logger.e("Model onSuccess", "Entity conversion", e);
            }
        }
        logger.e("Model onSuccess", "onSuccess() Checking aRequest");
        // *********** Sorting out what to do with the data through decoding the
        // URL of the request
        if (aRequest != null) {
            logger.e("Model onSuccess",
                    "onSuccess() aRequest - "
                            + aRequest.getRequestUrl());
            // Branch order matters: the "?" suffix is tested before the filter, which is tested
            // before the bare suffix, because a filter URL also contains "SubstitutionCollection"
            // and a bare POST URL ends with it. The subscription-delete suffix comes before the
            // metadata test, and whatever matches nothing, such as the service document URL ending
            // in "/", falls to the last branch.
            System.out.println("request url contains:" +aRequest.getRequestUrl().contains("SubstitutionCollection?$filter=SubstituteName")+
            "Status Code: "+aResponse.getStatusLine().getStatusCode());
            // Is it about getting the substitution collection?
            if (aRequest.getRequestUrl().endsWith("SubstitutionCollection"+"?")) {
                logger.e("Model onSuccess", "Response Accepted - Flight Collection");
                logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
                logger.d("Model onSuccess", "Response Data - " + entriesXML.toString());
                try {
                    entries = parser.parseSDMODataEntriesXML(entriesXML, "SubstitutionCollection", schema);
                    logger.d("Model onSuccess", "SubstitutionCollection" + " - Done");
                } catch (IllegalArgumentException e) {
                    logger.e("Model onSuccess", "Error parsing XML", e);
                    setErrorMessage("Parse Error");
                } catch (SDMParserException e) {
                    logger.e("Model onSuccess", "Error parsing the response", e);
                    setErrorMessage("Parse Error");
                }
                // Parsing failures record "Parse Error", so the waiting caller returns false, and
                // the cache is left untouched when no entries were parsed.
                if (entries != null)
                    cache.setSDMODataEntries(entries);
                isDataAvailable = true;
            }
            // Is it about getting the filtered substitution collection?
            else if (aRequest.getRequestUrl().contains("SubstitutionCollection?$filter=SubstituteName")&&((aResponse.getStatusLine().getStatusCode()==201)||(aResponse.getStatusLine().getStatusCode()==200)||(aResponse.getStatusLine().getStatusCode()==204))) {
                logger.e("Model onSuccess", "Response Accepted - SubstitutionCollectionFilter");
                logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
                logger.i("Model onSuccess", "Response Data - " + entriesXML);

                try {
                    logger.d("Model onSuccess", "SubstitutionCollectionFilter Entries adding to cache");
                    entries = parser.parseSDMODataEntriesXML(entriesXML, "SubstitutionCollection", schema);
                    logger.d("Model onSuccess", "SubstitutionCollection Entries added to cache");
                } catch (IllegalArgumentException e) {
                    logger.e("Model onSuccess", "Error parsing XML", e);
                } catch (SDMParserException e) {
                    logger.e("Model onSuccess", "Error parsing the response", e);
                }
                cache.setSDMODataEntries(entries);
                isDataAvailable = true;
            }
            // Is it about posting a substitution?
            else if (aRequest.getRequestUrl().endsWith("SubstitutionCollection")) {
                logger.e("Model onSuccess", "Response Accepted - Substitution");
                isDataAvailable = true;
            }
            // Is it about the subscription?
            else if (aRequest.getRequestUrl().endsWith("SubscriptionCollection")&&((aResponse.getStatusLine().getStatusCode()==201)||(aResponse.getStatusLine().getStatusCode()==204))) {
                logger.e("Model onSuccess", "Response Accepted - Subscription");
                logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
                logger.i("Model onSuccess", "Response Data - " + entriesXML);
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
            // Is it about deleting the subscription?
            else if (subURLSuffix != null && aRequest.getRequestUrl().endsWith(subURLSuffix)) {
                logger.e("Model onSuccess", "Response Accepted - Subscription Delete");
                logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
                cache.removeSDMODataEntries("SubscriptionCollection");
                subURLSuffix = null;
                isDataAvailable = true;
            }
            // Is it about getting the meta data doc?
            else if (aRequest.getRequestUrl().endsWith(METADATA)) {
                logger.e("Model onSuccess", "Response Accepted - Metadata");
                logger.d("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
                logger.d("Model onSuccess", "Response Data - " + entriesXML.toString());
                try {
                    // Schema parsing needs the service document already in the cache from
                    // getServiceDoc; the parsed schema is kept both in the static field and in the
                    // cache.
                    serviceDocument = (SDMODataServiceDocument) cache.getSDMODataServiceDocument();
                    schema = (SDMODataSchema) parser.parseSDMODataSchemaXML(entriesXML, serviceDocument);
                    cache.setSDMODataSchema(schema);
                    logger.e("Model onSuccess", "Metadata - Done");
                } catch (IllegalStateException e) {
                    // An IllegalStateException here only logs a warning, and the flag is still set
                    // below so the waiting call is released.
                    logger.w("Model onSuccess", "Cache may have been loaded meanwhile...");
                } catch (IllegalArgumentException e) {
                    logger.e("Model onSuccess", "Exception while parsing schema!", e);
                } catch (SDMParserException e) {
                    logger.e("Model onSuccess", "Exception while parsing schema!", e);
                }
                isDataAvailable = true;
            }
            // Is is about the Service Document?
            else {
                logger.e("Model onSuccess", "Response Accepted - Service Document");
                logger.i("Model onSuccess", "Response Received from - " + aRequest.getRequestUrl().toString());
                logger.i("Model onSuccess", "Response Data - " + entriesXML.toString());
                try {
                    // The parsed service document stays in the static field and the cache, where
                    // the metadata branch later reads it to parse the schema.
                    serviceDocument = (SDMODataServiceDocument)
                            parser.parseSDMODataServiceDocumentXML(entriesXML);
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
        // it is about something coming from the SUP Server without request
        else {
            // A reply with no request is treated as a pushed event: the body is parsed as
            // NotificationCollection entries and cached for getNotifications.
            logger.e("Model onSuccess", "Response Accepted - EVENT");
            logger.i("Model onSuccess", "Response Data - " + entriesXML.toString());
            try {
                entries = parser.parseSDMODataEntriesXML(entriesXML, "NotificationCollection", schema);
                logger.d("Model onSuccess", "Event - Done");
            } catch (IllegalArgumentException e) {
                logger.e("Model onSuccess", "Error parsing XML", e);
            } catch (SDMParserException e) {
                logger.e("Model onSuccess", "Error parsing the response", e);
            }
            cache.setSDMODataEntries(entries);

            isDataAvailable = true;
            // setChanged must come first, because java.util.Observable's notifyObservers does
            // nothing unless the object is marked as changed.
            setChanged();
            notifyObservers();
        }
        logger.e("Model onSuccess", "On Success - Finished");
    }
}
