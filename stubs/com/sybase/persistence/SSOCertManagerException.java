// Stand-in for the SUP persistence library's class of the same name.
package com.sybase.persistence;

public class SSOCertManagerException extends Exception {
	private static final long serialVersionUID = 1L;

	public SSOCertManagerException(String message) {
		super(message);
	}
}
