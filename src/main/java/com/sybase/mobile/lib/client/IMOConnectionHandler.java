/*
 * Runs as a worker thread that polls the request manager's queue and hands each queued request to
 * the inherited queue processing, whose request goes out through makeHttpRequest and
 * performRequest. performRequest resolves relative URLs against the configured base URL, loads
 * default and per-request headers into an IMOConnectionFactory, sends through it and maps the HTTP
 * status into an SDMRequestStateElement. Success reaches the listener through sendOnSuccess and
 * errors through onError. terminate, finishCurrentRequest and the thread share the mStop,
 * isStarted and finishCurrentRequest flags, which performRequest rechecks after the blocking send
 * so late results are dropped.
 */
package com.sybase.mobile.lib.client;

import android.util.Log;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.sdmconnectivity.AbstractConnectionHandler;
import com.sap.mobile.lib.sdmconnectivity.ISDMRequestManager;
import com.sap.mobile.lib.sdmconnectivity.ISDMRequestStateElement;
import com.sap.mobile.lib.sdmconnectivity.SDMRequestStateElement;
import com.sap.mobile.lib.supportability.ISDMLogger;
import com.sybase.mobile.lib.log.LiteLogger;

import java.util.Map;
import java.util.Timer;

import org.apache.http.HttpResponse;

public final class IMOConnectionHandler extends AbstractConnectionHandler
{
  public static final int  PATH                              = 2;
  public static final int  HOST                              = 1;
  public static final int  SSL                               = 3;
  /**
   * Static count of constructions, used in the thread name: the second handler built is named
   * "IMOConnectionHandler #2".
   */
  protected static int     instanceNr                        = 0;
  protected IMOConnectionFactory mConnectionFactory;
  protected boolean        isStarted                         = false;
  private boolean          finishCurrentRequest              = false;
  private Timer            mTimer;
  /**
   * When true, idle polling counts 200 ms ticks, and 900 ticks (about 180 seconds) with an empty
   * queue ends run.
   */
  private boolean          mLetThreadTimeOut;
  LiteLogger log;

  public IMOConnectionHandler(ISDMRequestManager aRequestManager, ISDMLogger aLogger, ISDMPreferences aPreferences)
  {
    super(aRequestManager, aLogger, aPreferences);
    
	
	log = new LiteLogger();
    
    instanceNr++;
    mConnectionFactory = new IMOConnectionFactory(aLogger, aRequestManager);
    setName("IMOConnectionHandler #" + instanceNr);
  }

  /**
   * The connection handler (thread) prepare send a request
   * 
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run()
  {
    // performRequest returns an empty state element while this is false, so requests are only sent
    // once run has started.
    isStarted = true;
    int timeoutCount = 0;
    while(true)
    {
      // Without mLetThreadTimeOut the count never grows and the thread keeps polling until a
      // request arrives or mStop is set.
      while(mRequestManager.hasRequests() == false && !mStop && timeoutCount < 900)
      {
        try
        {
          sleep(200l);
          if(mLetThreadTimeOut)
            timeoutCount++;
        }
        catch(java.lang.InterruptedException ex)
        {
          // An interrupt is only logged; polling resumes.
          String msg = "socket connection thread InterruptedException " + (ex.getMessage() == null ? "" : ex.getMessage());
          if((mLogger != null) && (mLogger.canLog()))
            mLogger.e(getName(), msg);
        }
      }
      // A request that arrives exactly at the timeout is still served, because the queue is
      // checked again here.
      if(mStop || (mLetThreadTimeOut && timeoutCount >= 900 && !mRequestManager.hasRequests()))
        return;
      
      // Resets the idle count so each quiet period is measured from zero.
      timeoutCount = 0;
      while (mRequestManager.hasRequests())
      {
        if(mStop)
        {
          stop();
          return;
        }

        // Any pending timer is cancelled before each request is processed.
        if( mTimer != null ) {
          mTimer.cancel();
          mTimer = null;
        }

        processRequestsFromQueue();
      }
    }
  }

  /**
   * Prepares the request to send it via a new connection.
   */
  @Override
  public synchronized int makeHttpRequest()
  {
    // Stays 64001 when there is no request, no listener or no URL; a sent request yields 2561 for
    // status 401 and 64000 for any other status, including failures.
    int theRC  = 64001;
    int retVal = 0;
    if( (mRequest != null) && (mRequest.getListener() != null) ) {
      finishCurrentRequest = false;
      int retryCount = 0;
      String requestURL = mRequest.getRequestUrl();
      if( requestURL != null)
      {
          // Adds the backend language, then applies processUrl, both inherited.
          requestURL = addBackendLanguageToUrl(requestURL);
          requestURL = processUrl(requestURL);
          if((mLogger != null) && (mLogger.canLog()))
            mLogger.d(getName(), "Request URL:" + requestURL);

          // finishCurrentRequest was just reset and retryCount is 0, so this block runs once
          // unless a cancel lands between the reset and this check.
          if(!finishCurrentRequest && retryCount < 1)
          {
            if(requestURL.startsWith("HTTPS"))
            {
              String newURL = "https" + requestURL.substring(5, requestURL.length());
              requestURL = newURL;
            }
            ISDMRequestStateElement stateElem = performRequest(requestURL);
            retVal = stateElem.getHttpStatusCode();
            if((mLogger != null) && (mLogger.canLog()))
              mLogger.d(getName(), "Request status:" + retVal);

            // -1 is the no-error code, so the listener's onError fires only for a failed or
            // non-success result.
            if(stateElem.getErrorCode() != -1)
            {
                mRequest.getListener().onError(mRequest, stateElem.getHttpResponse(), stateElem);
            }
            retryCount++;
            // the result is not used, no retry is made
            containsCode(retVal, codeArray);
          }

        if(retVal == 401)
          theRC = 2561;
        else
          theRC = 64000;
      }
    }
    
    return theRC;
    
  }

