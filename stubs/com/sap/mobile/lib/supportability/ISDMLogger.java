/*
 * Stand-in for the SDK's logger interface, written from SDMLogger and the other callers in this
 * project. Levels follow android.util.Log; 1 is the performance level and 8 the fatal one.
 */
package com.sap.mobile.lib.supportability;

/**
 * Declares one call per log level, each with a tag and a message, throwable or both, and an
 * optional location, plus the level, location and header settings.
 */
public interface ISDMLogger {

	public void setHeaderData(String osVersion, String appName, String appVersion, String thirdParty, String hwVersion,
			String user, String timezone, String language, String baseUrl);

	public boolean canLog();

	public void setLogLevel(int level);

	public int getLogLevel();

	public boolean logsFullLocation();

	public void logFullLocation(boolean logFullLocation);

	public void d(String tag, String msg);

	public void d(String tag, String msg, Throwable tr);

	public void d(String tag, String msg, String location);

	public void d(String tag, String msg, Throwable tr, String location);

	public void e(String tag, String msg);

	public void e(String tag, String msg, Throwable tr);

	public void e(String tag, String msg, String location);

	public void e(String tag, String msg, Throwable tr, String location);

	public void w(String tag, Throwable tr);

	public void w(String tag, String msg, Throwable tr);

	public void w(String tag, String msg);

	public void w(String tag, Throwable tr, String location);

	public void w(String tag, String msg, String location);

	public void w(String tag, String msg, Throwable tr, String location);

	public void i(String tag, String msg);

	public void i(String tag, String msg, Throwable tr);

	public void i(String tag, String msg, String location);

	public void i(String tag, String msg, Throwable tr, String location);

	public void v(String tag, String msg);

	public void v(String tag, String msg, Throwable tr);

	public void v(String tag, String msg, String location);

	public void v(String tag, String msg, Throwable tr, String location);

	public void wtf(String tag, Throwable tr);

	public void wtf(String tag, String msg);

	public void wtf(String tag, String msg, Throwable tr);

	public void wtf(String tag, Throwable tr, String location);

	public void wtf(String tag, String msg, String location);

	public void wtf(String tag, String msg, Throwable tr, String location);

	public void p(String tag, String msg);

	public void p(String tag, String msg, String location);
}
