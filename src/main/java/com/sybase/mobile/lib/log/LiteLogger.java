/*
 * Formats and routes log messages. Every public e, w, i, d and p call delegates to log(), which
 * records the caller's class, method and line, hands an XML form of the message to LoggingManager
 * for the log file, and returns a plain text form that the wrapper also sends to Android's Log
 * when LoggingManager.logToAndroid() is true. The wrappers differ only in severity and gating. e
 * (2) is never gated; w (3), i (4) and d (5) run only when LoggingManager.logLevel is at least
 * their severity; p (10) runs only when LoggingManager.performance is set. With the default level
 * 1, only error messages are written.
 */
package com.sybase.mobile.lib.log;

import android.content.Context;
import android.util.Log;

public class LiteLogger {
	private boolean logToAndroid = false;
	
	private LogFormat logFormat =null; 

	private Context contex = null;
	private String location = null;

	/**
	 * Lite logger creates with required information for logging.
	 */
	public LiteLogger() {
		// The formatter is created once per logger and reused by log() for every message.
		logFormat = new LogFormat();
	}
	
	/**
	 * Log error
	 * 
	 * @param coRelationID
	 * @param requestType
	 * @param requestURL
	 * @param responseCode
	 * @param clearMsg
	 */
    public void e( String coRelationID,
                       String requestType,
                       String requestURL,
                       String responseCode,
                       String clearMsg ) {
    	// Error messages skip the level check, so they are written at any logLevel.
    	String consoleMsg = log( 2, coRelationID, requestType, requestURL, responseCode, clearMsg, null ); 
    	if ( LoggingManager.getInstance().logToAndroid() ) Log.e( getTag(), consoleMsg ); 
    }

    /**
     * Log error
     * 
     * @param coRelationID
     * @param requestType
     * @param requestURL
     * @param responseCode
     * @param clearMsg
     * @param tr
     */
    public void e( String coRelationID,
                       String requestType,
                       String requestURL,
                       String responseCode,
                       String clearMsg,
                       Throwable tr ) {
    	String consoleMsg = log( 2, coRelationID, requestType, requestURL, responseCode, clearMsg, tr ); 
    	// The throwable goes both into the file entry through log() and to Android's Log, which
    	// prints its stack trace.
    	if ( LoggingManager.getInstance().logToAndroid() ) Log.e( getTag(), consoleMsg, tr ); 
    }

    public void e( String coRelationID,
                       String clearMsg ) {
    	String consoleMsg = log( 2, coRelationID, null, null, null, clearMsg, null ); 
    	if ( LoggingManager.getInstance().logToAndroid() ) Log.e( getTag(), consoleMsg ); 
    }

    public void e( String coRelationID,
                       String clearMsg,
                       Throwable tr ) {
    	String consoleMsg = log( 2, coRelationID, null, null, null, clearMsg, tr ); 
    	if ( LoggingManager.getInstance().logToAndroid() ) Log.e( getTag(), consoleMsg, tr ); 
    }

    /**
     * Every message sent to Android's Log uses this one tag.
     */
    private String getTag() {
    	return "MDP";
    }
    
    /**
     * Logs the message for the file
     * @param severity
     * @param coRelationID
     * @param requestType
     * @param requestURL
     * @param responseCode
     * @param clearMsg
     * @param tr
     * @return the message string
     */
    synchronized public String log(int severity, 
    		                       String coRelationID, 
    		                       String requestType, 
    		                       String requestURL, 
    		                       String responseCode,
    		                       String clearMsg, 
    		                       Throwable tr){ 
    	
    	// Synchronized on this logger, so threads sharing one LiteLogger build and write entries
    	// one after the other; separate LiteLogger instances do not lock each other.
    	StringBuffer locationBuffer = new StringBuffer("(");
        // Frame 0 is log itself and frame 1 the public e/w/i/d/p wrapper, so frame 2 is the code
        // that called the wrapper; with two or fewer frames index 1 is used. The result looks like
        // (SomeClass:someMethod:42).
        StackTraceElement locationElements[] = new Throwable().fillInStackTrace().getStackTrace();
		StackTraceElement locationElement = locationElements[ locationElements.length>2?2:1 ];
		locationBuffer.append( locationElement.getClassName() );
		locationBuffer.append( ":" );
		locationBuffer.append( locationElement.getMethodName() );
		locationBuffer.append( ":" );
		locationBuffer.append( locationElement.getLineNumber() );
		locationBuffer.append( ")" );
		String location = locationBuffer.toString();
    	
        // The XML entry reaches the log file on every call that gets this far, whether or not
        // Android logging is on.
        String result = logFormat.toXMLFormat(severity, coRelationID, location, requestType, requestURL, responseCode, clearMsg, tr);
        LoggingManager.getInstance().writeLogMessage(result);
    	// The console text lists the non-null parts in a fixed order, each followed by a space:
    	// correlation ID, location, message, request type, URL and response code. Location is
    	// never null, so it always appears.
    	StringBuffer res = new StringBuffer(512);
    	System.currentTimeMillis();
    	if(coRelationID!=null) res.append(coRelationID).append(" ");
    	if(location!=null) res.append(location).append(" ");
    	if(clearMsg!=null) res.append(clearMsg).append(" ");
    	if(requestType!=null) res.append(requestType).append(" ");
    	if(requestURL!=null) res.append(requestURL).append(" ");
    	if(responseCode!=null) res.append(responseCode).append(" ");
    	return res.toString();
    }
       
