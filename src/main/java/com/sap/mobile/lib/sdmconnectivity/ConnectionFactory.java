package com.sap.mobile.lib.sdmconnectivity;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferenceChangeListener;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Network connection factory implementation class.
 */
public class ConnectionFactory implements ISDMPreferenceChangeListener {
	/**
	 * Log tag shared by all messages from this class; some error paths log under
	 * "ConnectionFactory" instead.
	 */
	private static final String TAG = "SDMConnectivity";
	/**
	 * The request manager for tracking request and responses.
	 */
	private static ISDMRequestManager mRequestManager = null;
	/**
	 * List of headers associated with this request
	 */
	private Hashtable<String, String> request_headers = new Hashtable<String, String>();
	/**
	 * HTTP method for this request
	 */
	private int requestMethod = -1;

	/**
	 * "" and 0 mean no proxy; makeRequest needs both a non-empty host and a non-zero port.
	 */
	private String mProxyHost = "";
	private int mProxyPort = 0;
	private ISDMPreferences mPreferences = null;
	/**
	 * Static and shared like mRequestManager; getHttpClient needs it set, so a ConnectionFactory
	 * must be constructed before that static call.
	 */
	private static ISDMLogger mLogger = null;

	public ConnectionFactory(ISDMLogger logger, ISDMRequestManager manager, ISDMPreferences preferences) {
		//
		// Validate parameters.
		//
		if (logger == null)
			throw new IllegalArgumentException("Argument 'logger' must not be null.");
		if (manager == null)
			throw new IllegalArgumentException("Argument 'requestManager' must not be null.");
		
		// The statics are replaced before the preferences check below, so a constructor that
		// throws on null preferences has already changed them.
		mLogger = logger;
		mRequestManager = manager;
		mPreferences = preferences;
		
		if (mPreferences == null)
			throw new IllegalArgumentException("Argument 'preferences' must not be null.");
		
		// Keeps the proxy fields current through onPreferenceChanged without building a new
		// factory.
		mPreferences.registerPreferenceChangeListener("SDM_CONNECTIVITY_PROXY_HOST", this);
		mPreferences.registerPreferenceChangeListener("SDM_CONNECTIVITY_PROXY_PORT", this);
		
		mPreferences.registerPreferenceChangeListener("SDM_LOG_LEVEL", this);
		
		// If either read fails, the fields keep "" and 0, so requests go without a proxy.
		try{
			mProxyHost = mPreferences.getStringPreference("SDM_CONNECTIVITY_PROXY_HOST");
			mProxyPort = mPreferences.getIntPreference("SDM_CONNECTIVITY_PROXY_PORT");
		} catch(SDMPreferencesException e) {
			mLogger.e(TAG, "SDMPreferences error!", e);
		} catch(Exception e) {
			mLogger.wtf(TAG, "Error regarding getting preferences!", e);
		}
		
	}
	
	/**
	 * Set HTTP header for this connection
	 * 
	 * @param key The header name. eg: X-Connection-Type
	 * @param value The header value. eg: Proxy/1.1
	 */
	public void setConnectionHeader(String key, String value) {
		// A null key is ignored. A null value throws NullPointerException because Hashtable
		// rejects null values.
		if (key != null) {
			request_headers.put(key, value);
		}
	}
	
	/**
	 * Clear all headers that have been set for this connection
	 */
	public void clearHeaders() {
		// Headers stay on this factory for every later makeRequest until cleared here.
		request_headers.clear();
	}
	
	/**
	 * Closing the underlying connection. Currently does nothing.
	 */
	public void close() throws Exception {
	}
	
