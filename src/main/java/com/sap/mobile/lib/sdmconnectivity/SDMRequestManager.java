/*
 * Queues network requests and bundles for connection handler threads that it creates by reflection
 * from a class name held in preferences, and delivers success callbacks on its own publisher
 * thread. makeRequest starts the handlers and the publisher on first use, then appends to a
 * high-priority or a normal queue. getRequest removes items from these queues, high-priority
 * first, and adds passport and X-CorrelationID headers when that feature is on. terminate empties
 * both queues and stops every thread, so the next makeRequest starts fresh ones. Preference
 * changes update the handler class name and the passport flag, which take effect at the next start
 * or dequeue.
 */
package com.sap.mobile.lib.sdmconnectivity;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferenceChangeListener;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.ISDMLogger;
import com.sap.mobile.lib.supportability.SAPPassportUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpResponse;

/**
 * Request manager of the socket connectivity framework.
 * @exclude
 */
public class SDMRequestManager implements ISDMRequestManager, ISDMPreferenceChangeListener  {


	/**
	 * Tag for the use of logging
	 */
	protected static final String TAG = "SDMConnectivity";	
	/**
	 * Maximum number of threads for connection handler.
	 */
	public static final int MAX_THREADS = 4;

	/**
	 * Connectivity parameters passed to the constructor.
	 */
	private ISDMConnectivitiyParameters mParameters = null; 
	/**
	 * Queue (to be) holding all requests to be executed.
	 */
	protected Vector<Object> mQueue = new Vector<Object>();
	/**
	 * Queue (to be) holding priority (high) requests to be executed immediately.
	 */
	protected Vector<ISDMRequest> mHQueue = new Vector<ISDMRequest>();
	/**
	 * Reference to logger. 
	 */
	protected ISDMLogger mLogger = null;
	/**
	 * Reference to the handler instances. 
	 */
	protected ISDMConnectionHandler[] mMainHandler;

	/**
	 * Class name of the connection handler to instantiate.
	 */
	protected String mMainHandlerClassName = "com.sybase.mobile.lib.client.IMOConnectionHandler";
	/**
	 * Number of handler instances to create, clamped by the constructor to 1..MAX_THREADS; for
	 * example, a request for 0 gives 1 and a request for 10 gives 4.
	 */
	private int mThreads;
	
	/**
	 * Indicates the use of SAP passport header and X-CorrelationID header
	 */
	protected boolean mPassportEnabled = false;

	/**
	 * Reference to the SAP passport utilities.
	 */
	protected SAPPassportUtil passportUtil = null;
	
	/**
	 * Data members for performance measurement.
	 */
	private volatile long mPerfStart = 0;
	/**
	 * Shared by every timed section, including listener calls on the success thread; written only
	 * when the log level is 1 or lower.
	 */
	private volatile long mPerfValue = 0;

	int prevThreadSelected = 0;
	
	/**
	 * Reference to SDM preferences
	 */
	private ISDMPreferences mPreferences;
	/**
	 * Publisher thread to deliver success notifications.
	 */
	protected SuccessThread successNotifier = null;
	/**
	 * Thrown by startSocketHandler when the handler class or its three-argument constructor can't
	 * be found or accessed; makeRequest turns it into onError callbacks instead of queueing.
	 */
	static final class InvalidHandlerClassException extends Exception {

		private static final long serialVersionUID = 17593987L;