  /**
   * Linear scan of codeArray; returns false for an empty array.
   */
  private boolean containsCode(int errcode, int[] codeArray)
  {
    for(int i = 0; i < codeArray.length; i++)
    {
      if(errcode == codeArray[i])
        return true;
    }
    return false;
  }
  
  /**
   * sends a HTTP request.
   * 
   * @param theRequestUrl
   *          the URL of the request, absolute or relative to the base URL
   */
  private synchronized ISDMRequestStateElement performRequest(String theRequestUrl)
  {
    ISDMRequestStateElement stateElem = null;
    
    if(isStarted == false)
    {
      return new SDMRequestStateElement();
    }
    // The factory keeps headers between calls, so the previous request's headers are dropped
    // first.
    mConnectionFactory.clearHeaders();

    HttpResponse retVal = null;
    if( theRequestUrl.startsWith("/") ) {  // relative path?
      String baseUrl = mRequestManager.getConnectivityParameters().getBaseUrl();
      if (baseUrl == null) {
        return new SDMRequestStateElement(5);
      }

      String protocol = "http://";
      if (baseUrl.toLowerCase().startsWith("https")) {
        protocol = "https://";
      }
      baseUrl = getHost(baseUrl);
      theRequestUrl = protocol + baseUrl + theRequestUrl;
    }

    try
    {
      // If reading the method throws, the request ends with error code 1 carrying the exception.
      mConnectionFactory.setRequestMethod(mRequest.getRequestMethod());

    }catch(Exception ex){
      return new SDMRequestStateElement(1, ex);
    }

    mConnectionFactory.setConnectionHeader("X-Requested-With", "XMLHttpRequest");  
    
    // Falls back to "APP.1.0.0.0" when the preference is null or empty, or when reading it throws.
    String applicaId = "";
    try {
    	applicaId = mPreferences.getStringPreference("SAP_APPLICATIONID_HEADER_VALUE");
    } catch (SDMPreferencesException e1) {
    	log.e(null, "Failed to get SAP_APPLICATIONID_HEADER_VALUE", e1);
    }
    if (applicaId == null || applicaId.equals(""))
    {
    	applicaId = "APP.1.0.0.0";
    }
    
    mConnectionFactory.setConnectionHeader("X-SAP-applicationId", applicaId);   
    mConnectionFactory.setConnectionHeader("X-SAP-deviceId", getIMEI());


    // Added after the defaults, so a request header with the same name replaces the default value
    // in the factory's Hashtable.
    Map<String,String> additionalHeaders = mRequest.getHeaders();
    if( additionalHeaders != null ) {
      for (String hName : additionalHeaders.keySet()) {
        mConnectionFactory.setConnectionHeader(hName, additionalHeaders.get(hName));
      }
    }

    try
    {
      // The basic-auth value is handed to the messaging client only when the vault is not in use.
      String value = getBasicAuthHeader();
      
      if(!LiteMessagingClient.getInstance().isVaultUsed())
      {
    	  LiteMessagingClient.getInstance().setsUpa(value);
      }      
      
      // isStarted is checked before and after the blocking send, so a terminate during the send
      // discards the response and returns an empty state element.
      if( !isStarted )
      {
          stateElem = new SDMRequestStateElement();
          return stateElem;
      }

      Log.d("SDMConnectivity", "Entering Glue");
	  
      retVal = mConnectionFactory.makeRequest(theRequestUrl, mRequest.getData());

      Log.d("SDMConnectivity", "Exit from Glue");

      int statusCode = retVal.getStatusLine().getStatusCode();
      
      if( !isStarted )
      {
          stateElem = new SDMRequestStateElement();
          return stateElem;
      }

      // A cancel during the send also yields an empty state element, and no success callback is
      // made.
      if(finishCurrentRequest)
      {
          stateElem = new SDMRequestStateElement();
          return stateElem;
      }

      if(finishCurrentRequest)
      {
          stateElem = new SDMRequestStateElement();
          return stateElem;
      }

      stateElem = new SDMRequestStateElement();
      // For 200, 201 or 204 the listener is told first; the element then carries the status and
      // response.
      if((statusCode == 200) || (statusCode == 201) || (statusCode == 204))
      {
        mRequestManager.sendOnSuccess(mRequest.getListener(), mRequest, retVal);

        stateElem.setHttpStatusCode(statusCode);
        stateElem.setHttpResponse(retVal);

        if(stateElem.getErrorCode() == -1)
        {
          return stateElem;
        }
      }
      else
      {
        // Only 0, 307, 400, 401 and codes above 401 get an error element (401 → code 4, 400 → code
        // 5, the rest → code 1); a status such as 302 keeps the empty element from above, with the
        // response attached but no status set.
        if(statusCode == 0)
          stateElem = new SDMRequestStateElement(1, statusCode);
          
          else if(statusCode == 401) {
            stateElem = new SDMRequestStateElement(4, statusCode, null);
          }
          
          else if(statusCode == 400) {
            stateElem = new SDMRequestStateElement(5, retVal, null);
          }
          
          else if(statusCode == 307) {
        	  stateElem = new SDMRequestStateElement(1, statusCode, null);  
          }         
          else if(statusCode > 401)
           stateElem = new SDMRequestStateElement(1, statusCode, null);

        if (retVal != null)
        {
          stateElem.setHttpResponse(retVal);
        }
      }
    }
    catch(Exception ex)
    {
      // When the send itself throws, retVal is still null and the element gets error code 3 with
      // status -1; after a cancel an empty element is returned instead.
      int statusCode = 0;	
      if( finishCurrentRequest )
      {
          stateElem = new SDMRequestStateElement();
      }
      else
      {
          if( retVal != null ) {
            statusCode = retVal.getStatusLine().getStatusCode();
          } else {
            statusCode = -1;
          }
          stateElem = new SDMRequestStateElement(3, statusCode, ex);

          if( retVal != null ) {
            stateElem.setHttpResponse(retVal);
          }
      }
    }

    return stateElem;
  }

  /**
   * this connection-handler, and this thread should no longer exist
   */
  @Override
  public void terminate()
  {
    // The run loop sees mStop within one 200 ms poll or before the next queued request; clearing
    // isStarted makes an in-flight performRequest drop its result.
    log.d(null, "SocketConnectionHandler is terminating.");
    mStop = true;
    isStarted = false;
    try
    {
      mConnectionFactory.close();
    }
    catch(Exception ex)
    {
      log.e(null, "Error closing ConnectionFactory!", ex);
    }
  }

  /**
   * Must be set to true for run to end on its own after a long idle period.
   */
  public void setLetThreadTimeOut(boolean value)
  {
    mLetThreadTimeOut = value;
  }

  /**
   * Marks the current request as cancelled; makeHttpRequest clears the flag when it starts the
   * next request.
   */
  public void finishCurrentRequest() {
    finishCurrentRequest = true;
  }

  public boolean wasCancelled()
  {
    return (this.finishCurrentRequest);
  }

}
