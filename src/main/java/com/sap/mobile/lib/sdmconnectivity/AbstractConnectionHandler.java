/*
 * Base for connection handlers that run as a Thread: each one pulls work from a request manager
 * and passes every request to the subclass's makeHttpRequest. The constructor keeps the manager,
 * the logger and the preferences, plus the manager's connectivity parameters, which later supply
 * the user name, password and language. processRequestsFromQueue takes one item from the manager,
 * either a single request or a bundle, and runs each request through processRequestType. That
 * method calls makeHttpRequest and reacts to the result code. mRequest is the shared slot for the
 * request in progress: it is set before each call and cleared when the item is done.
 */
package com.sap.mobile.lib.sdmconnectivity;

import android.util.Base64;
import android.util.Log;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.IOException;

import javax.net.ssl.TrustManager;

/**
 * Abstract base class of all ConnectionHandlers. Provides them with a Thread and handles its life-cycle.
 * 
 */
@SuppressWarnings("boxing")
public abstract class AbstractConnectionHandler extends Thread implements ISDMConnectionHandler {

    protected static final String TAG = "SDMConnectivity";
    protected static final int MAX_TIMEOUT_COUNT = 900;

    protected ISDMRequest mRequest;

    protected boolean mCleanupRequestsOnError = true;
    protected boolean mError = false;
    protected boolean mUpdateListener = true;
    protected ISDMConnectivitiyParameters params = null;

    protected ISDMLogger mLogger = null;
    protected ISDMPreferences mPreferences = null;

    protected int[] codeArray = {200, 422, 405, 500, 501, 201, 204, 409, 403, 401, 400, 404};

    protected volatile boolean mStop = false;
    protected ISDMRequestManager mRequestManager = null;

    /**
     * Set when a result code stops the queue; the bundle loop checks it so the remaining requests
     * of a bundle are skipped.
     */
    private boolean mQueueStopped = false;

    protected TrustManager[] mTrustManagers = null;

    private volatile long mPerfStart = 0;
    private volatile long mPerfValue = 0;

    public AbstractConnectionHandler(ISDMRequestManager requestManager, ISDMLogger logger, ISDMPreferences preferences) {
        // The logger is checked first because the null-preferences branch below logs through it
        // before throwing.
        if(logger == null)
        {
            throw new IllegalArgumentException("Argument 'logger' must not be null.");
        }
        if(requestManager == null)
            throw new IllegalArgumentException("Argument 'requestManager' must not be null.");

        mRequestManager =  requestManager;
        mLogger = logger;
        mPreferences = preferences;

        if(mPreferences == null)
        {
            mLogger.wtf(TAG, "Preferences can not be null!!! ConnectionHandler will not work.");
            throw new IllegalArgumentException("Preferences can not be null!!! ConnectionHandler will not work.");
        }
        params = requestManager.getConnectivityParameters();

        // Sends the user name, language and base URL from the connectivity parameters to the
        // logger's header data. All other header fields are passed as null.
        mLogger.setHeaderData(null, null, null, null, null, params.getUserName(), null, params.getLanguage(), params.getBaseUrl());
    }

    @Override
    public void processRequestsFromQueue() {
        // Locks on the handler so that only one item is processed at a time, because mRequest and
        // the timing fields are shared.
        synchronized (this) {
            //////// ***PERFORMANCE***
            if (mLogger.getLogLevel() <= 1) {
                mPerfStart = System.currentTimeMillis();
            }
            ///////////////////////
            ISDMBundleRequest bundleRequest = null;
            try {
                Object requestObject = mRequestManager.getRequest();
                if (requestObject == null) {
                    // The manager has nothing to hand out, so nothing is processed and no listener
                    // is called.
                    return;
                }

                if (requestObject instanceof ISDMRequest) {
                    mRequest = (ISDMRequest) requestObject;
                } else if (requestObject instanceof ISDMBundleRequest) {
                    bundleRequest = (ISDMBundleRequest) requestObject;
                }

                if (bundleRequest != null) {
                    ISDMRequest [] reqs = bundleRequest.getRequests();
                    // Reset for each bundle so that a stop from an earlier bundle does not skip
                    // this one.
                    mQueueStopped = false;
                    for (int i = 0; i < reqs.length && !mQueueStopped; i++) {
                        mRequest = reqs[i];
                        processRequestType();
                    }
                } else {
                    processRequestType();
                }

            } catch (final Exception ex){
                String msg = ex.getMessage();
                msg = msg + "AbstractConnectionHandler::processRequestsFromQueue(): An error has occurred in processRequestsFromQueue." + ex.getClass().getName();
                mLogger.e(TAG, msg);
                // stage 5: network error
                ISDMRequestStateElement rse = new SDMRequestStateElement(5, -1, ex);
                if (mRequest != null && mRequest.getListener() != null) {
                    mRequest.getListener().onError(mRequest, null, rse);
                }
            }
            // Cleared so that a later error or call does not report against a request that has
            // already finished.
            mRequest = null;

            //////// ***PERFORMANCE***
            if (mLogger.getLogLevel() <= 1) {
                mPerfValue = System.currentTimeMillis() - mPerfStart;
                mLogger.p(TAG, "AbstractConnectionHandler.processRequestsFromQueue() was done in " + mPerfValue + "ms");
            }
        }
    }

