// Stand-in for the SUP persistence library's data vault (a plain one: values are not encrypted).
package com.sybase.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Named store of values, kept in the SharedPreferences "DataVault.<id>" with a hash of the salted
 * password. A vault opens with unlock and the right password; after the retry limit of wrong
 * passwords it is deleted. It locks itself after the lock timeout (seconds) without access.
 */
public class DataVault {
	private static Context context = null;

	private String id;
	private boolean locked = true;
	private long lastAccess = 0;

	protected DataVault(String id) {
		this.id = id;
	}

	public static void init(Context oContext) {
		context = oContext;
	}

	private static SharedPreferences store(String id) {
		if (context == null)
			throw new DataVaultException(DataVaultException.NOT_INITIALIZED, "DataVault.init was not called");
		return context.getSharedPreferences("DataVault." + id, Context.MODE_PRIVATE);
	}

	private static String hash(String password, String salt) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static void create(String id, String password, String salt) {
		if (vaultExists(id))
			throw new DataVaultException(DataVaultException.VAULT_EXISTS, "Vault exists: " + id);
		store(id).edit().putString("password", hash(password, salt)).commit();
	}

	protected void opened() {
		locked = false;
		lastAccess = System.currentTimeMillis();
	}

	public static DataVault createVault(String id, String password, String salt) {
		create(id, password, salt);
		DataVault vault = new DataVault(id);
		vault.opened();
		return vault;
	}

	public static DataVault getVault(String id) {
		if (!vaultExists(id))
			throw new DataVaultException(DataVaultException.NO_SUCH_VAULT, "No such vault: " + id);
		return new DataVault(id);
	}

	public static boolean vaultExists(String id) {
		return store(id).contains("password");
	}

	public static void deleteVault(String id) {
		store(id).edit().clear().commit();
	}

	public void unlock(String password, String salt) {
		SharedPreferences store = store(id);
		if (!hash(password, salt).equals(store.getString("password", null))) {
			int failures = store.getInt("failures", 0) + 1;
			int limit = store.getInt("retryLimit", 0);
			if (limit > 0 && failures >= limit)
				deleteVault(id);
			else
				store.edit().putInt("failures", failures).commit();
			throw new DataVaultException(DataVaultException.INVALID_PASSWORD, "Wrong password for vault: " + id);
		}
		store.edit().putInt("failures", 0).commit();
		opened();
	}

	public void lock() {
		locked = true;
	}

	public boolean isLocked() {
		int timeout = store(id).getInt("lockTimeout", 0);
		if (timeout > 0 && System.currentTimeMillis() - lastAccess > timeout * 1000L)
			locked = true;
		return locked;
	}

	private SharedPreferences open() {
		if (isLocked())
			throw new DataVaultException(DataVaultException.VAULT_LOCKED, "Vault is locked: " + id);
		lastAccess = System.currentTimeMillis();
		return store(id);
	}

	public void resetLockTimeout() {
		open();
	}

	public void changePassword(String password, String salt) {
		open().edit().putString("password", hash(password, salt)).commit();
	}

	public void setValue(String name, byte[] value) {
		SharedPreferences.Editor editor = open().edit();
		if (value == null)
			editor.remove("v." + name);
		else
			editor.putString("v." + name, Base64.encodeToString(value, Base64.NO_WRAP));
		editor.commit();
	}

	public byte[] getValue(String name) {
		String value = open().getString("v." + name, null);
		return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
	}

	public void setString(String name, String value) {
		setValue(name, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
	}

	public String getString(String name) {
		byte[] value = getValue(name);
		return value == null ? null : new String(value, StandardCharsets.UTF_8);
	}

	public void setLockTimeout(int seconds) {
		open().edit().putInt("lockTimeout", seconds).commit();
	}

	public int getLockTimeout() {
		return open().getInt("lockTimeout", 0);
	}

	public void setRetryLimit(int limit) {
		open().edit().putInt("retryLimit", limit).commit();
	}

	public int getRetryLimit() {
		return open().getInt("retryLimit", 0);
	}
}
