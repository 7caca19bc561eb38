// Stand-in for the SUP persistence library's class of the same name.
package com.sybase.persistence;

public class DataVaultException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public static final int NO_SUCH_VAULT = 1;
	public static final int VAULT_EXISTS = 2;
	public static final int INVALID_PASSWORD = 3;
	public static final int VAULT_LOCKED = 4;
	public static final int NOT_INITIALIZED = 5;

	private int errorCode;

	public DataVaultException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