    public void d( String coRelationID,
                       String requestType,
                       String requestURL,
                       String responseCode,
                       String clearMsg ) {
        // Debug output needs logLevel 5 or higher; below that, log() is not called and nothing
        // reaches the file or Android's Log.
        if(LoggingManager.logLevel>=5) {
        	String consoleMsg = log( 5, coRelationID, requestType, requestURL, responseCode, clearMsg, null );
        	if ( LoggingManager.getInstance().logToAndroid() ) Log.d( getTag(), consoleMsg ); 
        }
    }

    public void d( String coRelationID,
                       String clearMsg ) {
        if(LoggingManager.logLevel>=5) {
        	String consoleMsg = log( 5, coRelationID, null, null, null, clearMsg, null ); 
        	if ( LoggingManager.getInstance().logToAndroid() ) Log.d( getTag(), consoleMsg ); 
        }
    }

    public void i( String coRelationID,
                      String requestType,
                      String requestURL,
                      String responseCode,
                      String clearMsg ) {
        // Info output needs logLevel 4 or higher.
        if(LoggingManager.logLevel>=4) {
           	String consoleMsg = log( 4, coRelationID, requestType, requestURL, responseCode, clearMsg, null ); 
           	if ( LoggingManager.getInstance().logToAndroid() ) Log.i( getTag(), consoleMsg );        
        }
    }

    public void i( String coRelationID,
                      String clearMsg ) {
        if(LoggingManager.logLevel>=4) {
        	String consoleMsg = log( 4, coRelationID, null, null, null, clearMsg, null ); 
           	if ( LoggingManager.getInstance().logToAndroid() ) Log.i( getTag(), consoleMsg );
        }
    }

    public void p( String coRelationID,
                             String requestType,
                             String requestURL,
                             String responseCode,
                             String clearMsg ) {
        // Performance messages ignore logLevel and depend only on the performance flag; they are
        // written with severity 10 and shown on Android as debug output.
        if(LoggingManager.performance) {
        	String consoleMsg = log( 10, coRelationID, requestType, requestURL, responseCode, clearMsg, null ); 
        	if ( LoggingManager.getInstance().logToAndroid() ) Log.d( getTag(), consoleMsg ); 
        }
    }

    public void p( String coRelationID,
                             String clearMsg ) {
        if(LoggingManager.performance) {
        	String consoleMsg = log( 10, coRelationID, null, null, null, clearMsg, null ); 
        	if ( LoggingManager.getInstance().logToAndroid() ) Log.d( getTag(), consoleMsg ); 
        }
    }

    public void w( String coRelationID,
                      String requestType,
                      String requestURL,
                      String responseCode,
                      String clearMsg ) {
	    // Warnings need logLevel 3 or higher; at level 4, for example, warnings and info are
	    // written but debug is not.
	    if(LoggingManager.logLevel>=3) {
        	String consoleMsg = log( 3, coRelationID, requestType, requestURL, responseCode, clearMsg, null ); 
        	if ( LoggingManager.getInstance().logToAndroid() ) Log.w( getTag(), consoleMsg ); 
	    }
    }

    public void w( String coRelationID,
                      String requestType,
                      String requestURL,
                      String responseCode,
                      String clearMsg,
                      Throwable tr) {
	    if(LoggingManager.logLevel>=3) {
        	String consoleMsg = log( 3, coRelationID, requestType, requestURL, responseCode, clearMsg, tr ); 
        	if ( LoggingManager.getInstance().logToAndroid() ) Log.w( getTag(), consoleMsg, tr ); 
	    }
    }

    public void w( String coRelationID,
                      String clearMsg) {
	    if(LoggingManager.logLevel>=3) {
        	String consoleMsg = log( 3, coRelationID, null, null, null, clearMsg, null ); 
        	if ( LoggingManager.getInstance().logToAndroid() ) Log.w( getTag(), consoleMsg ); 
	    }
    }

    public void w( String coRelationID,
                      String clearMsg,
                      Throwable tr) {
	    if(LoggingManager.logLevel>=3) {
        	String consoleMsg = log( 3, coRelationID, null, null, null, clearMsg, tr ); 
        	if ( LoggingManager.getInstance().logToAndroid() ) Log.w( getTag(), consoleMsg, tr ); 
	    }
    }

}
