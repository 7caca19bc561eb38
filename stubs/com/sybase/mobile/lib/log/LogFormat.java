// Stand-in for the SUP client library's log record format.
package com.sybase.mobile.lib.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One log record as an XML element, e.g.
 * <log time="2024-01-31T10:00:00.000" severity="2" correlationId=".." location=".."><msg>..</msg></log>
 * Null parts are left out.
 */
public class LogFormat {
	public String toXMLFormat(int severity, String coRelationID, String location, String requestType,
			String requestURL, String responseCode, String clearMsg, Throwable tr) {
		StringBuilder sb = new StringBuilder("<log");
		attribute(sb, "time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(new Date()));
		attribute(sb, "severity", String.valueOf(severity));
		attribute(sb, "correlationId", coRelationID);
		attribute(sb, "location", location);
		attribute(sb, "requestType", requestType);
		attribute(sb, "url", requestURL);
		attribute(sb, "responseCode", responseCode);
		sb.append(">");
		if (clearMsg != null)
			sb.append("<msg>").append(escape(clearMsg)).append("</msg>");
		if (tr != null) {
			StringWriter trace = new StringWriter();
			tr.printStackTrace(new PrintWriter(trace));
			sb.append("<exception>").append(escape(trace.toString())).append("</exception>");
		}
		return sb.append("</log>").toString();
	}

	private static void attribute(StringBuilder sb, String name, String value) {
		if (value != null)
			sb.append(' ').append(name).append("=\"").append(escape(value)).append('"');
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
