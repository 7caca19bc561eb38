/*
 * Checked exception for parser failures; the four constructors pass an optional message and cause
 * straight to Exception.
 */
package com.sap.mobile.lib.sdmparser;

/**
 * Exception of the parser package.
 */

public class SDMParserException extends Exception {

	private static final long serialVersionUID = 8254299006336080451L;
	
	/**
	 * Constructor
	 */
	public SDMParserException() {
		super();
	}
	
	/**
	 * Constructor
	 */
	public SDMParserException(String message) {
		super(message);
	}
	
	/**
	 * Constructor
	 */
	public SDMParserException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Constructor
	 */
	public SDMParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
