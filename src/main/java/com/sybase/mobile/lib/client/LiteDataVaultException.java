/*
 * Unchecked exception that copies a DataVaultException's message and error code, so callers need
 * not catch the checked library type; the original exception is not attached as the cause.
 */
package com.sybase.mobile.lib.client;

import com.sybase.persistence.DataVaultException;

public class LiteDataVaultException extends RuntimeException
{
	private int m_iErrorCode = 0; 

	public LiteDataVaultException(DataVaultException e) {
		super(e.getMessage());
		setErrorCode(e.getErrorCode());
	}
	public int getErrorCode() {
	 return m_iErrorCode;
	}
	 
	private  void setErrorCode(int iCode) {
	 m_iErrorCode = iCode;
	}
	
}
