// Stand-in for the SUP client library's rotating log file.
package com.sybase.mobile.lib.log;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes records to pattern's file 0 (in the pattern "log_%g.xml", %g is the file number) in
 * LoggingManager's log directory. When a record would pass the size limit the files move up one
 * number and the oldest beyond the count is dropped. Write failures are dropped too: logging
 * must not break the caller.
 */
public class RotatingLogFile {
	private String pattern;
	private int maxFileSize;
	private int numberOfFiles;
	private OutputStream out = null;
	private File current = null;

	public RotatingLogFile(Context context, String pattern, int maxFileSize, int numberOfFiles) {
		this.pattern = pattern;
		this.maxFileSize = maxFileSize;
		this.numberOfFiles = numberOfFiles;
	}

	// Null until LoggingManager knows its directory.
	private File file(int number) {
		String directory = LoggingManager.getInstance().getLogDirectory();
		return directory.length() == 0 ? null : new File(directory, pattern.replace("%g", String.valueOf(number)));
	}

	/** Opens file 0, appending or starting it anew. */
	public synchronized void open(boolean append) {
		close();
		current = file(0);
		if (current == null)
			return;
		try {
			current.getParentFile().mkdirs();
			out = new FileOutputStream(current, append);
		} catch (IOException e) {
			out = null;
		}
	}

	private void close() {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
			out = null;
		}
	}

	/** Closes file 0 and moves every file up one number, so the next write starts a new file 0. */
	public synchronized void fetchNextFile() {
		close();
		if (file(0) == null)
			return;
		file(numberOfFiles - 1).delete();
		for (int i = numberOfFiles - 2; i >= 0; i--)
			file(i).renameTo(file(i + 1));
	}

	public synchronized void setFileSize(int size) {
		maxFileSize = size;
	}

	public synchronized void write(String message) {
		byte[] record = (message + "\n").getBytes(StandardCharsets.UTF_8);
		if (out == null)
			open(true);
		if (out != null && current.length() > 0 && current.length() + record.length > maxFileSize) {
			fetchNextFile();
			open(false);
		}
		if (out == null)
			return;
		try {
			out.write(record);
			out.flush();
		} catch (IOException e) {
			close();
		}
	}
}
