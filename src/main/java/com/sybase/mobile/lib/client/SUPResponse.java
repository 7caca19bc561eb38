/*
 * Converts a JSON message into an Apache BasicHttpResponse whose status, headers and body come
 * from that JSON. A message with responseCode is a reply with body, responseMsg and headers. A
 * message without it is a push, which gets status 200, takes its correlation ID from CoRelationId
 * and sets isPush. Callers read getCoRelationID after prepareResponse to get the payload's ID. The
 * entity's content is built on each getContent call: Content-Type and Content-Encoding decide
 * whether the body is Base64-decoded or taken as UTF-8 text.
 */
package com.sybase.mobile.lib.client;

import android.util.Base64;

import com.sybase.afx.json.JsonObject;
import com.sybase.afx.json.JsonReader;
import com.sybase.mobile.lib.log.LiteLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class SUPResponse {
	LiteLogger log = new LiteLogger();
	/**
	 * Starts as the constructor argument; a push payload overwrites it inside prepareResponse.
	 */
	private String coRelationID = null;
	/**
	 * Once a push sets this, it stays true for later calls on the same instance.
	 */
	private boolean isPush = false;	
	public SUPResponse(String coRelationID) {
		this.coRelationID = coRelationID;
	}
	public HttpResponse prepareResponse(String sResponse) {
		log.i(null, "About to prepare Response");
		JsonObject headersObj = new JsonObject();
		String content_length_temp = null;
		String content_type_temp = null;
		String content_encoding_temp = "";
		JsonObject response = (JsonObject) JsonReader.parse(sResponse);
		String body;
		String responseCode;
		String responseMessage;
		// The presence of responseCode is the only test that separates a server reply from a push.
		if (response.containsKey("responseCode")) {
			body = response.get("body").toString();
			responseCode = response.get("responseCode").toString();
			log.i(coRelationID, null, null, responseCode, "The response code is " + responseCode);
			responseMessage = response.get("responseMsg").toString();
			headersObj = (JsonObject) response.get("headers");
		} else {
			isPush = true;
			headersObj = (JsonObject) response.get("headers");
			body = response.get("body").toString();
			coRelationID = response.get("CoRelationId").toString();
			responseCode = "200";
			responseMessage = "Push received";
			log.i(coRelationID, "PUSH", null, null, "Got a push msg");
		}
		// Header names may arrive with a lowercase or a capitalized first letter, so both are checked.
		if (headersObj.containsKey("content-length"))
			content_length_temp = headersObj.get("content-length").toString();
		if (headersObj.containsKey("content-type"))
			content_type_temp = headersObj.get("content-type").toString();
		if (headersObj.containsKey("content-encoding"))
			content_encoding_temp = headersObj.get("content-encoding").toString();
		// Capitalized names are checked after lowercase ones, so if both forms are present the
		// capitalized value wins.
		if (headersObj.containsKey("Content-Length"))
			content_length_temp = headersObj.get("Content-Length").toString();
		if (headersObj.containsKey("Content-Type"))
			content_type_temp = headersObj.get("Content-Type").toString();
		if (headersObj.containsKey("Content-Encoding"))
			content_encoding_temp = headersObj.get("Content-Encoding").toString();
		final String content_length = content_length_temp;
		final String content_type = content_type_temp;
		final String content_encoding = content_encoding_temp;
		if (isPush) {
			log.d(coRelationID, "PUSH", null, null, "content_length:" + content_length);
			log.d(coRelationID, "PUSH", null, null, "content_type:" + content_type);
		} else {
			log.d(coRelationID, "content_length:" + content_length);
			log.d(coRelationID, "content_type:" + content_type);
		}
		// The protocol name is empty with version 0.1; responseCode must be numeric or new Integer
		// throws NumberFormatException.
		BasicHttpResponse tempreq = new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("", 0, 1),
				new Integer(responseCode), responseMessage));
		// Every JSON header is copied as-is, including the content headers already read above.
		Iterator<String> it = headersObj.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next().toString();
			String value = headersObj.getString(key);
			tempreq.addHeader(key, value);
		}
		final String bodyText = body;
		// The body lives only in this anonymous entity: writeTo writes nothing and getContentType
		// returns null, so the type is visible only through the copied headers.
		tempreq.setEntity(new HttpEntity() {
			public void writeTo(OutputStream arg0) throws IOException {
			}
			public boolean isStreaming() {
				return false;
			}
			public boolean isRepeatable() {
				return false;
			}
			public boolean isChunked() {
				return false;
			}
			public Header getContentType() {
				return null;
			}
			@Override
			public long getContentLength() {
				// Returns -1, the HttpEntity value for unknown length, when no length header
				// exists; a non-numeric value throws NumberFormatException.
				return content_length == null ? -1 : new Long(content_length);
			}
			public Header getContentEncoding() {
				// Reported as UTF-8 whatever the Content-Encoding header says.
				return new BasicHeader("Content-Encoding", "UTF-8");
			}

			public InputStream getContent() throws IOException, IllegalStateException {
				int length = 0;
				ByteArrayInputStream stream;
				// No type, or a type naming none of xml/html/text, means Base64:
				// "application/json" is decoded, while "text/plain" without gzip becomes UTF-8
				// bytes.
				if (content_type == null || (content_type.toLowerCase().indexOf("xml") < 0 && content_type.toLowerCase().indexOf("html") < 0 && content_type
						.toLowerCase().indexOf("text") < 0)) {
					// Non Text/Xhtml data
					length = Base64.decode(bodyText, Base64.NO_WRAP).length;
					log.d(coRelationID, "Non text body of length:" + length);
					stream = new ByteArrayInputStream(Base64.decode(bodyText, Base64.NO_WRAP), 0, length);
				} else {
					// Reached only for text-like types; gzip-encoded text is Base64-decoded and
					// returned still compressed.
					if ((content_type.toLowerCase().contains("xml") || content_type.toLowerCase().contains("html") || content_type
							.toLowerCase().contains("text")) && content_encoding.toLowerCase().contains("gzip")) {
						length = Base64.decode(bodyText, Base64.NO_WRAP).length;
						log.d(coRelationID, "Non text body of length:" + length);
						stream = new ByteArrayInputStream(Base64.decode(bodyText, Base64.NO_WRAP), 0, length);
					} else {
						// Text/Xhtml data
						length = bodyText.getBytes("UTF-8").length;
						log.d(coRelationID, "Text body of length:" + length);
						stream = new ByteArrayInputStream(bodyText.getBytes("UTF-8"), 0, length);
					}
				}
				return stream;
			}
			public void consumeContent() throws IOException {
			}
		});
		return tempreq;
	}
	public String getCoRelationID() {
		return coRelationID;
	}
}
