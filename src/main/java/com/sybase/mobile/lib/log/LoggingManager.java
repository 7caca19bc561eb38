/*
 * Holds the logging configuration as static state and owns the single rotating log file that
 * LiteLogger writes through writeLogMessage. initInstance must run first: it stores the Context,
 * derives LOG_DIRECTORY, and loads the level, performance flag and file size from the "Suplite"
 * shared preferences, which the setters write back as strings. The file is opened lazily by the
 * first call that needs it. sendLogFilesForServer uploads each matching file in LOG_DIRECTORY
 * through SUPServerRmiCalls.sendLog.
 */
package com.sybase.mobile.lib.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.sybase.mo.MessagingClientException;
import com.sybase.mobile.lib.client.LiteMessagingClient;
import com.sybase.mobile.lib.client.SUPAndroidGlueUtil;
import com.sybase.mobile.lib.client.SUPServerRmiCalls;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This class is responsible for maintaining the logging constants defined for
 * logging.
 */

public final class LoggingManager {

	public static final String LOG_FILE_PATTERN = "log_%g.xml";
	public final static int LOG_FILE_NUMBER = 5;
	private static RotatingLogFile logFile = null;
	private static boolean logToAndroid = false;

	/**
	 * The default 1 lets only error messages pass LiteLogger's level checks until initInstance or
	 * setTraceLevel changes it.
	 */
	public static int logLevel = 1;
	public static boolean performance = false;
	private static Context context = null;
	public static String LOG_DIRECTORY = "";
	public static String LOG_ROOT_DIRECTORY = "log";
	/**
	 * Starts at 512*1024 = 524288 bytes; initInstance replaces it with the stored logFileSize, or
	 * 50000 when none is stored.
	 */
	public static int LOG_FILE_SIZE = 512*1024;
	
	/**
	 * Open a new log file.
	 * 
	 * @param fileName
	 *            The file name pattern.
	 * @param maxFileSize
	 *            Limit for file size to be written to disk..
	 * @param numberOfFiles
	 *            Maximum number of files that can be stored.
	 */
	public synchronized static void openLogFile(String fileName,
			int maxFileSize, int numberOfFiles) {
		// Only the first call creates the file; later calls keep it and ignore their arguments.
		// Synchronization keeps two first writers from each creating one.
		if (logFile == null)
			logFile = new RotatingLogFile(context, fileName, maxFileSize,
					numberOfFiles);
		
	}

	/**
	 * Method to send all the log files for the server.
	 */
	public void sendLogFilesForServer() {
		// logFile is opened here if no write or openLogFile call has created it yet.
		if (logFile == null)
			openLogFile(LOG_FILE_PATTERN, LOG_FILE_SIZE, LOG_FILE_NUMBER);
		// The files sent are those whose name contains the pattern text before %g: indexOf gives
		// 4, so the prefix is log_, which matches both log_0.xml and log_3.xml.
		logFile.fetchNextFile();
		int percentGIndex = LOG_FILE_PATTERN.indexOf("%g");
		String logPattern = LOG_FILE_PATTERN.substring(0, percentGIndex);
		File dir = new File(LOG_DIRECTORY);
		File[] files = dir.listFiles();
		logFile.open(false);
		String uniqueId = new SUPAndroidGlueUtil().generateGUID(8);
		// One instance and one correlation ID serve every file in this batch; sendLog switches it
		// to the logger handler id.
		SUPServerRmiCalls mclserverRmiCalls = new SUPServerRmiCalls(uniqueId);
		for (File file : files) {
			if (file.getName().indexOf(logPattern) >= 0) {
				// The buffer is sized from the file length and the file name is sent as the
				// header. A file that fails to open or read is logged and skipped.
				byte[] buffer = new byte[(int) file.length()];
				FileInputStream fr = null;
				try {
					fr = new FileInputStream(file);
					fr.read(buffer);
				} catch (Exception e) {
					Log.e("MDP", "Exception", e);
					continue;
				} finally {
					if (fr != null) {
						try {
							fr.close();
						} catch (IOException e) {
							Log.e("MDP", "Exception", e);
						}
					}
				}
				mclserverRmiCalls.sendLog(file.getName(), buffer);

			}
		}

	}

