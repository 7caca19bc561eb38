/*
 * Runs as a worker thread that polls the request manager's queue every 200 ms and, through
 * processRequestsFromQueue, sends each request over HTTP with a ConnectionFactory. makeHttpRequest
 * resolves the request URL, calls performRequest, and tells the request's listener about failures,
 * including a single follow-up for a 307 redirect. performRequest builds the headers, sends the
 * request, reports 200/201/204 to the request manager's sendOnSuccess, and maps the other statuses
 * to state elements. The shared flags isStarted, mStop and finishCurrentRequest are set from other
 * threads by terminate and finishCurrentRequest, and the worker rechecks them around the network
 * call.
 */
package com.sap.mobile.lib.sdmconnectivity;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.ISDMLogger;

import java.util.Map;
import java.util.Timer;

import org.apache.http.HttpResponse;

final class SocketConnectionHandler extends AbstractConnectionHandler {
	
	/**
	 * Static counter shared by every instance, used only to number thread names and log lines.
	 */
	protected static int instanceNr = 0;
	
	public static final int HOST = 1;
	public static final int PATH = 2;
	public static final int SSL = 3;

	/**
	 * Becomes true when run starts and false on terminate; performRequest refuses to send while it
	 * is false.
	 */
	protected boolean isStarted = false;

	/**
	 * Reset at the start of each makeHttpRequest; once finishCurrentRequest() sets it, the result
	 * of the request in flight is discarded.
	 */
	private boolean finishCurrentRequest = false;
	
	protected ConnectionFactory mConnectionFactory;

	private Timer mTimer;
	
	/**
	 * Only when this is true does idle polling count toward the three-minute exit.
	 */
	private boolean mLetThreadTimeOut;

	/**
	 * Constructor.
	 * <p>
	 * 
	 * @param aMyRequestManager
	 *            Reference to the request manager
	 * @param aLogger
	 *            Reference to the logger object
	 * @param aPreferences
	 *            Reference to the preferences object
	 */
	public SocketConnectionHandler(final ISDMRequestManager aMyRequestManager,
			final ISDMLogger aLogger, final ISDMPreferences aPreferences) {

		super(aMyRequestManager, aLogger, aPreferences);

		// Increments before the name is built, so the first instance is named
		// "SocketConnectionHandler #1".
		instanceNr++;

		mConnectionFactory = new ConnectionFactory(aLogger,
				aMyRequestManager, aPreferences);

		setName("SocketConnectionHandler #" + instanceNr);
		if (mLogger.getLogLevel() <= 3) {
			final StringBuilder str = new StringBuilder(
					"Starting SocketConnectionHandler instance #");
			str.append(instanceNr);
			str.append(" with RequestManager:");
			str.append(aMyRequestManager.toString());
			str.append(" Logger:");
			str.append(aLogger.getClass().getName());
			str.append(" Preferences:");
			str.append((aPreferences == null) ? "null!" : aPreferences
					.toString());
			mLogger.d("SDMConnectivity", str.toString());
		}
	}

