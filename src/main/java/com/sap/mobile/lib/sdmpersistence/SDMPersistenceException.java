/*
 * Checked exception for persistence failures, e.g. the I/O and reflection errors in document read
 * and write, wrapped through four constructors.
 */
package com.sap.mobile.lib.sdmpersistence;

/**
 * Exception thrown when writing or reading persisted data fails.
 */

public class SDMPersistenceException extends Exception {

	private static final long serialVersionUID = -1829084403391894125L;
	
	public SDMPersistenceException() {
		super();
	}
	
	public SDMPersistenceException(String message) {
		super(message);
	}
	
	public SDMPersistenceException(Throwable cause) {
		super(cause);
	}
	
	public SDMPersistenceException(String message, Throwable cause) {
		super(message, cause);
	}

}
