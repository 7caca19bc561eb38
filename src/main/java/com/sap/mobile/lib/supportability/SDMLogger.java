/*
 * Keeps an in-memory list of log entries and can also send each message to Android's LogCat. Every
 * d/e/w/i/v/wtf/p wrapper calls log(), which filters by level, works out the caller's location
 * from the stack, stores a LogEntry in the shared logData Vector, and may start a background
 * thread that trims the list. Stored entries can be filtered by priority, tag, time, PID or
 * message text, rendered with the header through toString, or saved and restored through
 * write/read, whose field order must match exactly.
 */
package com.sap.mobile.lib.supportability;

import android.text.format.Time;
import android.util.Log;

import com.sap.mobile.lib.sdmpersistence.ISDMPersistable;
import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * We provide our own implementation of Android's android.util.Log class in order to be able
 * to log to several targets at a time (e.g. LogCat and a plain text message log).
 */
public final class SDMLogger implements ISDMLogger, ISDMPersistable {
	
	/**
	 * Checked outside the level filter in log(), so when enabled even messages below mLogLevel
	 * reach LogCat, although they are not stored.
	 */
	private boolean logToAndroid = false;
	/**
	 * When true and the caller gives no location, log() appends a " (class:method:line)" string
	 * taken from the stack.
	 */
	private boolean logFullLocation = true;
	
	/**
	 * An entry is stored only when its level is at least this value. The default ERROR (6) keeps
	 * ERROR, ASSERT (7) and FATAL (8). PERF (1) is kept only if the level is set to 1 or lower.
	 */
	private int mLogLevel = Log.ERROR;
	
	//log rotation constants
	private static final int LOGSIZE_THRESHOLD = 10000;
	/**
	 * Once the list reaches LOGSIZE_THRESHOLD entries, the rotation thread removes indices 200,
	 * 199, … 1. That drops up to 200 entries just after the first one, which is kept.
	 */
	private static final int LOGSIZE_ROTATE = 200;
	
	private static final String SPACE = " ";
	private static final String COLON = ":";
	private static final String BRACKET_OPEN = "(";
	private static final String BRACKET_CLOSE = ")";
	private static final String LEVEL_PERF = "PERF";
	private static final String LEVEL_VERBOSE = "VERBOSE";
	private static final String LEVEL_DEBUG = "DEBUG";
	private static final String LEVEL_INFO = "INFO";
	private static final String LEVEL_WARN = "WARN";
	private static final String LEVEL_ERROR = "ERROR";
	private static final String LEVEL_ASSERT = "ASSERT";
	private static final String LEVEL_FATAL = "FATAL";
	
	/**
	 * Shared by logging threads, the rotation thread and the query methods. Multi-step walks over
	 * it lock on the Vector itself.
	 */
	private volatile Vector<LogEntry> logData = new Vector<LogEntry>();

	/**
	 * This nested class models the log header.
	 */
	private class LogHeader {
		public String osVersion;
		public String appName;
		public String appVersion;
		public String thirdParty;
		public String hwVersion;
		public String user;
		public String timezone;
		public String language;
		public String baseUrl;
				
		/**
		 * Empty strings mean "not yet set". setHeaderData relies on this.
		 */
		public LogHeader(){
			osVersion = "";
			appName = "";
			appVersion = "";
			thirdParty = "";
			hwVersion = "";
			user = "";
			timezone = "";
			language = "";
			baseUrl = "";
		}

		@Override
		public String toString() {
			String ret = 
						"Operating System version: " + osVersion +
						"\n" + "Application name: " + appName + 
						"\n" + "Application version: " + appVersion +
						"\n" + "3rd-party products: " + thirdParty + 
						"\n" + "Hardware version: " + hwVersion + 
						"\n" + "User name: " + user + 
						"\n" + "Timezone: " + timezone +
						"\n" + "Language: " + language +
						"\n" + "Base URL: " + baseUrl +
						"\n\n";
			return ret;
		}
	}

	private LogHeader header = new LogHeader();

	/**
	 * This nested class models a log entry.
	 */
	public final class LogEntry {

		/**
		 * -1 marks an entry built with the no-argument constructor until read() fills it in.
		 */
		public long when = -1;
		public int priority = -1;
		public String tag = null;
		public String message = null;
		public String caller = null;
		public Throwable ex = null;
		public int PID = 0;

