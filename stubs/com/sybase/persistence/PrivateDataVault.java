// Stand-in for the SUP persistence library's private (per application) data vault.
package com.sybase.persistence;

/**
 * The application's own vault; it works as DataVault does.
 */
public class PrivateDataVault extends DataVault {
	private PrivateDataVault(String id) {
		super(id);
	}

	public static PrivateDataVault createVault(String id, String password, String salt) {
		create(id, password, salt);
		PrivateDataVault vault = new PrivateDataVault(id);
		vault.opened();
		return vault;
	}

	public static PrivateDataVault getVault(String id) {
		if (!vaultExists(id))
			throw new DataVaultException(DataVaultException.NO_SUCH_VAULT, "No such vault: " + id);
		return new PrivateDataVault(id);
	}
}
