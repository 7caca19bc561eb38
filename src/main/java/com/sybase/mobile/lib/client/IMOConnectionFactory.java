/*
 * Sends one HTTP-style request by packing the request method, URL and collected headers into a
 * JSON array, which goes with the body bytes through SUPServerRmiCalls; SUPResponse then turns the
 * reply into an HttpResponse. A caller first sets the method with setRequestMethod and adds
 * headers with setConnectionHeader, then calls makeRequest. Headers and the method stay in the
 * instance across calls until clearHeaders or another setRequestMethod changes them. The logger
 * and request manager are static, so every construction replaces them for all instances.
 */
package com.sybase.mobile.lib.client;

import com.sap.mobile.lib.sdmconnectivity.ISDMRequestManager;
import com.sap.mobile.lib.supportability.ISDMLogger;
import com.sybase.afx.json.JsonArray;
import com.sybase.afx.json.JsonObject;
import com.sybase.mobile.lib.log.LiteLogger;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class IMOConnectionFactory
{
  /**
   * Static: each constructor call overwrites this for every existing instance.
   */
  private static ISDMRequestManager iRequestManager = null;
  private static ISDMLogger iLogger             = null;
  LiteLogger log;
  
  /**
   * Reset to null at the start of every makeRequest call.
   */
  private static volatile HttpUriRequest request = null;
  private static volatile HttpResponse response = null;
  /**
   * Header name to value; Hashtable rejects null, so a null name or value passed to
   * setConnectionHeader throws NullPointerException.
   */
  private Hashtable request_headers = new Hashtable();
  /**
   * -1 means no method has been set, and makeRequest throws HttpException until a value from 1 to
   * 4 is stored.
   */
  private int requestMethod = -1;
  
	/**
	 * Replaced at each makeRequest, so setRequestMethod logs the id of the previous call, or null
	 * before the first one.
	 */
	private String coRelationID = null;
  

  public IMOConnectionFactory(ISDMLogger logger, ISDMRequestManager rMan) {
	  log = new LiteLogger();
    iLogger = logger;
    iRequestManager = rMan;
  }

  public void setConnectionHeader(String header, String value) {
    request_headers.put(header, value);
  }

  public void clearHeaders() {
    request_headers.clear();
  }

  public void close() throws Exception
  {
  }

  public HttpResponse makeRequest(String url, byte[] data) throws Exception
  {
	// A fresh correlation id tags every log line of this call and is passed to the RMI and
	// response helpers.
	coRelationID = new SUPAndroidGlueUtil().generateGUID(8);
	log.p(coRelationID, "Entered glue code");

    request = null;
    response = null;
	String method = null;

	// For example, setRequestMethod(2) gives "POST"; 0 or the initial -1 is logged (when a logger
	// can log) and ends the call with HttpException.
	switch (this.requestMethod) {
		case 1:
			method = "GET";
			break;
		case 2:
			method = "POST";
			break;
		case 3:
			method = "PUT";
			break;
		case 4:
			method = "DELETE";
			break;
		default:
			if ((iLogger != null) && (iLogger.canLog()))
				iLogger.e("IMOConnectionFactory", "Unknown method: "
						+ this.requestMethod);
			throw new HttpException("Unknown method: " + this.requestMethod);
		}

	Map newmap = null;
	String methodType = method;
	try {
		log.i(coRelationID, method, url, null,
				"Setting request type and url");

		newmap = new HashMap();
		log.i(coRelationID, "Started creating the json obj");
		// The array is built as [{"url":url},{"request":method}, then one single-entry object per
		// header], for example a third element {"X-Requested-With":"XMLHttpRequest"}; header order
		// follows Hashtable iteration, not insertion order.
		JsonObject json = new JsonObject();
		Map<String, String> jo = new HashMap<String, String>();
		jo.put("url", url);
		json.putAll(jo);

		JsonArray jarr = new JsonArray();
		jarr.add(json);

		JsonObject json1 = new JsonObject();
		Map<String, String> jo1 = new HashMap<String, String>();
		jo1.put("request", methodType);
		json1.putAll(jo1);

		jarr.add(json1);

		log.i(coRelationID, "Adding headers to json");

		Iterator it = this.request_headers.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry en = (Map.Entry) it.next();

			JsonObject json2 = new JsonObject();
			Map<String, String> jo2 = new HashMap<String, String>();
			jo2.put(en.getKey().toString(), en.getValue().toString());
			json2.putAll(jo2);

			jarr.add(json2);
		}

		log.i(coRelationID, "Json is created");

		SUPServerRmiCalls mclserverRmiCalls = new SUPServerRmiCalls(
				this.coRelationID);

		SUPResponse supResponse = new SUPResponse(this.coRelationID);

		log.i(coRelationID, "Calling makeRequest and prepareResponse");

		// The body bytes go beside the JSON text, not inside it.
		HttpResponse resp = supResponse
				.prepareResponse(mclserverRmiCalls.makeRequest(jarr
						.toString(), data));

		log.p(this.coRelationID, "Exiting glue code");
		return resp;

	} catch (Exception exception) {
		throw exception;
	}
}

	/**
	 * The value persists for later makeRequest calls until changed.
	 */
	public void setRequestMethod(int method) {

		log.d(this.coRelationID, "The Request method is:" + method);
		this.requestMethod = method;
	}

}