		public InvalidHandlerClassException(){
			super();
		}
		public InvalidHandlerClassException(String message)	{
			super(message);
		}
		public InvalidHandlerClassException(Throwable exception) {
			super(exception);
		}
		public InvalidHandlerClassException(String message, Throwable exception) {
			super(message,exception);
		}
	}
	/**
	 * Constructor.
	 * @param aLogger  Reference to the logger.
	 * @param aPrefs Reference to SDM preferences.
	 * @param aParameters Reference to the connectivity parameters.
	 * @param aThreads Requested number of threads.
	 */
	public SDMRequestManager(ISDMLogger aLogger, ISDMPreferences aPrefs, ISDMConnectivitiyParameters aParameters, int aThreads) {
		// The logger is checked first because the preferences check below reports through it.
		if (aLogger == null) {
			throw new IllegalArgumentException("Argument 'logger' must not be null.");
		}
		mLogger = aLogger;
		mParameters = aParameters;

		mPreferences = aPrefs;
		if(mPreferences == null){
			mLogger.wtf(TAG, "Preferences can not be null!!! SDMRequestManager will not work.");
			throw new IllegalArgumentException("Preferences can not be null!!! SDMRequestManager will not work.");
		}
		// Changes to these keys arrive through onPreferenceChanged.
		mPreferences.registerPreferenceChangeListener("SDM_LOG_LEVEL", this);
		
		mPreferences.registerPreferenceChangeListener("SDM_CONNECTIVITY_HANDLER_CLASS_NAME", this);
		mPreferences.registerPreferenceChangeListener("SAPPASSPORT_ENABLED", this);
		
		if (aThreads > MAX_THREADS) {
			mThreads = MAX_THREADS;	
		}
		else {
			mThreads = aThreads;
		}
	    if (mThreads < 1) {
	    	mThreads = 1;
	    }
	    
	    // If either lookup throws, the fields keep their current values; a failure on the boolean
	    // still leaves an already read class name in place.
	    try {
			mMainHandlerClassName = mPreferences.getStringPreference("SDM_CONNECTIVITY_HANDLER_CLASS_NAME");
			mPassportEnabled = mPreferences.getBooleanPreference("SAPPASSPORT_ENABLED");
		} catch (SDMPreferencesException e1) {
			mLogger.e(TAG, "SDMPreferences error!", e1);
		}		
		
		// Some stuff for debug logging begins here....
		if (mLogger.getLogLevel() <= 3) {
			// The description is built only at log level 3 or lower.
			StringBuilder str = new StringBuilder();
			str.append("Starting SDMRequestManager with");
			str.append(" Logger:");
			str.append(aLogger.getClass().getName());			
			str.append(" Preferences:");
			str.append(aPrefs == null ? "null!" : aPrefs.toString());
			str.append(" ConnectivityParameters:");
			str.append(aParameters == null ? "null!" : aParameters.toString());
			mLogger.d(TAG, str.toString());
		}		
		
		//initialize the SAPPassport util
		passportUtil = new SAPPassportUtil(mLogger);

	}