	@Override
	public void run() {

		this.isStarted = true;

		int timeoutCount = 0;
		// The outer loop alternates between idle polling and draining the queue until stopped or
		// timed out.
		while (true) {

			// Sleep time between processing the queue is 200ms
			while ((!mRequestManager.hasRequests()) && mStop == false
					&& timeoutCount < (60*1000/200 * 3/*min*/)) {
				// An interrupt is only logged, and polling continues.
				try {
					sleep(200);
					if (mLetThreadTimeOut) {
						timeoutCount++;
					}
				} catch (final InterruptedException ex) {
					mLogger.e("SDMConnectivity",
							"Socket connection thread InterruptedException",
							ex);
				}
			}

			// 60*1000/200*3 = 900 idle sleeps of 200 ms, about three minutes; the thread exits
			// only if the queue is still empty at that point.
			if (mStop == true || (mLetThreadTimeOut && timeoutCount >= (60*1000/200 * 3/*min*/) && !mRequestManager.hasRequests())) {
				break;
			}

			// Any request that arrives restarts the idle count from zero.
			timeoutCount = 0;

			while (mRequestManager.hasRequests()) {

				// A terminate during draining leaves requests in the queue and ends the thread at
				// the next outer check.
				if (mStop == true) {
					break;
				}

				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}

				processRequestsFromQueue();

			}
		}

	}

	@Override
	public synchronized int makeHttpRequest() {

		// Each precondition failure returns 64001 without contacting a listener.
		if (mRequest == null) {
			mLogger.e("SDMConnectivity", "Request is null!");
			return 64001;
		}

		if (mRequest.getListener() == null) {
			mLogger.e("SDMConnectivity", "Request has no listener set!");
			return 64001;
		}

		long perfStart = 0;
		if (mLogger.getLogLevel() == 1) {
			perfStart = System.currentTimeMillis();
		}

		finishCurrentRequest = false;

		int status = 0;

		// ** handle request url (i.e. append backend language if requested, take care of absolute urls) ** 
		
		String url = mRequest.getRequestUrl();
		// The backend language is added before any relative-URL handling, so it also applies to
		// URLs that start with "/".
		if (url != null) {
			url = addBackendLanguageToUrl(url);
		}
		else {
			mLogger.e("SDMConnectivity", "Request url is null!");
			return 64001;
		}

		url = processUrl(url);
		
		if (mLogger.getLogLevel() <= 3) {
			mLogger.d("SDMConnectivity", "Request URL:" + url);
		}

		int retryCount = 0;
		// With the limit of 1 the body normally runs once. A 307 sends the request once more to
		// the redirected URL, and that result counts as the attempt.
		while (!finishCurrentRequest && retryCount < 1) {

			// Map HTTPS->https
			if (url.startsWith("HTTPS")) {
				url = "https" + url.substring(5, url.length());
			}

			ISDMRequestStateElement stateElement = performRequest(url);
			status = stateElement.getHttpStatusCode();

			if (mLogger.getLogLevel() <= 3) {
				mLogger.d("SDMConnectivity", "Request status:" + status);
			}

			// status = 307 indicates a temporary redirect
			if (status == 307) {

				try {
					// A relative redirect target is completed from the base URL in the same way as
					// in performRequest.
					if (url.startsWith("/")) {
						String baseUrl = mRequestManager
								.getConnectivityParameters().getBaseUrl();
						String protocol = "http://";
						// A base URL shorter than five characters makes substring throw, and the
						// catch below then reports error 3 to the listener and returns 64001.
						if (baseUrl.substring(0, 5).equalsIgnoreCase("https")) {
							protocol = "https://";
						}

						String host = getHost(baseUrl);
						url = protocol + host + url;

					}

					url = processUrl(url);
					stateElement = performRequest(url);
					status = stateElement.getHttpStatusCode();
				} catch (final Exception ioe) {
					mLogger.e("SDMConnectivity", "Error", ioe);
					ISDMRequestStateElement rse = new SDMRequestStateElement(
							3, ioe);
					// Passes the first attempt's HTTP response along with the exception.
					mRequest.getListener().onError( mRequest, stateElement.getHttpResponse(), rse );
					return 64001;
				}

				// The redirect result replaces status, so a 401 from the redirected URL still
				// yields 2561 below.
				if (stateElement.getErrorCode() != -1) {
					// notify listener about failed request
					mRequest.getListener().onError( mRequest, stateElement.getHttpResponse(), stateElement );
				}
			}
			else if (stateElement.getErrorCode() != -1) {
				
				// notify listener about failed request
				mRequest.getListener().onError( mRequest, stateElement.getHttpResponse(), stateElement );
			}

			retryCount++;

			// stop unless the status code leads to redelivery
			if (!containsCode(status, codeArray)) {
				break;
			}
		}

		// 401 returns before the timing log, so no performance line is written for it.
		if (status == 401) {
			return 2561;
		}

		if (mLogger.getLogLevel() == 1) {
			long perfValue = System.currentTimeMillis() - perfStart;
			mLogger.p("SDMConnectivity", "SocketConnectionHandler.makeHttpRequest() was done in "+ perfValue + "ms");
		}

		return 64000;

	}

	/**
	 * Linear scan; an empty array yields false.
	 */
	private boolean containsCode(int code, int[] codeArray2) {

		boolean result = false;
		for (int i = 0; i < codeArray2.length; i++) {
			if (code == codeArray2[i]) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * It shares its monitor with makeHttpRequest, which already holds it, so the reentrant call
	 * does not block.
	 */
	private synchronized ISDMRequestStateElement performRequest(String url) {

		// Checked again after the headers are built and after the response arrives, because
		// terminate is not synchronized and can clear isStarted at any time.
		if (!this.isStarted) {
			return new SDMRequestStateElement();
		}

		long perfStart = 0;
		if (mLogger.getLogLevel() == 1) {
			perfStart = System.currentTimeMillis();
		}

		// Each call begins by clearing the factory's headers before the fixed and per-request
		// headers are set.
		mConnectionFactory.clearHeaders();

		HttpResponse response = null;

		if (url.startsWith("/")) {

			String baseUrl = mRequestManager.getConnectivityParameters()
					.getBaseUrl();

			if (mLogger.getLogLevel() <= 3) {
				mLogger.d("SDMConnectivity", "BaseURL:" + baseUrl);
			}

			if (baseUrl == null) {
				return new SDMRequestStateElement(5);
			}

			String protocol = "http://";
			// Case-insensitive check of the first five characters; unlike the 307 path, a short
			// base URL does not throw here.
			if (baseUrl.regionMatches(true, 0, "https", 0, 5)) {
				protocol = "https://";
			}

			String host = getHost(baseUrl);
			url = protocol + host + url;
		}

		try {
			mConnectionFactory.setRequestMethod(mRequest.getRequestMethod());
		} catch (final Exception ex) {
			mLogger.e("SDMConnectivity", "Error in setting request method!", ex);
			return new SDMRequestStateElement(1, ex);
		}
		
		// Adding X-Requested-With HTTP request header
		mConnectionFactory.setConnectionHeader("X-Requested-With",
				"XMLHttpRequest");
		
		// Add X-SAP-applicationID header
		String applicationId;
		
		// A missing, empty or unreadable preference falls back to "APP.1.0.0.0".
		try {
			applicationId = mPreferences
				.getStringPreference("SAP_APPLICATIONID_HEADER_VALUE");
		} catch (SDMPreferencesException e) {
			mLogger.wtf("SDMConnectivity", "SAP_APPLICATIONID_HEADER_VALUE should always be a String value", e);
			applicationId = "APP.1.0.0.0";
		}
		
		if(applicationId == null || applicationId.equals("")) {
			applicationId = "APP.1.0.0.0";
		}
		
		mConnectionFactory.setConnectionHeader(
				"X-SAP-applicationId", applicationId);

		
		// Add X-SAP-deviceID header
		mConnectionFactory.setConnectionHeader("X-SAP-deviceId",
				getIMEI());
		
		// Adding additionnal HTTP Headers
		final Map<String, String> headers = mRequest.getHeaders();
		// Request headers are applied after the three fixed headers and before Authorization.
		if (headers != null) {
			for (String headerName : headers.keySet()) {
				mConnectionFactory.setConnectionHeader(headerName, headers.get(headerName));
			}
		}

		try {

			String authHeaderValue = getBasicAuthHeader();

			mConnectionFactory.setConnectionHeader("Authorization", "Basic "
					+ authHeaderValue);

			if (!this.isStarted) {
				return new SDMRequestStateElement();
			}

			response = mConnectionFactory.makeRequest(url,
					mRequest.getData());

			// A null response is treated as 500 and falls into the default branch as error 1.
			int status = 500;
			if (response != null) {
				status = response.getStatusLine().getStatusCode();
			}

			// The response is discarded if terminate or finishCurrentRequest ran while it was in
			// flight.
			if (!this.isStarted) {
				mLogger
						.d("SDMConnectivity", "SocketConnectionHandler not started.");

				return new SDMRequestStateElement(1);
			} else if (finishCurrentRequest) {
				mLogger
						.d("SDMConnectivity",
								"SocketConnectionHandler had a terminated request.");

				return new SDMRequestStateElement(-1);
			}

			ISDMRequestStateElement rse = new SDMRequestStateElement();
			switch (status) {
			case 200:
			case 201:
			case 204:
				((SDMRequestManager) mRequestManager).sendOnSuccess(
						mRequest.getListener(), mRequest, response);

				// Error code -1 stops makeHttpRequest from calling onError after sendOnSuccess has
				// already notified the request manager.
				rse.setHttpStatusCode(status);
				rse.setErrorCode(-1);
				
				break;

			// Client connection error
			case 0:
				rse = new SDMRequestStateElement(
						1,
						response);
				break;

			case 401: // makeHttpRequest reports an authentication error
				rse = new SDMRequestStateElement(
						4,
						response, null);
				break;

			case 307:
				rse = new SDMRequestStateElement(
						1,
						response, null);
				break;

			case 400:
				rse = new SDMRequestStateElement(
						5,
						response, null);
				break;

			default:
				// Statuses not listed and at most 401, such as 202 or 302, keep the
				// default-constructed element.
				if (status > 401) {
					rse = new SDMRequestStateElement(
							1,
							response, null);
				}
				break;
			}

			if (mLogger.getLogLevel() == 1) {
				long perfValue = System.currentTimeMillis() - perfStart;
				mLogger.p("SDMConnectivity", "SocketConnectionHandler.performRequest() was done in " + perfValue + "ms");
			}
			mLogger.d("SDMConnectivity", "performRequest returns with status " + status);
			return rse;

		} catch (final Exception ex) {
			mLogger.e("SDMConnectivity", "Error in making request!", ex);
			// A cancelled request that fails reports error 1 instead of 3 with the exception.
			if (finishCurrentRequest) {
				return new SDMRequestStateElement(1);
			} else {
				return new SDMRequestStateElement(
						3, response,
						ex);
			}
		}
	}

	/**
	 * Sets the stop flag to true and closes the connection factory.
	 * <p>
	 */
	@Override
	public void terminate() {

		mLogger.d("SDMConnectivity", "SocketConnectionHandler is terminating.");

		// Setting both flags makes run leave its loops and makes performRequest refuse or discard
		// work.
		mStop = true;
		this.isStarted = false;

		try {
			mConnectionFactory.close();
		} catch (final Exception ex) {
			mLogger.e("SDMConnectivity", "Error closing ConnectionFactory!", ex);
		}

	}
	
	public void setLetThreadTimeOut(boolean letThreadTimeOut) {
		mLetThreadTimeOut = letThreadTimeOut;
	}

	public void finishCurrentRequest() {
		finishCurrentRequest = true;
	}

	/**
	 * The value stays set until the next makeHttpRequest resets it.
	 */
	public boolean wasCancelled() {
		return finishCurrentRequest;
	}
}