    private void processRequestType() {
        // Requests without a listener are skipped entirely, and makeHttpRequest is not called for
        // them.
        if (mRequest != null && mRequest.getListener() != null) {
            //////// ***PERFORMANCE***
            if (mLogger.getLogLevel() <= 1) {
                mPerfStart = System.currentTimeMillis();
            }
            ///////////////////////

            boolean canMakeRequest = true;

            if (mRequest != null && canMakeRequest) {
                int result = makeHttpRequest();
                // results that stop all further processing of the request queue
                if(result == 2561 || result == 64001) {
                    ISDMNetListener listener = mRequest.getListener();
                    // stage 6: stopped
                    final ISDMRequestStateElement rse = new SDMRequestStateElement(6);
                    if(listener != null) listener.onError(mRequest, null, rse);
                    // Ends the bundle loop in processRequestsFromQueue, and terminate stops the
                    // manager itself. The listener is told first with stage 6.
                    mQueueStopped = true;
                    mRequestManager.terminate();
                }
            }

            //////// ***PERFORMANCE***
            if (mLogger.getLogLevel() <= 1) {
                mPerfValue = System.currentTimeMillis() - mPerfStart;
                mLogger.p(TAG, "AbstractConnectionHandler.processRequestType() was done in " + mPerfValue + "ms");
            }
            ///////////////////////
        }
    }

    @Override
    public boolean isSuccessful() {
        // Reports the inverse of mError, which starts as false.
        return !mError;
    }

    @Override
    public void setCleanupRequestsOnError(boolean value) {
        mCleanupRequestsOnError = value;
    }

    @Override
    public void terminate() {
        mLogger.d(TAG, "Terminating!");
        // The flag is volatile so that a thread other than the caller sees the change.
        mStop = true;
    }

    protected String getBasicAuthHeader() throws IOException {
        //////// ***PERFORMANCE***
        if (mLogger.getLogLevel() <= 1) {
            mPerfStart = System.currentTimeMillis();
        }
        ///////////////////////
        final StringBuffer auth = new StringBuffer();
        // Builds "user:password", encodes it as UTF-8 and then as Base64. For user "u" and
        // password "p" the result is "dTpw". Only the encoded value is returned, without any
        // scheme prefix.
        auth.append(params.getUserName());
        auth.append(":");
        auth.append(params.getUserPassword());
        String authStr = auth.toString();
        final byte[] authBytes = authStr.getBytes("UTF-8");
        // NO_WRAP keeps the output on a single line, which a header value needs.
        final String auth64Str_with_lineBreaks = Base64.encodeToString(authBytes, 0, authBytes.length, Base64.NO_WRAP);
        //////// ***PERFORMANCE***
        if (mLogger.getLogLevel() <= 1) {
            mPerfValue = System.currentTimeMillis() - mPerfStart;
            mLogger.p(TAG, "AbstractConnectionHandler.getBasicAuthHeader() was done in " + mPerfValue + "ms");
        }
        ///////////////////////
        if (mLogger.getLogLevel() <= Log.DEBUG) {
            mLogger.d(TAG, "Generating header data for Basic Authentication");
        }
        return auth64Str_with_lineBreaks;
    }

    /**
     * For internal use only! This method adds the backend language to the URL
     */
    protected String addBackendLanguageToUrl(String requestUrl) {
        String ret = requestUrl;
        // append backend language
        if (requestUrl != null && !"".equals(requestUrl)) {
            String lang = params.getLanguage();
            if (lang != null && !"".equals(lang)) {
                char lastChar = 0;
                if (requestUrl.indexOf('?') >= 0) {
                    if (requestUrl.endsWith("/")) {
                        requestUrl = requestUrl.substring(0 , requestUrl.length() - 1);
                    }
                    lastChar = '&';
                } else {
                    lastChar = '?';
                }
                ret = requestUrl + lastChar + "sap-language=" + lang;
            }
            // This logs for every non-empty URL, including when no language was appended.
            mLogger.d(TAG, "adding backend language to url: " + ret);
        }
        return ret;
    }

    /**
     * Returns the URL unchanged. Subclasses can override it to rewrite URLs.
     */
    protected String processUrl(String requestUrl) {
        return requestUrl;
    }

    protected  String getHost(String str) {
        int start = str.indexOf("/") + 2;
        int end = str.indexOf("/", start);
        if (end < 0) {
            end = str.length();
        }
        String ret = str.substring(start, end);
        return ret;
    }

    protected static String getIMEI() {
        return "";
    }

    @Override
    public abstract int makeHttpRequest();

}