	public LogEntry() {
	}

	/**
	 * Stamps the entry with the current wall-clock time in milliseconds.
	 */
	public LogEntry(int priority, String tag, String message, Throwable tr, String location, int PID) {
		setWhen(System.currentTimeMillis())
				.setPriority(priority)
				.setTag(tag)
				.setMessage(message)
				.setThrowable(tr)
				.setCaller(location)
				.setPID(PID);
	}

	public LogEntry setWhen(long when) {
			this.when = when;
            return this;
			
		}

	public LogEntry setTag(String tag) {
			this.tag = tag;
            return this;			
		}

	public LogEntry setMessage(String message) {
			this.message = message;
            return this;
		}


	public LogEntry setThrowable(Throwable ex) {
			this.ex = ex;
            return this;
		}

	public LogEntry setPriority(int priority) {
			this.priority = priority;
            return this;
		}
		
	public LogEntry setCaller(String caller){
			this.caller = caller;
            return this;
		}

	public LogEntry setPID(int PID) {
		this.PID = PID;
        return this;
    }

	@Override
	public String toString() {
		// Builds "date time.mmm | LEVEL | tag | caller | PID | message" and, if present, the
		// exception and cause messages.
		StringBuilder str = new StringBuilder(512);
		// date/time
		Time t = new Time();
		// The formatted time has whole seconds only. It is parsed back to get that second's start
		// in milliseconds, and the difference is the sub-second part. For example, 345 ms past the
		// second gives ".345" and 7 ms gives ".007".
		t.set(when);
		String formatted = t.format("%F %T");
		Time t2 = new Time();
		// parse3339 expects the RFC 3339 'T' between date and time, so the space from "%F %T" is
		// replaced.
		t2.parse3339(formatted.replace(" ", "T"));
		long millis = when - t2.toMillis(true);
		str.append(formatted + "." + String.format("%03d", millis));
		// priority
		str.append(" | ");
		// A priority with no case here, such as 0, leaves the level column empty.
		switch (priority) {
		case 1:
			str.append(LEVEL_PERF);
			break;
		case Log.VERBOSE:
			str.append(LEVEL_VERBOSE);
			break;
		case Log.DEBUG:
			str.append(LEVEL_DEBUG);
			break;
		case Log.INFO:
			str.append(LEVEL_INFO);
			break;
		case Log.WARN:
			str.append(LEVEL_WARN);
			break;
		case Log.ERROR:
			str.append(LEVEL_ERROR);
			break;
		case Log.ASSERT:
			str.append(LEVEL_ASSERT);
			break;
		case 8:
			str.append(LEVEL_FATAL);
			break;
		}
		// tag
		str.append(" | ");
		str.append(tag);
		str.append( " | ");
		// full reference to the method:
		str.append(caller);
		// PID
		str.append(" | ");
		str.append(PID);
		// message
		str.append(" | ");
		str.append(message);
		// Throwable
		if (ex != null) {
			str.append(" | ");
			str.append(ex.getMessage());
			Throwable c = ex.getCause();
			if (c != null) {
				str.append(" | ");
				str.append(c.getMessage());
				}
			}
			return str.toString();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void setHeaderData(String osVersion, String appName, String appVersion, String thirdParty, String hwVersion, String user, String timezone, String language, String baseUrl){
		// Each field is taken only from the first non-null value; later calls cannot overwrite it.
		if(osVersion != null && header.osVersion.equals("")) header.osVersion = osVersion;
		if(appName != null && header.appName.equals("")) header.appName = appName;
		if(appVersion != null && header.appVersion.equals("")) header.appVersion = appVersion;
		if(thirdParty != null && header.thirdParty.equals("")) header.thirdParty = thirdParty;
		if(hwVersion != null && header.hwVersion.equals("")) header.hwVersion = hwVersion;
		if(user != null && header.user.equals("")) header.user = user;
		if(timezone != null && header.timezone.equals("")) header.timezone = timezone;
		if(language != null && header.language.equals("")) header.language = language;
		if(baseUrl != null && header.baseUrl.equals("")) header.baseUrl = baseUrl;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean canLog() {
		return logData != null;
	}
	
	/** {@inheritDoc} */
	@Override
	public void setLogLevel(int level) {
		mLogLevel = level;
	}
	
	/** {@inheritDoc} */
	@Override
	public final int getLogLevel() {
		return mLogLevel;
	}
	
	/**
	 * Stores an entry if the level passes the log level, and forwards it to LogCat if enabled.
	 */
	public void log(int level, String tag, String msg, Throwable tr, String location) {
		// Both the buffer and the level must pass before an entry is built. For example, with the
		// level at WARN (5), a DEBUG (3) call stores nothing.
		if(canLog() && mLogLevel <= level) {
			if (logFullLocation && (location == null || location.equals(""))) {
				StringBuffer locationPathBuffer = new StringBuffer(SPACE + BRACKET_OPEN);
				// Frame 0 is log() itself and frame 1 is the wrapper such as d(). Frame 2 is
				// therefore the wrapper's caller. If external code calls log() directly, frame 2
				// is one step further up.
				StackTraceElement[] stackTraceElements = new Throwable().fillInStackTrace().getStackTrace();
				// Index 2 is normally the caller of the public wrapper; fall back to 1 on shorter stacks.
				StackTraceElement stackTraceElement = stackTraceElements[(stackTraceElements.length > 2) ? 2: 1];
				locationPathBuffer.append(stackTraceElement.getClassName()).append(COLON).append(stackTraceElement.getMethodName()).append(COLON).append(stackTraceElement.getLineNumber());
				locationPathBuffer.append(BRACKET_CLOSE);
				// A caller-supplied empty location becomes "" and gets the stack-derived text
				// appended, for example " (com.example.Foo:bar:42)".
				if (location == null) location = "";
				location += locationPathBuffer.toString();
			}
			logData.add(new LogEntry(level, tag, msg, tr, location, android.os.Process.myPid()));
			// Runs after every stored entry so the list never grows far past LOGSIZE_THRESHOLD
			// without starting a trim.
			checkLogSize();
		}
		// This mirroring runs whether or not the entry passed the level filter above.
		if (logToAndroid) {
			switch (level){
			case Log.VERBOSE:
				Log.v(tag, msg, tr);
				break;
			case Log.DEBUG:
				Log.d(tag, msg, tr);
				break;
			case Log.INFO:
				Log.i(tag, msg, tr);
				break;
			case Log.WARN:
				Log.w(tag, msg, tr);
				break;
			case Log.ERROR:
				Log.e(tag, msg, tr);
				break;
			// PERF has no LogCat level of its own, so it goes out as INFO.
			case 1:
				Log.i(tag, msg, tr);
				break;
			case Log.ASSERT:
				// ASSERT has no shorthand method, so it uses println, which drops the throwable.
				Log.println(Log.ASSERT, tag, msg);
				break;
			// Priority 8 is this class's FATAL level, sent to LogCat through Log.wtf.
			case 8:
					Log.wtf(tag, msg, tr);
				break;
			}
		}
	}

	private void checkLogSize() {
		// The lock covers only the size check and starting the thread. The removals run later on
		// that thread, one at a time through Vector's own locking.
		synchronized (logData) {
			if (logData.size() >= LOGSIZE_THRESHOLD) {
				Thread logRotate = new Thread() {
					public void run() {
						int i = LOGSIZE_ROTATE;
						while (i > 0) {
							try {
								// Removing from the highest index down to 1 means earlier removals
								// do not shift the indices still to be removed.
								logData.remove(i);
								i--;
							} catch (IndexOutOfBoundsException ex) {
								//simply stop if we are at the end of the log data.
								break;
							}
						}
					}
				};
				logRotate.setName("SDMLogger logRotate thread");
				logRotate.setPriority(Thread.MIN_PRIORITY);
				logRotate.start();
			}
		}
	}
	
	/*
	 * Function wrappers
	 */
	
	/** {@inheritDoc} */
	@Override
	public void d(String tag, String msg) {
		// Each wrapper passes a null location so log() takes the caller from the stack, which
		// relies on the wrapper adding exactly one frame.
		log(Log.DEBUG, tag, msg, null, null);
	}
	/** {@inheritDoc} */
	@Override
	public void d(String tag, String msg, Throwable tr) {
		log(Log.DEBUG, tag, msg, tr, null);
	}
	/** {@inheritDoc} */
	@Override
	public void d(String tag, String msg, String location) {
		log(Log.DEBUG, tag, msg, null, location);
	}
	/** {@inheritDoc} */
	@Override
	public void d(String tag, String msg, Throwable tr, String location) {
		log(Log.DEBUG, tag, msg, tr, location);
	}
	/** {@inheritDoc} */
	@Override
	public void e(String tag, String msg) {
		log(Log.ERROR, tag, msg, null, null);
	}
	/** {@inheritDoc} */
	@Override
	public void e(String tag, String msg, Throwable tr) {
		log(Log.ERROR, tag, msg, tr, null);
	}
	/** {@inheritDoc} */
	@Override
	public void e(String tag, String msg, String location) {
		log(Log.ERROR, tag, msg, null, location);
	}
	/** {@inheritDoc} */
	@Override
	public void e(String tag, String msg, Throwable tr, String location) {
		log(Log.ERROR, tag, msg, tr, location);
	}
	/** {@inheritDoc} */
	@Override
	public void w(String tag, Throwable tr) {
		log(Log.WARN, tag, null, tr, null);
	}
	/** {@inheritDoc} */
	@Override
	public void w(String tag, String msg, Throwable tr) {
		log(Log.WARN, tag, msg, tr, null);
	}
	/** {@inheritDoc} */
	@Override
	public void w(String tag, String msg) {
		log(Log.WARN, tag, msg, null, null);
	}
	/** {@inheritDoc} */
	@Override
	public void w(String tag, Throwable tr, String location) {
		log(Log.WARN, tag, null, tr, location);
	}
	/** {@inheritDoc} */
	@Override
	public void w(String tag, String msg, String location) {
		log(Log.WARN, tag, msg, null, location);
	}
	/** {@inheritDoc} */
	@Override
	public void w(String tag, String msg, Throwable tr, String location) {
		log(Log.WARN, tag, msg, tr, location);
	}
	/** {@inheritDoc} */
	@Override
	public void i(String tag, String msg) {
		log(Log.INFO, tag, msg, null, null);
	}
	/** {@inheritDoc} */
	@Override
	public void i(String tag, String msg, Throwable tr) {
		log(Log.INFO, tag, msg, tr, null);
	}
	/** {@inheritDoc} */
	@Override
	public void i(String tag, String msg, String location) {
		log(Log.INFO, tag, msg, null, location);
	}
	/** {@inheritDoc} */
	@Override
	public void i(String tag, String msg, Throwable tr, String location) {
		log(Log.INFO, tag, msg, tr, location);
	}
	/** {@inheritDoc} */
	@Override
	public void v(String tag, String msg) {
		log(Log.VERBOSE, tag, msg, null, null);
	}	
	/** {@inheritDoc} */
	@Override
	public void v(String tag, String msg, Throwable tr) {
		log(Log.VERBOSE, tag, msg, tr, null);
	}
	/** {@inheritDoc} */
	@Override
	public void v(String tag, String msg, String location) {
		log(Log.VERBOSE, tag, msg, null, location);
	}
	/** {@inheritDoc} */
	@Override
	public void v(String tag, String msg, Throwable tr, String location) {
		log(Log.VERBOSE, tag, msg, tr, location);
	}
	/** {@inheritDoc} */
	@Override
	public void wtf (String tag, Throwable tr) {
		// 8 is the FATAL priority that toString prints as "FATAL".
		log(8, tag, null, tr, null);
	}
	/** {@inheritDoc} */
	@Override
	public void wtf (String tag, String msg){
		log(8, tag, msg, null, null);
	}
	/** {@inheritDoc} */
	@Override
	public void wtf (String tag, String msg, Throwable tr){
		log(8, tag, msg, tr, null);
	}
	/** {@inheritDoc} */
	@Override
	public void wtf(String tag, Throwable tr, String location) {
		log(8, tag, null, tr, location);
	}
	/** {@inheritDoc} */
	@Override
	public void wtf(String tag, String msg, String location) {
		log(8, tag, msg, null, location);
	}
	/** {@inheritDoc} */
	@Override
	public void wtf(String tag, String msg, Throwable tr, String location) {
		log(8, tag, msg, tr, location);
	}
	/** {@inheritDoc} */
	@Override
	public void p(String tag, String msg) {
		// 1 is the PERF priority, below VERBOSE (2), so it is stored only when the log level is 1
		// or lower.
		log(1, tag, msg, null, null);
	}
	/** {@inheritDoc} */
	@Override
	public void p(String tag, String msg, String location) {
		log(1, tag, msg, null, location);
	}
	
	/**
	 * Removes all entries whose priority is below the given threshold.
	 */
	public void cleanUp(int threshold) {
		// Matches are collected first and removed afterwards, so the Vector is never changed
		// during iteration. For example, cleanUp(Log.WARN) removes PERF, VERBOSE, DEBUG and INFO
		// entries.
		if (canLog()){
			Iterator<LogEntry> it = logData.iterator();
			Vector<LogEntry> deleted = new Vector<LogEntry>();
			while (it.hasNext()){
				LogEntry entry = it.next();
				if (entry.priority < threshold)deleted.add(entry);		
			}
			if (!deleted.isEmpty()) logData.removeAll(deleted);
		}
	}
	
	/**
	 * Removes all log entries.
	 */
	public void terminate() {
		logData.clear();
	}
	
	/** {@inheritDoc} */
	@Override
	public synchronized String toString(){
		// Holds the logData lock so the size read and the element walk see a consistent list. The
		// header is always printed first.
		StringBuffer ret = new StringBuffer();
		ret.append(header.toString());
		synchronized (logData) {
		int size = logData.size();
		for (int i = 0; i < size; i++){
			LogEntry e = logData.elementAt(i);
			ret.append(e.toString());
			ret.append("\n");
		}		
		}
		return ret.toString();
	}

	public boolean logsToAndroid() {
		return logToAndroid;
	}

	public void logToAndroid(boolean doIt) {
		logToAndroid = doIt;
	}

	/** {@inheritDoc} */
	@Override
	public boolean logsFullLocation() {
		return logFullLocation;
	}

	/** {@inheritDoc} */
	@Override
	public void logFullLocation(boolean logFullLocation) {
		this.logFullLocation = logFullLocation;
	}

	/**
	 * Returns all entries whose priority is at least the given threshold.
	 */
	public Vector<LogEntry> getLogElements(int threshold){
		// The inverse of cleanUp: keeps priorities greater than or equal to the threshold. It
		// indexes without holding the logData lock.
		Vector<LogEntry> ret = new Vector<LogEntry>();
		for (int i = 0; i < logData.size(); i++){
			LogEntry entry = logData.get(i);
			if (entry.priority >= threshold){
				ret.add(entry);
			}
		}
		return ret;
	}
	
	public Enumeration<LogEntry> getLogElements(){
		// Returns a live Enumeration over the shared Vector, not a copy.
		return logData.elements();
	}
	
	/** {@inheritDoc} */
	@Override
	public void write(BufferedWriter writer) throws SDMPersistenceException {
		synchronized (logData) {
			int size = logData.size();
			try {
				// Writer.write(int) writes one character whose code is the count, not its digits.
				// read() reads it back with reader.read(), so a count fits only if it stays within
				// a char's range of 65535.
				writer.write(size);
				for (int i = 0; i < size; i++) {
					LogEntry entry = logData.elementAt(i);
					writer.write(new Long(entry.when).toString());
					writer.newLine();
					// The priority is also written as a single character with no line break. The
					// tag therefore follows on the same line, and read() takes that character
					// before reading the rest of the line as the tag.
					writer.write(entry.priority);
					writer.write(entry.tag);
					writer.newLine();
					// A null message or caller is written as an empty line, so after read() it
					// comes back as "" rather than null.
					writer.write(entry.message == null ? "" : entry.message);
					writer.newLine();
					writer.write(entry.caller == null ? "" : entry.caller);
					writer.newLine();
					writer.write(Integer.toString(entry.PID));
					writer.newLine();
					Throwable ex = entry.ex;
					String exString = null;
					String causeString = null;
					if (ex != null) {
						exString = ex.getMessage();
						Throwable cause = ex.getCause();
						if (cause != null) {
							causeString = cause.getMessage();
						}
					}
					if (exString == null) {
						exString = "";
					}
					writer.write(exString);
					writer.newLine();
					if (causeString == null) {
						causeString = "";
					}
					writer.write(causeString);
					writer.newLine();
				}
			} catch (IOException e) {
				// Write failures are logged through this same logger at ERROR level and not
				// rethrown.
				e("SDMLogger", "Error in writing myself!", e);
			}

		}
	}

	/** {@inheritDoc} */
	@Override
	public void read(BufferedReader reader) throws SDMPersistenceException {
		synchronized (logData) {
			try {
				// Restored entries are appended to the existing list rather than replacing it.
				int size = reader.read();
				for (int i = 0; i < size; i++) {
					LogEntry entry = new LogEntry();
					// The reads must follow write()'s order: time line, priority character, tag,
					// message, caller, PID.
					entry.setWhen((new Long(reader.readLine()))).setPriority(reader.read())
							.setTag(reader.readLine()).setMessage(reader.readLine())
							.setCaller(reader.readLine()).setPID(Integer.parseInt(reader
									.readLine()));

					String exString = reader.readLine();
					String causeString = reader.readLine();

					// An empty exception message means no throwable is restored, even if a cause
					// line is present. Restored throwables are plain Throwable objects carrying
					// only the messages.
					if (!exString.equals("")) {
						Throwable ex = null;
						if (causeString.equals("")) {
							ex = new Throwable(exString);
						} else {
							Throwable cause = new Throwable(causeString);
							ex = new Throwable(exString, cause);
						}
						entry.setThrowable(ex);
					}
					logData.add(entry);
				}
			} catch (IOException e) {
				e("SDMLogger", "Error in reading myself!", e);
			}

		}
	}

	/**
	 * Returns the entries with the given tag, or null for a null or empty tag.
	 */
	public Vector<LogEntry> getLogElementsByTag(String aTag) {
		Vector<LogEntry> ret = null;
		// A null or empty tag returns null rather than an empty Vector. Entries with a null tag
		// never match.
		if(aTag == null || aTag.equals("")) return ret;
		ret = new Vector<LogEntry>();
		synchronized (logData) {
			int n = logData.size();
			for (int i = 0; i < n; i++) {
				LogEntry e = logData.get(i);
				if(e.tag != null && e.tag.equals(aTag)) {
					ret.add(e);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns the entries within the given time range, or null for an invalid range.
	 */
	public Vector<LogEntry> getLogElementsByTimeStamp(long start, long end) {
		Vector<LogEntry> ret = null;
		// Bounds are inclusive. Reversed ranges such as (5, 3) and ranges ending before 1 such as
		// (0, 0) return null.
		if (end < start || end < 1) return ret;
		ret = new Vector<LogEntry>();
		synchronized (logData) {
			int n = logData.size();
			for (int i = 0; i < n; i++) {
				LogEntry e = logData.get(i);
				if (e.when >= start && e.when <= end) {
					ret.add(e);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns the entries of the given process, or null for a non-positive PID.
	 */
	public Vector<LogEntry> getLogElementsByPID(long PID) {
		Vector<LogEntry> ret = null;
		// Zero or negative PIDs return null. Otherwise entries match on exact PID.
		if (PID == 0 || PID < 0) return ret;
		ret = new Vector<LogEntry>();
		synchronized (logData) {
			int n = logData.size();
			for (int i = 0; i < n; i++) {
				LogEntry e = logData.get(i);
				if (e.PID == PID) {
					ret.add(e);
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the entries whose message contains the given correlation ID, or null for a null or empty ID.
	 */
	public Vector<LogEntry> getLogElementsByCorrelationId(String correlationId) {
		Vector<LogEntry> ret = null;
		if (correlationId == null || correlationId.equals("")) return ret;
		 ret = new Vector<LogEntry>();
		synchronized (logData) {
			int n = logData.size();
			for (int i = 0; i < n; i++) {
				LogEntry e = logData.get(i);
				// Matches any message that contains the ID as a substring, wherever it appears.
				if(e.message != null && e.message.contains(correlationId)) {
					ret.add(e);
				}
			}
		}
		return ret;
	}
	
}
