package com.sap.mobile.lib.supportability;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.util.ConvertHelper;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * This class creates objects that carry a SAP passport and a correlation ID.
 * These objects can then be used for tracing service calls to the backend. 
 */
public class SAPPassportUtil {
	private static final int version 			= 0x03; 
	private static final int service 		= 0x01;
	private static final int actionType 		= 0x05;
	private static final int systemType		= 0x08;
	private static final String systemid_string = "SAP_E2E_TA_PlugIn";
	private static final byte[] systemId  	= systemid_string.getBytes();
	private static final String user_string = "SAP_E2E_TA_User";
	private static final byte[] user  		= user_string.getBytes();
	private static final String action_string = "SAP_E2E_TA_Request";
	private static final byte[] action  	= action_string.getBytes();
	private static final String prev_systemid_string = "SAP_E2E_TA_PlugIn";
	private static final byte[] prevSystemId = prev_systemid_string.getBytes();
	private static final String clientNumber_string = "000";
	private static final byte[] clientNumber = clientNumber_string.getBytes();
	private static final byte[] connectionId = new byte[16];
	private static final int connectionCounter = 0x00;

	private ISDMLogger mLogger = null;
	private byte[] mGuidBytes;
	
	private final String TAG = "SAPPassport";
	
	/**
	 * A null logger is rejected because getGuid and the passport encoder both log through it.
	 */
	public SAPPassportUtil(ISDMLogger logger) {
		if (logger == null) {
			throw new IllegalArgumentException("Argument 'logger' must not be null.");
		}
		mLogger = logger;
		// The GUID is created once per instance, so every passport from this instance carries the
		// same GUID. Only the correlation ID changes between calls.
		mGuidBytes = getGuid();
		EncodeDecode.setLogger(mLogger);
	}

	/**
	 * Creates a random UUID and returns its string form as UTF-8 bytes.
	 */
	private byte[] getGuid() {
		byte[] ret = null;
		try {
			// Every Java platform must support UTF-8, so the catch is not expected to run. If it
			// did, null would be returned.
			ret = UUID.randomUUID().toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			mLogger.e(TAG, "Unsupported encoding: UTF-8", e);
		}
		return ret;
	}
	
	/**
	 * Gets a SAP Passport header field. Can be added to HTTP request header as user defined property.
	 * @param correlationId	ID that serves as correlation ID.
	 * @return the encoded passport as a hex string
	 */
	public String getSAPPassport(byte[] correlationId) {
		// trace flag built from the two bytes 10 and 137, kept unsigned
		int a,b,trace;
		a = 10;
		b = 137;
		if (a < 0)a=a+256; 
		if (b < 0)b=b+256; 
		// Worked value: 10*0x100 + 137 = 2697, i.e. 0x0A89. The two checks above only change a or
		// b if they hold negative byte values.
		trace = a*0x100 + b;
			
		// Arguments are positional and must stay in the order of the DSRPassport constructor.
		DSRPassport passport = new DSRPassport(version, trace, systemId, service, user, action, actionType, prevSystemId, mGuidBytes, clientNumber, systemType, correlationId, connectionId, connectionCounter);
		passport.setLogger(mLogger);
		byte[] external = EncodeDecode.encodeBytePassport(passport);
		String externalHexStr = ConvertHelper.byteArrayToHex(external);
		return externalHexStr;
	}
	
	/**
	 * This method provides a user defined property that can serve for debugging SAP gateway passport tracing.
	 * It is the hex form of a new random GUID, as UTF-8 bytes.
	 */
	public byte[] getXCorrelationID() {
		// Each call makes a fresh GUID. Its 36-character UUID text becomes 36 bytes, and the hex
		// text of those bytes is then encoded again as UTF-8.
		byte[] short_byteGUID = getGuid();
		String hex_byte_GUID = 	ConvertHelper.byteArrayToHex(short_byteGUID);
		byte[] long_byte_GUID = null;
		try {
			long_byte_GUID =  hex_byte_GUID.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			mLogger.e(TAG, "Unsupported encoding: UTF-8", e);
		}
		
		return long_byte_GUID;
	}
	
	public String getStringXCorrelationID(){
		String ret = null;
		try {
			// Each call returns a different ID, because getXCorrelationID creates a new one every
			// time.
			ret = new String(getXCorrelationID(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			mLogger.e(TAG, "Unsupported encoding: UTF-8", e);
		}
		return ret;
	}
	
	public static String getStringXCorrelationID(byte[] correlationID){
		// This only hex-encodes the given bytes and does no UTF-8 decoding. Passing it
		// getXCorrelationID's result yields the hex of the hex text, not the same string as the
		// instance method.
		String hex_byte_GUID = 	ConvertHelper.byteArrayToHex(correlationID);
		return hex_byte_GUID;
	}

}