	/**
	 * @param message
	 *            writes the log message to the file
	 */
	static public void writeLogMessage(String message) {
		if (logFile == null)
			openLogFile(LOG_FILE_PATTERN, LOG_FILE_SIZE, LOG_FILE_NUMBER);
		logFile.write(message);

	}

	public static void initInstance(Context con) {
		context = con;
		LOG_DIRECTORY = context.getDir(LOG_ROOT_DIRECTORY, Context.MODE_PRIVATE).getPath();
		// new Integer throws NumberFormatException on a non-numeric stored value, while any
		// logPerformance other than "true" (ignoring case) gives false.
		logLevel = new Integer(context.getSharedPreferences("Suplite",
				Context.MODE_PRIVATE).getString("logLevel", "1"));
		performance = new Boolean(context.getSharedPreferences("Suplite",
				Context.MODE_PRIVATE).getString("logPerformance", "false"));
		LOG_FILE_SIZE = new Integer(context.getSharedPreferences("Suplite",
				Context.MODE_PRIVATE).getString("logFileSize", "50000"));
		String android_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Sets the static field only; the logToAndroid() method below returns true without reading
		// it.
		if (android_id == null)
			logToAndroid = true;
		else
			logToAndroid = false;
	}

	private static LoggingManager instance = null;

	private LoggingManager() {
	}

	/**
	 * Lazily creates the single instance; its methods act on the static fields, so all callers
	 * share one configuration.
	 */
	public static synchronized LoggingManager getInstance() {
		if (instance == null) {
			instance = new LoggingManager();
		}
		return instance;
	}

	protected boolean logToAndroid() {
		return true;
	}

	protected String getLogDirectory() {
		return LOG_DIRECTORY;
	}

	/**
	 * Sets the file size for logging
	 * 
	 * @param size
	 */
	public void setFileSize(int size) {
		if (logFile == null)
			openLogFile(LOG_FILE_PATTERN, LOG_FILE_SIZE, LOG_FILE_NUMBER);
		// The size is applied to the open file, then stored so that initInstance loads it next
		// time; context must already be set by initInstance.
		logFile.setFileSize(size);
		SharedPreferences supliteSettings = context.getSharedPreferences(
				"Suplite", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = supliteSettings.edit();
		prefEditor.putString("logFileSize", "" + size);
		prefEditor.commit();
	}

	/**
	 * 
	 * @param level
	 *            sets the log level for the lite messaging client.
	 */
	public void setTraceLevel(int level) {
		SharedPreferences supliteSettings = context.getSharedPreferences(
				"Suplite", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = supliteSettings.edit();
		prefEditor.putString("logLevel", "" + level);
		prefEditor.commit();
		logLevel = level;
	}

	/**
	 * Sets the log performance level.
	 * 
	 * @param val
	 */
	public void setLogPerformance(boolean val) {
		SharedPreferences supliteSettings = context.getSharedPreferences(
				"Suplite", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = supliteSettings.edit();
		prefEditor.putString("logPerformance", "" + val);
		prefEditor.commit();
		performance = val;
	}

	/**
	 * Method to get the latest log settings from server
	 */
	public void refreshLogSettings() {
		int vali;
		String val;
		try {
			// Property 1303 is multiplied by 1024, so 64 becomes 65536 bytes. Property 1302
			// becomes the trace level, and the performance flag changes only when property 2300 is
			// present.
			vali = ((Integer) LiteMessagingClient.getInstance()
					.getConfigProperty(1303))
					.intValue();
			setFileSize(vali * 1024);
			vali = ((Integer) LiteMessagingClient.getInstance()
					.getConfigProperty(1302))
					.intValue();
			setTraceLevel(vali);
			Object perf = LiteMessagingClient.getInstance()
					.getConfigProperty(2300);
			val = perf == null ? null : perf.toString();
			if (val != null)
				setLogPerformance(new Boolean(val));

		} catch (MessagingClientException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return Logged in username
	 */
	protected String getUserName() {
		return context.getSharedPreferences("Suplite", Context.MODE_PRIVATE)
				.getString("username", null);
	}

	protected String getApplicationId() {
		return context.getSharedPreferences("Suplite", Context.MODE_PRIVATE)
				.getString("applicationId", null);
	}

	protected String getDeviceID() {
		return context.getSharedPreferences("Suplite", Context.MODE_PRIVATE)
				.getString("deviceID", null);
	}

}
