package com.sybase.mobile.lib.client;

import android.content.Context;

import com.sybase.mobile.lib.log.LiteLogger;
import com.sybase.persistence.DataVault;
import com.sybase.persistence.DataVaultException;

/**
 * Thin wrapper over DataVault. Every method forwards one call, logs any DataVaultException and
 * rethrows it as the unchecked LiteDataVaultException, so callers need not catch it. Successful
 * calls log nothing.
 */
public class LiteDataVault
{
	//For logging
	private static LiteLogger log=new LiteLogger();

	//for accesing functionality of data vault
	private DataVault dataVault;

	//private constructor
	private LiteDataVault(DataVault dv)
	{
		// Only createVault and getVault construct instances, so dataVault always holds what one of
		// those returned.
		this.dataVault=dv;
	}
		
	/**
	 * Initializes the Data Vault package and should be called first. 
	 * @param oContext - An android context 
	 * @throws LiteDataVaultException
	 */
	public static void init(Context oContext) throws LiteDataVaultException
	{
		try
		{
			// Every other method here goes through DataVault, so call this once before any of
			// them. A failure is logged and rethrown, never swallowed.
			DataVault.init(oContext);		
		}
		catch(DataVaultException dvex)
		{
			log.e(null, "Error while initializing a LiteDataVault",dvex);
			throw new LiteDataVaultException(dvex);
		}
	}
		
	/**
	 * Creates a new data vault
	 * @param sDataVaultID  A UUID identifying the data vault.
	 * @param sPassword A password for encrypting data in the vault. It will be required to subsequently unlock the vault.
	 * @param sSalt Random text to help generate a key.
	 * @return Reference to the instance of the vault created
	 * @throws LiteDataVaultException
	 */
	public static LiteDataVault createVault(String sDataVaultID, String sPassword, String sSalt) throws LiteDataVaultException
	{
		try
		{
			// Each call builds a new wrapper, so two wrappers for the same vault id are distinct
			// objects. Compare vaults by id, not by reference.
			return new LiteDataVault(DataVault.createVault(sDataVaultID, sPassword, sSalt));
		}
		catch(DataVaultException dvex)
		{
			log.e(null, "Error while creating a LiteDataVault",dvex);
			throw new LiteDataVaultException(dvex);
		}
	}
		
	/**
	 * Gets the instance of the vault with the given name.
	 * @param sDataVaultID  A UUID identifying the data vault.
	 * @return the instance of the vault with given id
	 * @throws LiteDataVaultException
	 */
	public static LiteDataVault getVault(String sDataVaultID) throws LiteDataVaultException
	{
		try
		{
			// Returns a new wrapper on every call, even for the same id.
			return new LiteDataVault(DataVault.getVault(sDataVaultID));	
		}
		catch(DataVaultException dvex)
		{
			log.e(null, "Error while getting a LiteDataVault",dvex);
			throw new LiteDataVaultException(dvex);
		}
	}

	 /**
	 * Deletes a data vault.
	 * @param sVaultId  A UUID identifying the data vault.
	 * @return nothing
	 * @throws LiteDataVaultException
	 */
	public static void deleteVault(String sVaultId) throws LiteDataVaultException
	{
		try
		{
			DataVault.deleteVault(sVaultId);
		}
		catch(DataVaultException dvex)
		{
			log.e(null, "Error while deleting a LiteDataVault",dvex);
			throw new LiteDataVaultException(dvex);
		}
	}
		
	/**
	 * Checks if a data vault exists
	 * @param sVaultId  A UUID identifying the vault.
	 * @return true if the vault exists. false otherwise.
	 * @throws LiteDataVaultException
	 */
	public static boolean vaultExists(String sVaultId) throws LiteDataVaultException
	{
		try
		{
			// A failed check throws instead of returning false, so false means the lookup
			// succeeded and found no vault.
			return DataVault.vaultExists(sVaultId);
		}
		catch(DataVaultException dvex)
		{
			log.e(null, "Error while checking the existance of a LiteDataVault",dvex);
			throw new LiteDataVaultException(dvex);
		}

	}

	/**
	 * Unlocks the vault enabling subsequent access to the data within the vault.
	 * @param sPassword  A password for decrypting data in the vault. It must be same as the one originally used when creating the vault.
	 * @param sSalt  Random text to help decrypt the data.
	 * @return nothing
	 * @throws LiteDataVaultException
	 */
	public void unlock(String sPassword, String sSalt) throws LiteDataVaultException
	{
		try
		{
			// The password must be the one used at creation or the last changePassword. Pass the
			// same salt every time.
			dataVault.unlock(sPassword, sSalt);
		}
		catch(DataVaultException dvex)
		{
			log.e(null, "Error while unlocking a LiteDataVault",dvex);
			throw new LiteDataVaultException(dvex);
		}
	}
		
	/**
	 * Locks the vault and prevents any access to data within the vault. 
	 * @param none
	 * @return nothing
	 * @throws LiteDataVaultException
	 */
	public void lock() throws LiteDataVaultException
	{
		try
		{
			dataVault.lock();
		}
		catch(DataVaultException dvex)
		{
			log.e(null, "Error while locking a LiteDataVault",dvex);
			throw new LiteDataVaultException(dvex);
		}
		
	}
		
	/**
	 * Returns true if the vault is locked. Otherwise false.
	 * @param none
	 * @return true if the vault is locked
	 * @throws LiteDataVaultException
	 */
	public boolean isLocked() throws LiteDataVaultException
	{
		try
		{
			return dataVault.isLocked();
		}
		catch(DataVaultException dvex)
		{
			log.e(null, "Error while checking if the LiteDataVault is locked",dvex);
			throw new LiteDataVaultException(dvex);
		}
		
	}
		