	/**
	 * {@inheritDoc}
	 */
	public ISDMConnectivitiyParameters getConnectivityParameters() {
		return mParameters;
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized Vector<ISDMRequest> getAllRequests() {
		// Returns a flattened copy: high-priority requests first, then normal ones, with each
		// bundle expanded into its member requests and null bundle arrays skipped.
		Vector<ISDMRequest> results = new Vector<ISDMRequest>();
		results.addAll(mHQueue);
		for (int i = 0; i < mQueue.size(); i++) {
			Object item = mQueue.elementAt(i);
			if (item instanceof ISDMRequest) {
				results.add((ISDMRequest)item);
			} else if (item instanceof ISDMBundleRequest) {
				ISDMRequest[] bundled = ((ISDMBundleRequest)item).getRequests();
				if (bundled != null) {
					for (ISDMRequest r : bundled) {
						results.add(r);
					}
				}
			}
		}
		return results;
	}

	public synchronized boolean hasRequests() {
		return ((mHQueue.size() > 0) || (mQueue.size() > 0));
	}

	/**
	 * On the first call this starts the handlers and the success thread. If the handler class
	 * can't be loaded, the request is not queued; instead its listener gets onError on a new
	 * thread with a state element wrapping the exception.
	 */
	public void makeRequest(final ISDMRequest request) {
		if (request != null) {
			try {
				prepareSocketHandler(true, false);
			} catch (InvalidHandlerClassException e) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						ISDMRequestStateElement rse = new SDMRequestStateElement(5,e);
						ISDMNetListener listener = request.getListener();
						if(listener!=null){
							listener.onError(request, null, rse);
						}
					}
				}).start();
				return;
			}			
			// Priority 3 selects the high-priority queue, which getRequest always drains before
			// the normal one.
			if (request.getPriority() == 3)  {
				mHQueue.add(request);
			}
			else {
				mQueue.add(request);
			}
			if (mLogger.getLogLevel() <= 3) {
				StringBuilder sb = new StringBuilder();
				sb.append("A ");
				if (request.getPriority() == 3)  {
					sb.append("high priority ");
				}
				sb.append("request has been added to the queue.");
				mLogger.d(TAG, sb.toString());
			}
		}
	}
	
	/**
	 * A null bundle, or one with a null or empty request array, is silently dropped. On a handler
	 * load failure every non-null member's listener gets onError. Otherwise the whole bundle is
	 * queued as one item in the normal queue.
	 */
	public void makeRequest(ISDMBundleRequest aBundle) {
		if (aBundle != null) {
			final ISDMRequest[] requests = aBundle.getRequests();
			if((requests!= null) && (requests.length!=0)){
				try {
					prepareSocketHandler(true, false);
				} catch (InvalidHandlerClassException e) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							ISDMRequestStateElement rse = new SDMRequestStateElement(5,e);
							for(ISDMRequest request:requests){
								if(request!= null){
									ISDMNetListener listener = request.getListener();
									if(listener!=null){
										listener.onError(request, null, rse);
									}									
								}
							}
						}
					}).start();
					return;
				}				
				mQueue.add(aBundle);
			} 				
		}
		
	}

	/**
	 * Removes and returns the next item, or null when both queues are empty, because firstElement
	 * throws NoSuchElementException on an empty Vector. When passport is enabled, headers are
	 * stamped before return. Any failure while stamping is only logged, and the item is still
	 * returned, since it has already left the queue.
	 */
	public synchronized Object getRequest() {
		mLogger.p(TAG,  "Entering SDMREquestManager.getRequest()");

		Object ret = null;
		try {
			if (mHQueue.size() > 0) {
				ret = mHQueue.firstElement();
				mHQueue.removeElementAt(0);
			}
			else {
				ret = (mQueue.firstElement());
				mQueue.removeElementAt(0);
			}
		} 
		catch (NoSuchElementException e) {
			ret = null;
		}
		
		try {
			if (ret != null && mPassportEnabled) {
				if(ret instanceof ISDMRequest) {
					// Each dequeued request gets a fresh correlation ID and passport pair.
					PassportAndCorrId pac = getNetPassport();				
					ISDMRequest request = (ISDMRequest)ret;

					Map<String,String> headers = request.getHeaders();
					// A request without a header map gets a new one, and setHeaders stores it
					// back.
					if(headers == null) {
						headers = new HashMap<String, String>();
					}
					
					//add SAP passport and X-CorrelationID headers
					headers.put("SAP-Passport",pac.passport);
					headers.put("X-CorrelationID",pac.corrId);
					request.setHeaders(headers);
					
					mLogger.d(TAG, "Added Correlation ID and SAP Passport: " + pac.corrId + ", " + pac.passport);
					// Returns early, so the exit trace below is only written for unstamped items.
					return request;
				}	else if (ret instanceof ISDMBundleRequest) {
					ISDMBundleRequest bundleRequest = (ISDMBundleRequest)ret;
					ISDMRequest[] requests = bundleRequest.getRequests();
					// Each member of a bundle gets its own correlation ID rather than one shared
					// by the bundle.
					for (int i = 0; i < requests.length; ++i) {
						ISDMRequest mRequest = requests[i];
						PassportAndCorrId pac2 = getNetPassport();
						
						Map<String,String> headers = mRequest.getHeaders();
						if(headers == null) {
							headers = new HashMap<String, String>();
						}
						
						//add SAP passport and X-CorrelationID headers
						headers.put("SAP-Passport",pac2.passport);
						headers.put("X-CorrelationID",pac2.corrId);
						mRequest.setHeaders(headers);
						mLogger.d(TAG, "Added Correlation ID and SAP Passport: " + pac2.corrId + ", " + pac2.passport);
					}
					
					return bundleRequest;
				}
			} 			
		}
		catch (Exception e2){
			// The dequeued item falls through and is returned unchanged or partly stamped.
			mLogger.d(TAG, e2.getMessage());
		}
		
		String s = ret == null ? "null." : "a request.";
		mLogger.p(TAG,  "Exiting SDMREquestManager.getRequest() with " +  s);

		return ret;
	}

	/**
	 * Synchronized so concurrent makeRequest calls can't start two handler sets. Both parts
	 * restart after terminate nulls them. mMainHandler stays null when startSocketHandler throws,
	 * so the next request retries the load.
	 */
	private synchronized void prepareSocketHandler(boolean cleanupOnError, boolean forceTimeout) throws InvalidHandlerClassException{
		if (mMainHandler == null) {
			mLogger.d(TAG, "Starting connection handler instance(s).");
			startSocketHandler(cleanupOnError, forceTimeout);
		}
		if(successNotifier == null){
			if (mLogger.getLogLevel() <= 1) {
				mPerfStart = System.currentTimeMillis();
			}
			successNotifier = new SuccessThread();
			successNotifier.start();
			if (mLogger.getLogLevel() <= 1) {
				mPerfValue = System.currentTimeMillis() - mPerfStart;
				mLogger.p(TAG, "SuccessThread started in " + mPerfValue + "ms");	
			}
		}		
	}

	/**
	 * The configured class needs a public constructor taking (ISDMRequestManager, ISDMLogger,
	 * ISDMPreferences) and must extend Thread, since each instance is cast and started. The
	 * constructor is looked up once and reused for all mThreads instances.
	 */
	private void startSocketHandler(boolean cleanupOnError, boolean forceTimeout) throws InvalidHandlerClassException {
		if (mLogger.getLogLevel() <= 1) {
			mPerfStart = System.currentTimeMillis();
		}

		mLogger.d(TAG, "Connection handler is '" + mMainHandlerClassName + "' threads=" + mThreads);		

		//Create parameter class array
		Class<?>[] parameterTypes = new Class[] {ISDMRequestManager.class, ISDMLogger.class, ISDMPreferences.class};
		//Create instance value array
		Object[] arglist = new Object[]{this, mLogger, mPreferences};
		Constructor<?> ctor;
		try {
			
			//Load Class
			Class<?> clazz = Class.forName(mMainHandlerClassName);
			
			//Full constructor
			ctor = clazz.getConstructor(parameterTypes);
			

		} catch (ClassNotFoundException e) {			
			mLogger.e(this.getClass().getName(), "Can't find class: " + mMainHandlerClassName,e);
			throw new InvalidHandlerClassException("Handler class can not be found: " + mMainHandlerClassName,e);
			
		} catch (SecurityException e) {			
			mLogger.e(this.getClass().getName(), "Can't find access class or constructor: " + mMainHandlerClassName,e);
			throw new InvalidHandlerClassException("Handler class or constructor can not be accessed",e);
			
		} catch (NoSuchMethodException e) {			
			mLogger.e(this.getClass().getName(), "Can't find cunstuctor: " + mMainHandlerClassName,e);
			throw new InvalidHandlerClassException("No valid constructor can be found for Handler class:  "+ mMainHandlerClassName,e);
			
		}	
		// Assigned only after the constructor is found, so a lookup failure leaves the array null.
		mMainHandler = new ISDMConnectionHandler[mThreads];		
		
		
		for (int j = 0; j < mMainHandler.length; j++) {
			//Construct it
			try {
				// Each handler receives this manager as its first constructor argument and is
				// started as a thread right after configuration.
				mMainHandler[j] = (ISDMConnectionHandler)ctor.newInstance(arglist);	
				mMainHandler[j].setCleanupRequestsOnError(cleanupOnError);
				// The forced-timeout setting applies only to SocketConnectionHandler instances;
				// other handler classes ignore it.
				if(mMainHandler[j] instanceof SocketConnectionHandler){
					((SocketConnectionHandler)mMainHandler[j]).setLetThreadTimeOut(forceTimeout);
				}
				((Thread)mMainHandler[j]).start();
			} catch (Exception e) {
				// A failure here is only logged; if construction itself failed the slot stays
				// null, which terminate skips.
				mLogger.e(this.getClass().getName(), "Error calling ctor of " + mMainHandlerClassName,e);
			}
		}
		if (mLogger.getLogLevel() <= 1) {
			mPerfValue = System.currentTimeMillis() - mPerfStart;
			mLogger.p(TAG, "SDMRequestManager.startSocketHandler() was done in " + mPerfValue + "ms");	
		}	
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void terminate() {
		// Queued requests are discarded without any listener callback.
		mQueue.removeAllElements();
		mHQueue.removeAllElements();
		mLogger.d(TAG, "RequestManager terminated!");
		if(successNotifier!=null){
			// die also drops success notifications that have not yet run.
			successNotifier.die();
			successNotifier = null;
		}
		if (mMainHandler != null) {
			for (int j = 0; j < mMainHandler.length; j++) {
				if (mMainHandler[j] != null) {
					mMainHandler[j].terminate();
				}
			}
			// Nulling the array makes the next prepareSocketHandler create new handlers, picking
			// up any changed class name.
			mMainHandler = null;
		}
	}

	/**
	 * Returns the SDM preferences.
	 */
	public ISDMPreferences getPreferences() {
		return mPreferences;		
	}	
	/**
	 * Returns the logger.
	 */
	public ISDMLogger getLogger(){
		return mLogger;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getQueueSize() {
		// A bundle counts as one item here, while getAllRequests counts its members.
		return mQueue.size() + mHQueue.size();
	}

	/**
	 * {@inheritDoc}
	 */
	public void sendOnSuccess(ISDMNetListener li, ISDMRequest rq, HttpResponse rp){
		// A null listener means nothing is queued. Otherwise the notification runs later on the
		// success thread, which prepareSocketHandler creates and terminate clears, so onSuccess
		// may not have run when this returns.
		if(li!=null){
			SuccessObject so = new SuccessObject(li, rq, rp);
			successNotifier.notify(so);
			if (mLogger.getLogLevel() <= 3) {
				mLogger.d(TAG, "Sending success notification to " + li.toString());
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void setMainHandlerClassName(String mainHandlerClassName) 
	{
		// Running handlers are not replaced; the new name is used only when startSocketHandler
		// next runs after terminate.
		if (mLogger.getLogLevel() <= 3) {
			mLogger.d(TAG, "mainHandlerClassName value old:"+mMainHandlerClassName+" new:"+mainHandlerClassName);
		}
		mMainHandlerClassName = mainHandlerClassName;
	}

	/**
	 * {@inheritDoc}
	 */
	public void onPreferenceChanged(final String key, final Object value) {
		// Null keys or values are ignored, so a value can't be reset to null this way.
		if(key == null || value == null) return;
		mLogger.d(TAG, "Got preference change notification: '" + key + "' to value '" + value + "'");
		if("SDM_CONNECTIVITY_HANDLER_CLASS_NAME".equals(key)){
			mLogger.d(TAG, "Changing main handler by preference from '" + mMainHandlerClassName + "' to '" + value + "'");
			// As with setMainHandlerClassName, this affects only the next handler start.
			mMainHandlerClassName = (String)value; 
		}
		if("SAPPASSPORT_ENABLED".equals(key)){
			// The value must be a Boolean; the new flag applies from the next getRequest.
			mPassportEnabled = (Boolean)value; 
		}
	}
	
	/**
	 * Pairs the passport header value with the correlation ID text it was built from.
	 */
	public class PassportAndCorrId{
		public String passport = null;
		public String corrId = null;
		
		public PassportAndCorrId(String passport, String corrId) {
			super();
			this.passport = passport;
			this.corrId = corrId;
		}		
	}
	
	/**
	 * Gets correlation ID bytes from the passport utility, builds the passport from those same
	 * bytes, and decodes the ID as UTF-8 for the X-CorrelationID header. It shares the manager
	 * lock with getRequest.
	 */
	public synchronized PassportAndCorrId getNetPassport(){ 
		
		if (mLogger.getLogLevel() <= 1) {
			mPerfStart = System.currentTimeMillis();
		}
		
		byte[] bCorrId = passportUtil.getXCorrelationID();
		PassportAndCorrId ret = null;
		try {
			ret = new PassportAndCorrId(passportUtil.getSAPPassport(bCorrId), new String(bCorrId,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (mLogger.getLogLevel() <= 1) {
			mPerfValue = System.currentTimeMillis() - mPerfStart;
			mLogger.p(TAG, "getNetPassPort() was done in " + mPerfValue + "ms");
		}
		
		if (mLogger.getLogLevel() <= 3) {
			mLogger.d(TAG, "Returning passport '"+ ret.passport+"' with correlation ID '"+ret.corrId+"'");
		}
		
		return ret;
	}
	
	/**
	 * Queues a request to the given URL whose body is the logger's text form encoded as UTF-8. It
	 * sets no listener and doesn't start handlers itself, so it goes out only once handlers are
	 * running. If encoding fails, the request is still queued without data.
	 */
	public void sendLog(String url){
		ISDMRequest logSend = new SDMBaseRequest();
		logSend.setRequestMethod(2);
		logSend.setRequestUrl(url);
		try {
			logSend.setData(mLogger.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			mLogger.e(TAG, "Unsupported encoding: UTF8!", e);
		}		
		mQueue.add(logSend);
	}

	/**
	 * Publisher thread to send success notifications. 
	 */
	protected static class SuccessThread extends Thread{
		/**
		 * Private, so only this class can create instances; the name makes the thread identifiable
		 * in thread dumps.
		 */
		private SuccessThread() {
			super();
			this.setName("SDMSuccessThread");
		}
		/**
		 * Cleared by die to end the loop in run.
		 */
		private boolean run = true;
		/**
		 * A lock-free queue lets sendOnSuccess add items without waiting for a listener call in
		 * progress.
		 */
		private ConcurrentLinkedQueue<SuccessObject> queue = new ConcurrentLinkedQueue<SuccessObject>();
		/**
		 * Overloads Object.notify. The item is enqueued before the monitor is taken, so a sleeping
		 * run loop finds it on waking.
		 */
		public void notify(SuccessObject so){
			queue.add(so);
			synchronized (SuccessThread.this) {
				SuccessThread.this.notify();
			}
		}
		public void die(){
			queue.clear();
			run = false;
			synchronized (SuccessThread.this) {
				SuccessThread.this.notify();
			}
		}

		@Override
		public void run() {
			// Drains the queue one notification at a time, and sleeps only when the queue is
			// empty.
			while(run){
				SuccessObject so = queue.poll();
				if(so!=null){
					so.execute();
				} else {
					try {
						synchronized (SuccessThread.this) {
							// The recheck under the monitor catches an item added between poll and
							// here; that add's notify can't arrive before this wait, because it
							// needs the same monitor.
							if (run && queue.isEmpty()) {
								// An interrupt is swallowed and the loop simply re-polls.
								wait();
							}
						}						
					} catch (InterruptedException e) {

					}
				}
			}									
		}		
	}
	/**
	 * Inner rather than static because it uses the manager's logger and timing fields.
	 */
	protected class SuccessObject{
		private ISDMNetListener listener;
		private ISDMRequest request;
		private HttpResponse response;

		SuccessObject(ISDMNetListener li, ISDMRequest rq, HttpResponse rp) {
			this.listener = li;
			this.request = rq;
			this.response = rp;
			if (mLogger.getLogLevel() <= 3) {
				StringBuilder str = new StringBuilder();
				str.append("A SuccessObject has born");
				str.append(" Listener:");
				// li is never null here, because sendOnSuccess only builds objects for non-null
				// listeners.
				str.append(li.toString());
				str.append(" Request:");
				str.append(rq == null ? "null (push)" : rq.toString());				
				str.append(" Response:");
				str.append(rp == null ? "null" : rp.toString());
				mLogger.d(TAG, str.toString());
			}
		}

		/**
		 * Any exception from the listener is caught and logged, so one failing callback can't end
		 * the success thread's loop.
		 */
		public void execute() {	
			try {
				if (mLogger.getLogLevel() <= 3) {
					StringBuilder str = new StringBuilder();
					str.append("Notifying ");
					str.append(listener.toString());
					str.append(" with response:");
					str.append(response == null ? "null!" : response.toString());
					mLogger.d(TAG, str.toString());
				}


				if (mLogger.getLogLevel() <= 1) {
					mPerfStart = System.currentTimeMillis();
				}

				// A null request marks a push notification, as the constructor's log text notes.
				listener.onSuccess(request, response);
				if (mLogger.getLogLevel() <= 1) {
					mPerfValue = System.currentTimeMillis() - mPerfStart;
					mLogger.p(TAG, "Listener notification was done in " + mPerfValue + "ms");
				}
			} catch (Exception e) {
				mLogger.e(TAG, "Error during calling OnSuccess()!", e);
			}
		}
	}	

}