	/**
	 * Builds a new client on every call; a null URL gives null. The casts below require the
	 * manager to be an SDMRequestManager, or a ClassCastException is thrown.
	 */
	public static HttpClient getHttpClient(String aUrl) {
		//
		// Validate parameters.
		//
		if (aUrl == null) {
			return null;
		}
		
		// Timing is only measured at the most verbose log level (1)
		long start = (mLogger.getLogLevel()<=1) ? System.currentTimeMillis() : 0 ;
		
		ISDMLogger logger = ((SDMRequestManager)mRequestManager).getLogger();
		
		ISDMConnectivitiyParameters params = mRequestManager.getConnectivityParameters();
		
		//
		// Get a basic configuration for the HTTP client.
		//
		HttpParams httpParams = new BasicHttpParams();
		
		SDMPreferences pref = (SDMPreferences)((SDMRequestManager)mRequestManager).getPreferences();
		
		try {
			// Both values are in milliseconds. If a preference read fails, the BasicHttpParams
			// defaults stay in effect.
			HttpConnectionParams.setConnectionTimeout(httpParams, pref.getIntPreference("SDM_CONNECTIVITY_CONNECTION_TIMEOUT"));
			HttpConnectionParams.setSoTimeout(httpParams, pref.getIntPreference("SDM_CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT"));
		} catch (SDMPreferencesException e) {
			mLogger.e(TAG,"Error getting timeout preferences", e);
		}		
		
		//
		// Create a standard client.
		//			
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		
		//
		// Extract the protocol from the url.
		//
		ConnectionProtocolEnum protocol = aUrl.startsWith("https") ? ConnectionProtocolEnum.HTTPS
				: ConnectionProtocolEnum.HTTP;
				
		//
		// Check if the url holds a specific port.
		// If not, set default values based on HTTP or HTTPS.
		//
		Integer port = 0;
		int i = aUrl.indexOf(":", 9); // Don't check for the ":" in either "http:" or "https:"
		int e = aUrl.indexOf("/", i);

		String portString = "";
		
		try{
			portString = aUrl.substring(i + 1, e);
		}
		catch(IndexOutOfBoundsException ex){
			// no port in the url
		}
		
		if (portString != "") {
			try{
				// Non-numeric text falls back to 0, which selects the configured default below.
				port = new Integer(portString);
			}
			catch(NumberFormatException ex){
				port = Integer.valueOf(0);
			}
		}
		
		// If the url string does not contain a port,
		// set port to default according to connection protocol type
		if (port == 0) {
			// Port 0 means the URL gave none, so the per-protocol port preference is used.
			try {
				port = (protocol == ConnectionProtocolEnum.HTTPS) ? ((SDMRequestManager)mRequestManager).getPreferences()
						.getIntPreference("SDM_CONNECTIVITY_HTTPS_PORT")
						: ((SDMRequestManager)mRequestManager).getPreferences().getIntPreference(
								"SDM_CONNECTIVITY_HTTP_PORT");
			} catch (SDMPreferencesException e1) {
				logger.wtf(TAG, ((protocol == ConnectionProtocolEnum.HTTPS) ? "1443" : "1080")
						+ " should always be an Integer value", e1);
				port = (protocol == ConnectionProtocolEnum.HTTPS) ? 1443 : 1080;
			}
		}
		
		// Use https ?
		if (protocol == ConnectionProtocolEnum.HTTPS) {
			mLogger.d(TAG, "HTTPS protocol.");

			// create scheme
			Scheme scheme;
			try {
				// Any failure while building or registering the HTTPS scheme returns null instead
				// of a client.
				TrustSAPSSLSocketFactory sf = new TrustSAPSSLSocketFactory(null, null, mRequestManager);
				scheme = new Scheme(protocol.toString(), sf, port);
				// Register https scheme.
				client.getConnectionManager().getSchemeRegistry().register(scheme);
			} catch (Exception ex) {
				logger.e("ConnectionFactory", "TrustSAPSSLSocketFactory error", ex);
				return null;
			}

			// Register credentials, used when someone ask for authorization.
			client.getCredentialsProvider().setCredentials(
					new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
					new UsernamePasswordCredentials(params.getUserName(), params.getUserPassword()));

		}

		// Add HttpRequestInterceptor to force Basic Authentication
		HttpRequestInterceptor interceptor = new HttpRequestInterceptor() {

			// Added at index 0 so it runs before the other request interceptors. It sends Basic
			// credentials on the first request instead of waiting for a 401 challenge.
			@Override
			public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
				AuthState authState = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);

				// If no auth scheme avaialble yet, try to initialize it preemptively
				if (authState.getAuthScheme() == null) {
					CredentialsProvider credsProvider = (CredentialsProvider) context.getAttribute(ClientContext.CREDS_PROVIDER);
					HttpHost targetHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
					// Credentials are only registered on the HTTPS path, for any host and port.
					// For HTTP the lookup finds nothing and no auth scheme is set.
					AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());

					Credentials creds = credsProvider.getCredentials(authScope);
					if (creds != null) {
						authState.setAuthScheme(new BasicScheme());
						authState.setCredentials(creds);
					}
				}
			}
		};

		
		// adds a request interceptor
		client.addRequestInterceptor(interceptor, 0);
		
		// Same level check as for start, so procTime is never computed from a start of 0.
		if (mLogger.getLogLevel()<=1 ) {
			long procTime = System.currentTimeMillis() - start;
			mLogger.p(TAG, "ConnectionFactory.getHttpClient() was done in "+procTime+"ms");
		}
		
		return client;
	}

	/**
	 * The method that does the actual request, using the Apache HttpClient methods.
	 * 
	 * @param aUrl The URL of the request. eg: https://server.example/my/path/?x=1
	 * @param data The data to be sent as part of the message like the Post. Can be null.
	 * @return Returns an HttpResponse object that holds the response from the request.
	 * @exception Exception On network failure
	 */
	public HttpResponse makeRequest(String aUrl, byte[] data) throws Exception {
		//
		// Validate parameters.
		//
		if (aUrl == null) {
			return null;
		}

		// Timing is only measured at the most verbose log level (1)
		long start = (mLogger.getLogLevel()<=1) ? System.currentTimeMillis() : 0 ;

		//
		// Create a request object according to the variable HTTP
		// request method.
		//
		HttpUriRequest request = null;
		// Only the four REQUEST_METHOD_* values are accepted; anything else, including the initial
		// -1, throws HttpException.
		switch (requestMethod) {
		case ISDMRequest.REQUEST_METHOD_GET:
			request = new HttpGet(aUrl);
			break;
		case ISDMRequest.REQUEST_METHOD_POST:
			HttpPost httpPost = new HttpPost(aUrl);
			if (data != null) {
				httpPost.setEntity(new ByteArrayEntity(data));
			}
			
			request = httpPost;
			break;
		case ISDMRequest.REQUEST_METHOD_PUT:
			HttpPut httpPut = new HttpPut(aUrl);
			if (data != null) {
				httpPut.setEntity(new ByteArrayEntity(data));
			}
			
			request = httpPut;
			break;
		case ISDMRequest.REQUEST_METHOD_DELETE:
			request = new HttpDelete(aUrl);
			break;
		default:
			mLogger.e("ConnectionFactory", "Unknown method: " + requestMethod);
			throw new HttpException("Unknown method: " + requestMethod);
		}

		// Lock the request handling so we don't intermingle request
		synchronized (request) {
			
			// Records whether the caller already set "X-Request-With" (exact, case-sensitive key),
			// so it is not added twice.
			boolean sap = false;
			//
			// Create a set of the request header keys and iterate through it.
			//
			Set<Map.Entry<String, String>> rhSet = request_headers.entrySet();
			Iterator<Map.Entry<String, String>> it = rhSet.iterator();
			// For all request headers...
			while (it.hasNext()) {
				Map.Entry<String, String> e = it.next();
				// set the request header.
				sap = sap || e.getKey().equals("X-Request-With");
				 
				request.addHeader(e.getKey(), e.getValue());
			}
			
			// POST and PUT always carry "X-Request-With", with the value X unless the caller
			// supplied a value.
			if ((requestMethod == ISDMRequest.REQUEST_METHOD_POST || requestMethod == ISDMRequest.REQUEST_METHOD_PUT) && (sap==false)) {
				mLogger.d(TAG, "Automatically adding HTTP header 'X-Request-With:X'");
				request.addHeader("X-Request-With", "X");  
			}

			// Get the HTTP client.
			HttpClient client = getHttpClient(aUrl);					
			if (client == null) {
				throw new IOException("Could not create HTTP client; see the logged TrustSAPSSLSocketFactory error.");
			}
			
			// A proxy is applied only to this freshly built client, so a preference change takes
			// effect on the next request.
			if((mProxyHost!=null && mProxyHost.equals("") == false) &&
			   mProxyPort!=0) {
				// 
				// Set the default proxy
				//
				mLogger.d(TAG, "Setting proxy to '" + mProxyHost + ":" + mProxyPort + "'");
				HttpHost proxy = new HttpHost(mProxyHost, mProxyPort);  
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);  					
			}
			
			//
			// Execute the HTTP request.
			//
			HttpResponse response = client.execute(request);
			
		    if (mLogger.getLogLevel()<=1) {
				long procTime = System.currentTimeMillis() - start;
				mLogger.p(TAG, "ConnectionFactory.makeRequest() was done in "+procTime+"ms");
			}
		    	    
		    return response;
		}
	}

	/**
	 * Set the request method.
	 * 
	 * @param aRequestType The request method of this request. Use the REQUEST_METHOD_* constants
	 *        of ISDMRequest.
	 */
	public void setRequestMethod(int aRequestType) {
		requestMethod = aRequestType;
	}

	@Override
	public void onPreferenceChanged(String aKey, Object value) {
		// Null keys or values are ignored, so the proxy can only be turned off by setting "" or 0.
		if(aKey!=null && value!=null) { 
			mLogger.d(TAG, "Got preference change notification: '"+aKey+"' to value '"+value+"'");
			
			if(aKey.equals("SDM_CONNECTIVITY_PROXY_HOST"))	{			
				mProxyHost = (String)value;			
			}
			else if (aKey.equals("SDM_CONNECTIVITY_PROXY_PORT")) {
				// A value that is not an Integer throws ClassCastException.
				mProxyPort = (Integer)value;
			}
		}
	}
}