	/**
	 * Resets the vault lock timeout 
	 * This method can be used to postpone locking of the vault in case of long running vault operations.
	 * @param none
	 * @return nothing
	 * @throws LiteDataVaultException
	 */
	public void resetLockTimeout() throws LiteDataVaultException
	{
		try
		{
			// Restarts the inactivity countdown set by setLockTimeout. Call it during long
			// operations so the vault does not lock part-way through.
			dataVault.resetLockTimeout();
		}
		catch(DataVaultException dvex)
		{
			log.e(null, "Error while reseting lock timeout",dvex);
			throw new LiteDataVaultException(dvex);
		}
	}
		
	/**
	 * Changes the vault password. Make sure to use the same salt as that used during creation of the vault
	 * @param sPassword  New password for the vault
	 * @param sSalt  The same salt as that used during creation of the vault
	 * @return nothing
	 * @throws LiteDataVaultException
	 */
	public void changePassword(String sPassword, String sSalt) throws LiteDataVaultException
	{
		try
		{
			// Only the password changes. Unlock must then use the new password with the creation
			// salt.
			dataVault.changePassword(sPassword, sSalt);
		}
		catch(DataVaultException dvex)
		{
			log.e(null, "Error while vault password",dvex);
			throw new LiteDataVaultException(dvex);
		}
		
	}

	/**
	 * Stores an object in the data vault
	 * @param sName - key to the object being stored
	 * @param abValue - the object to store
	 * @return nothing
	 * @throws LiteDataVaultException
	 */
	public void setValue(String sName, byte[] abValue) throws LiteDataVaultException
	{
		try
		{
			dataVault.setValue(sName, abValue);
		}
		catch(DataVaultException dvex)
		{
			// Only the key is logged, never the stored bytes.
			log.e(null, "Error while setting value in vault for key:"+sName,dvex);
			throw new LiteDataVaultException(dvex);
		}

	}
		
	/**
	 * Retrieves an object from the data vault
	 * @param sName - key to the object being retrieved
	 * @return the object associated with the key.
	 * @throws LiteDataVaultException
	 */
	public byte[] getValue(String sName) throws LiteDataVaultException
	{
		try
		{
			return dataVault.getValue(sName);
		}
		catch(DataVaultException dvex)
		{
			log.e(null, "Error while getting value from vault for key:"+sName,dvex);
			throw new LiteDataVaultException(dvex);
		}	
	}
	
	/**
	 * Stores an string object in the data vault
	 * @param sName - key to the string object being stored
	 * @param sValue - the string object to store
	 * @return nothing
	 * @throws LiteDataVaultException
	 */
	public void setString(String sName, String sValue) throws LiteDataVaultException
	{
		try
		{
			dataVault.setString(sName, sValue);
		}
		catch(DataVaultException dvex)
		{
			// Only the key is logged, never the string value.
			log.e(null, "Error while setting string value in vault for key:"+sName,dvex);
			throw new LiteDataVaultException(dvex);
		}

	}
		
	/**
	 * Retrieves a string from the data vault
	 * @param sName - key of the string being retrieved
	 * @return the string value associated with the key.
	 * @throws LiteDataVaultException
	 */
	public String getString(String sName) throws LiteDataVaultException
	{
		try
		{
			return dataVault.getString(sName);
		}
		catch(DataVaultException dvex)
		{
			log.e(null, "Error while getting string value from vault for key:"+sName,dvex);
			throw new LiteDataVaultException(dvex);
		}

	}
	
	/**
	 * Set the number of seconds the vault can remain inactive before getting automatically locked by the system.
	 * @param iTimeoutSeconds  number of seconds for vault auto-lock
	 * @return nothing
	 * @throws LiteDataVaultException
	 */
	public void setLockTimeout(int iTimeoutSeconds) throws LiteDataVaultException
	{
		try
		{
			// The value is in seconds and is passed through without range checks here.
			dataVault.setLockTimeout(iTimeoutSeconds);
		}
		catch(DataVaultException dvex)
		{
			log.e(null, "Error while setting lock timeout",dvex);
			throw new LiteDataVaultException(dvex);
		}

	}
		
	/**
	 * Get the number of seconds the vault can remain inactive before getting automatically locked by the system.
	 * @param none
	 * @return the lock timeout in seconds
	 * @throws LiteDataVaultException
	 */
	public int getLockTimeout() throws LiteDataVaultException
	{
		try
		{
			return dataVault.getLockTimeout();
		}
		catch(DataVaultException dvex)
		{
			log.e(null, "Error while getting lock timeout",dvex);
			throw new LiteDataVaultException(dvex);
		}
	}
		
	/**
	 * Set the number of retries allowed for this vault.
	 * @param iLimit  number of retries
	 * @return nothing
	 * @throws  LiteDataVaultException
	 */
	public void setRetryLimit(int iLimit) throws LiteDataVaultException
	{
		try
		{
			// Passed through without range checks. Any validation is left to DataVault.
			dataVault.setRetryLimit(iLimit);
		}
		catch(DataVaultException dvex)
		{
			log.e(null, "Error while setting retry limit",dvex);
			throw new LiteDataVaultException(dvex);
		}
	}
		
	/**
	 * Get the number of retries allowed for this vault.
	 * @param none
	 * @return the retry limit
	 * @throws  LiteDataVaultException
	 */
	public int getRetryLimit() throws LiteDataVaultException
	{
		try
		{
			return dataVault.getRetryLimit();
		}
		catch(DataVaultException dvex)
		{
			log.e(null, "Error while getting retry limit",dvex);
			throw new LiteDataVaultException(dvex);
		}

	}
}
