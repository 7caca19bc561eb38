package com.sybase.mobile.lib.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sybase.afaria.SeedDataAPI;
import com.sybase.mo.MessagingClientException;
import com.sybase.mo.MessagingClientLib;
import com.sybase.mobile.lib.log.LiteLogger;
import com.sybase.persistence.DataVaultException;
import com.sybase.persistence.PrivateDataVault;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Android specific user management singleton class.
 * Only one instance of the LiteUserManager class can be created.
 * In addition to providing user interfaces for management registration and deregistration of users,
 * this class provides a mechanism for advanced management of sensitive user-specific information
 * or credentials. For example, the login credentials can optionally
 * be stored in a managed secure storage area on the handheld device for additional protection.
 * The LiteUserManager uses the PrivateDataVault class to store and manage access to the secure
 * storage area for the username and password of a user.
 */
public final class LiteUserManager {
	private static LiteLogger log = new LiteLogger();
	private static LiteUserManager liteUserRegistrationManager = null;
	private static LiteMessagingClient liteMessagingClient = null;
	private static Context context = null;
	private String username;
	private String password;
	private String securityConfig;
	private String host;
	private int port;
	private String farmID;
	/**
	 * These are the entry names inside the vault. Changing them makes credentials stored by
	 * earlier runs unreadable.
	 */
	private String KEY_USER_NAME = "UserName";
	private String KEY_PASSWORD = "Password";
	private String KEY_SECURITY_CONF = "SecurityConfig";
	private String appID;
	/**
	 * True after a profile is loaded from Afaria or a file. The next registerUser consumes it, and
	 * setConnectionProfile clears it.
	 */
	private boolean connProfileFromAfariaorFile = false;
	private IUserRegistrationListener registrationListener = null;

	private LiteUserManager(Context context, String appID) {
		this.appID = appID;
		// The context is static and shared with the static setPref, so it keeps the one from the
		// first initInstance.
		LiteUserManager.context = context;
	}

	/**
	 * Initializes the single instance of the LiteUserManager class using an Android
	 * context and an app ID. Further calls only log a warning.
	 * Note: The protective safe storage for the credentials is called the
	 * "vault." Each vault is uniquely identified by the app ID.
	 * @param context the Android context which is used to access the
	 *                              storage where the settings are stored
	 * @param appID 	ID of the application
	 * @throws MessagingClientException
	 */
	public static void initInstance(Context context, String appID) throws MessagingClientException {

		if (liteUserRegistrationManager == null) {
			// The instance is created before setPref runs, because setPref reads the static
			// context set by the constructor. Later calls with another context or app ID are
			// ignored.
			liteUserRegistrationManager = new LiteUserManager(context, appID);
			try {
				LiteMessagingClient.initInstance(context, appID);
				liteMessagingClient = LiteMessagingClient.getInstance();
			} catch (MessagingClientException e) {
				liteUserRegistrationManager = null;
				throw e;
			}
			setPref("applicationId", appID);

			// Vault methods of this class assume initInstance has run, which includes this init.
			PrivateDataVault.init(context);
		} else {
			log.w(null, "The LiteUserManager is already initialized");
		}
	}

	/**
	 * Retrieves an instance of the LiteUserManager, which must be initialized before
	 * retrieving the instance.
	 * @return		 Returns an instance of the LiteUserManager class
	 * @throws 	MessagingClientException when initInstance is not invoked to initialize the LiteUserManager
	 */
	public static LiteUserManager getInstance() throws MessagingClientException {
		// Every instance method depends on the static fields set by initInstance. Before that,
		// callers get an exception instead of null.
		if (liteUserRegistrationManager == null) {
			MessagingClientException mce = new MessagingClientException(7002, "LiteUserRegistrationManager Initialization not done");
			LiteUserManager.log.e(null, "LiteUserRegistrationManager Initialization not yet done", mce);
			throw mce;
		}
		return liteUserRegistrationManager;
	}

	/**
	 * Application developers can use this method to register a user for a
	 * particular device. This method uses a known user ID, a security
	 * configuration and a user password.
	 * @param		username			Name of the user
	 * @param		securityConfig		Security configuration name
	 * @param		password			Password passed during device registration
	 * @throws 	MessagingClientException
	 */
	public void registerUser(String username, String securityConfig, String password) throws MessagingClientException {
		log.i(null, "Automatic user registration is called");
		this.username = username;
		setPref("username", username);
		this.securityConfig = securityConfig;
		this.password = password;

		liteMessagingClient.setSettingExchangeComplete(false);

		// For example, user "user1" with configuration "SSO" gives "user1@SSO".
		String usercred = username + "@" + securityConfig;
		log.d(null, "Setting connection properties, host:" + this.host + " port:" + this.port + " farmid:"
			+ this.farmID);
		log.p(null, "Setting the connections for auto user registration");
		// When the profile was loaded through setConnectionProfileFromAfaria or
		// setConnectionProfileFromFile, the host, port and farm fields are not pushed, and only
		// the credential and an empty code are set. The flag is reset, so the next registration
		// uses setConnectionProperties unless a profile is loaded again.
		if (connProfileFromAfariaorFile){
			log.i(null,"connection properties set from Afaria");
		if (usercred != null) {
			liteMessagingClient.setConfigProperty(10001, usercred);
		}
		liteMessagingClient.setConfigProperty(10002, "");
		connProfileFromAfariaorFile=false;}
		else{liteMessagingClient.setConnectionProperties(this.host, this.port, this.farmID, usercred, ""); }
		log.p(null, "Completed setting the connections for auto user registration");

		MclServerRmiCalls oRmi = new MclServerRmiCalls();
		log.i(null, "Calling device registration of MclServerRmiCalls");
		log.p(null, "Auto registration started");
		// Server-side registration with the password comes before the client is started. The
		// password is only kept in memory here, not in preferences.
		oRmi.addDeviceRegistration(password, false);
		log.p(null, "Auto registration returned");

		log.i(null, "Starting moca client");
		liteMessagingClient.setRegistrationGoingOn(true);
		liteMessagingClient.startClient();
		setPref("deviceID", liteMessagingClient.getDeviceID());

		MessagingClientLib.getInstance().setConfigProperty(10005, new Integer("1"));
		log.d(null, "Setting auto registration property to 1");

	}

	/**
	 * Application developers can use this method to register users using a user
	 * ID, a user password, a security configuration,
	 * and a private data vault password. Any existing vault is replaced.
	 *
	 * @param username 	The user's name
	 * @param securityConfig	   Security configuration name
	 *
	 * @param password 		Password passed during device registration
	 *
	 * @param vaultPassword 	The password used to unlock the vault
	 *
	 * @throws 	MessagingClientException
	 */
	public void registerUser(String username, String securityConfig,
			String password, String vaultPassword) throws MessagingClientException {
		log.i(null, "Automatic Registration of user with vault support is called");
		log.i(null, "Calling Normal Auto Registration");
		registerUser(username, securityConfig, password);
		// Deleting first makes setAppCredentials create a new vault with a new salt and the given
		// vaultPassword, so an older vault password no longer opens the credentials.
		if (PrivateDataVault.vaultExists(appID)) {
			log.d(null, "Deleting already existing vault:" + appID);
			PrivateDataVault.deleteVault(appID);
		}
		log.i(null, "Now setting creds to vault");
		setAppCredentials(username, securityConfig, password, vaultPassword);
		manageCred();
	}

	/**
	 * Application developers can use this method to register a user for a
	 * particular device. The method uses a known user ID and an
	 * activation code to complete registration of the user with the device.
	 * @param 		username the user's name
	 * @param		activationCode 	Code verifying that a device is allowed
	 *                             to communicate to the specified server
	 *
	 * @throws 	MessagingClientException
	 */
	public void registerUser(String username, String activationCode) throws MessagingClientException {
		liteMessagingClient.setSettingExchangeComplete(false);
		log.i(null, "Manual User Registration is called");
		this.username = username;
		setPref("username", username);
		log.d(null, "Setting connection properties, host:" + this.host + " port:" + this.port + " farmid:"
			+ this.farmID);
		log.p(null, "Manual registration called");
		// Same rule as the automatic path. Here a null username or activation code leaves that
		// property untouched, while the other branch passes nulls through.
		if (connProfileFromAfariaorFile){
			log.i(null,"connection properties set from Afaria");
		if (username != null) {
			liteMessagingClient.setConfigProperty(10001, username);
		}
		if (activationCode != null) {
			liteMessagingClient.setConfigProperty(10002, activationCode);
		}
		connProfileFromAfariaorFile=false;}
		else{
		liteMessagingClient.setConnectionProperties(this.host, this.port, this.farmID, username, activationCode); }
		log.p(null, "Manual registration returned");

		log.i(null, "Starting moca client");
		liteMessagingClient.setRegistrationGoingOn(true);
		liteMessagingClient.startClient();

		setPref("deviceID", liteMessagingClient.getDeviceID());

		MessagingClientLib.getInstance().setConfigProperty(10005, new Integer("0"));
		log.d(null, "Setting auto registration property to 0 since manual registration");
	}

	/**
	 * Sets the listener that is notified of asynchronous registration results.
	 * @param registrationListener
	 */
	public void setUserRegistrationListener(IUserRegistrationListener registrationListener) {
		this.registrationListener = registrationListener;
	}

	/**
	 * This method uses a listener to initiate automatic user registration asynchronously.
	 * Applications should implement the IUserRegistrationListener interface, and use setUserRegistrationListener method.
	 * @param		username		Name the of user
	 * @param		securityConfig	Security configuration name
	 * @param		password		Password passed during device registration
	 * @throws 	MessagingClientException
	 */
	public void asyncRegisterUser(String username,String securityConfig, String password)
			throws MessagingClientException {
		// The listener is captured now, so a later setUserRegistrationListener call does not
		// affect this registration.
		asyncUserRegistration async = new asyncUserRegistration(registrationListener, username, securityConfig, password);
		async.start();
	}

	/**
	 * This method uses a listener to initiate automatic user registration with a vault password asynchronously.
	 * Applications should implement the IUserRegistrationListener interface, and use setUserRegistrationListener method.
	 * @param		username 		The user's name
	 * @param		securityConfig	Security configuration name
	 *
	 * @param		password 		Password passed during device registration
	 *
	 * @param		vaultPassword 	The password used to unlock the vault
	 *
	 * @throws 	MessagingClientException
	 */
	public void asyncRegisterUser(String username,String securityConfig, String password,String vaultPassword)
			throws MessagingClientException {
		asyncUserRegistration async = new asyncUserRegistration(registrationListener, username, securityConfig, password, vaultPassword);
		async.start();
	}

	/**
	 * Application developers can use this method to initiate manual user registration asynchronously.
	 * Applications should implement the IUserRegistrationListener interface, and use setUserRegistrationListener method.
	 * @param		username		Name of the user
	 * @param		activationCode Code verifying that a device is allowed
	 *                             to communicate to the specified server
	 *
	 * @throws 	MessagingClientException
	 */
	public void asyncRegisterUser(String username, String activationCode)
			throws MessagingClientException {
		asyncUserRegistration async = new asyncUserRegistration(registrationListener, username, activationCode);
		async.start();
	}

	private final class asyncUserRegistration extends Thread {
		private IUserRegistrationListener iodpUserRegistrationListener = null;
		private String usrName;
		private String actCode;
		private String secConfig;
		private String pswd;
		private String vaultPswrd;
		private String registration_type;

		private asyncUserRegistration(IUserRegistrationListener iRegistrationListener, String username,
				String activationCode) {
			usrName = username;
			actCode = activationCode;
			registration_type = "Manual_reg";
			iodpUserRegistrationListener = iRegistrationListener;
		}

		private asyncUserRegistration(IUserRegistrationListener iRegistrationListener, String username,
				String securityConfig, String password) {
			usrName = username;
			secConfig = securityConfig;
			pswd = password;
			registration_type = "SSO2_Reg";
			iodpUserRegistrationListener = iRegistrationListener;
		}

		private asyncUserRegistration(IUserRegistrationListener iRegistrationListener, String username,
				String securityConfig, String password, String vaultPassword) {
			usrName = username;
			secConfig = securityConfig;
			pswd = password;
			vaultPswrd = vaultPassword;
			registration_type = "Vault_Reg";
			iodpUserRegistrationListener = iRegistrationListener;
		}

		@Override
		public void run() {
			try {
				if (registration_type == "Manual_reg") {
					Looper.myLooper();
					// Looper.prepare throws if the thread already has a looper. Each registration
					// runs on a newly started thread, so it is called once per thread.
					Looper.prepare();
					registerUser(usrName, actCode);
				} else if (registration_type == "SSO2_Reg") {
					Looper.myLooper();
					Looper.prepare();
					registerUser(usrName, secConfig, pswd);
				} else if (registration_type == "Vault_Reg") {
					Looper.myLooper();
					Looper.prepare();
					registerUser(usrName, secConfig, pswd, vaultPswrd);
				}

				// Success is reported once registerUser returns without a
				// MessagingClientException. Without a listener only an error is logged.
				if (iodpUserRegistrationListener != null) {
					iodpUserRegistrationListener.onAsyncRegistrationResult(IUserRegistrationListener.State.SUCCESS,
							0, "");
				}else {
					LiteUserManager.log.e(null,"iodpUserRegistrationListener is null");
				}
			} catch (MessagingClientException e) {
				if (iodpUserRegistrationListener != null) {
					iodpUserRegistrationListener.onAsyncRegistrationResult(IUserRegistrationListener.State.FAILURE, e.getErrorCode(),
							e.getMessage());
				}
			}
		}
	}

	/**
	 * Sets the number of unlock retries allowed for the vault.
	 * @param iLimit indicates the number of retry values
	 * @param vaultPwd the password required
	 * @throws 		LiteDataVaultException if the retry limit cannot be set to the specified value
	 */
	public void setVaultRetryLimit(int iLimit, String vaultPwd)
			throws LiteDataVaultException {
		PrivateDataVault dv;
		try {
			dv = PrivateDataVault.getVault(appID);
			// The vault must exist and the password must match with the stored salt. It is locked
			// again before returning.
			dv.unlock(vaultPwd, getVaultSalt());
			dv.setRetryLimit(iLimit);
			dv.lock();
		} catch (DataVaultException dvex) {
			LiteUserManager.log.e(null, "Error while setting retry limit", dvex);
			throw new LiteDataVaultException(dvex);
		}
	}

	/**
	 * Retrieves the number of unlock retries allowed for the vault.
	 * @return The number of retries
	 * @param vaultPwd the password required
	 * @throws 		LiteDataVaultException if the retry limit cannot be retrieved
	 */
	public int getVaultRetryLimit(String vaultPwd) throws LiteDataVaultException {
		int iLimit;
		try {
			PrivateDataVault dv = PrivateDataVault.getVault(appID);
			dv.unlock(vaultPwd, getVaultSalt());
			iLimit = dv.getRetryLimit();
			dv.lock();
		} catch (DataVaultException dvex) {
			LiteUserManager.log.e(null, "Error while getting retry limit", dvex);
			throw new LiteDataVaultException(dvex);
		}
		return iLimit;
	}

	/**
	 * Changes a password in the PrivateDataVault class.
	 * @param oldPassword the existing password
	 * @param newPassword the new password that will be used to unlock the vault going forward
	 * @throws 		LiteDataVaultException If the password change fails.
	 */
	public void changeVaultPassword(String oldPassword, String newPassword)
			throws LiteDataVaultException {
		log.i(null, "Getting datavault to change password, vault:" + appID);
		PrivateDataVault ltVault = PrivateDataVault.getVault(appID);
		ltVault.unlock(oldPassword, getVaultSalt());
		log.i(null, "Changing password");
		// The salt stays the same, so only the password changes.
		ltVault.changePassword(newPassword, getVaultSalt());
	}

	/**
	 * Sets user credentials in the vault, creating the vault if needed.
	 * @param username user name.
	 * @param securityConfig Security Configuration name
	 * @param password		 Password passed during device registration
	 * @param vaultPassword 	 The password used to unlock the vault
	 * @throws LiteDataVaultException If user credentials can't be set
	 */
	public void setAppCredentials(String username, String securityConfig,
			String password, String vaultPassword)
			throws LiteDataVaultException {
		log.d(null, "Creating vault for setting App credentials, vault:" + appID);
		if (PrivateDataVault.vaultExists(appID) == false) {
			log.d(null, "Creating vault for setting App credentials, vault:" + appID);
			PrivateDataVault.createVault(appID, vaultPassword, generateSalt());
			// New vaults get five unlock retries. setVaultRetryLimit unlocks with the stored salt,
			// so it has to run after generateSalt has stored it.
			setVaultRetryLimit(5, vaultPassword);
		} else {
			// A vault without a stored salt is left over from an earlier install
			if (getVaultSalt() == null) {
				// Every unlock here passes the stored salt, so a vault found without one is
				// deleted and recreated with a fresh salt instead of being opened, and its old
				// contents are lost.
				log.d(null, "Deleting old exisiting vault if existed after app was uninstalled" + appID);
				PrivateDataVault.deleteVault(appID);
				log.d(null, "Creating new vault for setting App credentials, vault:" + appID);
				PrivateDataVault.createVault(appID, vaultPassword,
						generateSalt());
				setVaultRetryLimit(5, vaultPassword);

			}
		}
		log.i(null, "Setting the App credentials");
		updateAppCredentialData(username, securityConfig, password,
				vaultPassword);
	}

	/**
	 * Updates user credential information in the vault, including the
	 * username and password passed during device registration.
	 * @param username The user's name
	 * @param securityConfig	Security Configuration name
	 * @param password	Password passed during device registration
	 * @param vaultPassword 	The password used to unlock the vault
	 * @throws 			LiteDataVaultException
	 */
	public void updateAppCredentialData(String username,
			String securityConfig, String password, String vaultPassword)
			throws LiteDataVaultException {
		log.d(null, "Getting vault with name:" + appID);
		PrivateDataVault ltVault = PrivateDataVault.getVault(appID);
		log.i(null, "Unlocking vault");

		ltVault.unlock(vaultPassword, getVaultSalt());
		log.i(null, "Setting the values");
		ltVault.setString(this.KEY_USER_NAME, username);
		ltVault.setString(this.KEY_PASSWORD, password);
		ltVault.setString(this.KEY_SECURITY_CONF, securityConfig);
		log.i(null, "Locking the vault");
		ltVault.lock();
		// Reloading through unlockVault makes the in-memory username, password and security
		// configuration match what was just stored, and hands the encoded credential to the
		// messaging client.
		unlockVault(vaultPassword);
		// deleteUser removes the vault only while this flag reads "true".
		setPref("isVaultUsed", "true");
	}

	/**
	 * Clears the user credential, which includes both the username and password
	 * passed during device registration.
	 * @param vaultPassword 	The password used to unlock the vault
	 * @throws LiteDataVaultException
	 */
	public void clearAppCredentialData(String vaultPassword) throws LiteDataVaultException {
		log.d(null, "Clearing the App credentials from " + appID);
		PrivateDataVault ldv = PrivateDataVault.getVault(appID);
		ldv.unlock(vaultPassword, getVaultSalt());
		ldv.setString(this.KEY_USER_NAME, null);
		ldv.setString(this.KEY_PASSWORD, null);
		ldv.setString(this.KEY_SECURITY_CONF, null);
		ldv.lock();
		// With the flag at "false", deleteUser no longer deletes the vault, although it still
		// exists with empty entries.
		setPref("isVaultUsed", "false");
	}

	private String getVaultSalt() {
		log.i(null, "Getting salt from preference");
		SharedPreferences supliteSettings = context.getSharedPreferences("Suplite", Context.MODE_PRIVATE);
		// Null until generateSalt has run, or after the preferences are cleared.
		String salt = supliteSettings.getString("LiteSalt", null);
		return salt;
	}

	private String generateSalt() {
		log.i(null, "Generating new salt");
		SUPAndroidGlueUtil glueUtil = new SUPAndroidGlueUtil();
		String LiteSalt = glueUtil.generateGUID(8);
		SharedPreferences supliteSettings = context.getSharedPreferences("Suplite", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = supliteSettings.edit();
		// commit writes synchronously, so the salt is in preferences before createVault uses it.
		// Every later unlock reads this same value back, so replacing it would leave an existing
		// vault unopenable.
		prefEditor.putString("LiteSalt", LiteSalt).commit();
		log.i(null, "Salt stored in preferences");
		return LiteSalt;
	}

	/**
	 * Open the vault so that vault content can be retrieved after device is restarted.
	 * @param vaultPassword Password for unlocking the vault (This password is different from the registration password).
	 *
	 */
	public void unlockVault(String vaultPassword) {
		log.d(null, "Unlocking vault:" + appID);
		PrivateDataVault ltVault = PrivateDataVault.getVault(appID);
		ltVault.unlock(vaultPassword, getVaultSalt());
		this.username = ltVault.getString(this.KEY_USER_NAME);
		this.password = ltVault.getString(this.KEY_PASSWORD);
		this.securityConfig = ltVault.getString(this.KEY_SECURITY_CONF);
		log.i(null, "User related informations/credentials are loaded");
		ltVault.lock();
		manageCred();
	}

	/**
	 * Passes the Base64 "username:password" credential to the messaging client. A failure to get
	 * the client is only logged.
	 */
	private void manageCred() {
		try {
			LiteMessagingClient.getInstance().setsUpa(getSupa());
		} catch (MessagingClientException e) {
			log.e(null, "Failed to get an instance of LiteMessagingClient", e);
		}
	}

	/**
	 * Deletes registration for a user.
	 */
	public void deleteUser() {
		// A failed server deregistration is only logged. The registration flag, the vault and the
		// client are still cleared.
		try {
			log.i(null, "Deregistration of user is called");
			MclServerRmiCalls oRmi = new MclServerRmiCalls();
			oRmi.deleteDeviceRegistration();
		} catch (MessagingClientException e) {
			log.w(null, "Exception while deleting user", e);
		}
		setPref("isUserRegistered", "false");
		if (isVaultUsed()) {
			PrivateDataVault.deleteVault(appID);
			log.d(null, "Deleting vault:" + appID);
			setPref("isVaultUsed", "false");
		}
		try {
			liteMessagingClient.shutdownClient();
		} catch (MessagingClientException e) {
			log.w(null, "Exception while shutting the client after deleting user", e);
		}
	}

	/**
	 * Sets the connection profile host name, port number and farm.
	 * @param host host name of the server
	 * @param port port number for connection
	 * @param farmID farm ID
	 */
	public void setConnectionProfile(String host, int port, String farmID) {
		connProfileFromAfariaorFile=false;
		log.d(null, "Setting connections host:" + host + " port:" + port + " farmID:" + farmID);
		this.host = host;
		this.port = port;
		this.farmID = farmID;
		// When not registered, the values are only kept here until registerUser passes them to
		// setConnectionProperties. When registered, they are written to the client, which is then
		// restarted.
		if (this.isRegistered()) {
			try {
				log.i(null, "User is registered thus just setting the connection properties");
				liteMessagingClient.setConfigProperty(1, host);
				liteMessagingClient.setConfigProperty(2, port);
				liteMessagingClient.setConfigProperty(3, farmID);
				liteMessagingClient.shutdownClient();
				liteMessagingClient.startClient();
			} catch (MessagingClientException e) {
				log.e(null, "Exception while setting connection Property ", e);
			}
		}
	}

	/**
	 * Returns the user name.
	 * @return user name
	 */
	public String getUserName() {
		return this.username;
	}

	protected String getPassword() {
		return this.password;
	}

	protected String getSecurityConfig() {
		return this.securityConfig;
	}

	protected String getHost() {
		return this.host;
	}

	protected int getPort() {
		return this.port;
	}

	protected String getFarmID() {
		return this.farmID;
	}

	protected boolean isVaultUsed() {
		SharedPreferences supliteSettings = context.getSharedPreferences("Suplite", Context.MODE_PRIVATE);
		// Stored as a string. Only "true", in any letter case, gives true, and a missing entry
		// gives false.
		return new Boolean(supliteSettings.getString("isVaultUsed", "false"));
	}

	private String getSupa() {
		// For example, "user1" and "pw" give "user1:pw", which encodes to "dXNlcjE6cHc=".
		String supa = getUserName() + ":" + getPassword();

		try {
			supa = Base64Tools.encode(supa.getBytes("UTF-8"));
			log.i(null, "Got the base64 value of credential");
		} catch (Exception e) {
		}
		return supa;
	}

	private static void setPref(String key, String val) {
		// Stores a string value in the "Suplite" shared preferences.
		SharedPreferences supliteSettings = context.getSharedPreferences("Suplite", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = supliteSettings.edit();
		prefEditor.putString(key, val).commit();
	}

	/**
	 * Checks that the user is registered.
	 * @return true if the user is registered; otherwise false
	 */
	public boolean isRegistered() {
		SharedPreferences supliteSettings = context.getSharedPreferences("Suplite", Context.MODE_PRIVATE);
		// Stored as a string. Only "true", in any letter case, gives true, and a missing entry
		// gives false.
		return new Boolean(supliteSettings.getString("isUserRegistered", "false"));
	}

	protected void UserRegistered(boolean val) {
		setPref("isUserRegistered", "true");
	}

	/**
	 * Retrieves connection settings from afaria.
	 * @throws MessagingClientException
	 */
	public void setConnectionProfileFromAfaria() throws MessagingClientException {
		log.i(null, "Attempting to get connection profile from Afaria.");
		try {
			liteMessagingClient.setConnectionProfileFromAfaria();
		} catch (MessagingClientException mex) {
			LiteUserManager.log.e(null, "MessagingClientException while attempting to get connection profile from Afaria", mex);
			throw mex;
		}
		connProfileFromAfariaorFile = true;
		log.i(null, "Successfully set connection profile from Afaria");

	}

	/**
	 * retrieves the connection profile by obtaining the settings from the file specified.
	 * @param FilePath the path on the file system where the connection profile is located
	 * @throws 	MessagingClientException
	 */
	public void setConnectionProfileFromFile(String FilePath)	throws MessagingClientException {
		log.i(null, "Attempting to get connection profile from File.");
		try {
			liteMessagingClient.setConnectionProfileFromFile(FilePath);
		} catch (MessagingClientException mex) {
			LiteUserManager.log.e(null, "MessagingClientException while attempting to get connection profile from File",mex);
			throw mex;
		}

		connProfileFromAfariaorFile = true;
		log.i(null, "Successfully set connection profile from File");

	}

	/**
	 * Clears the server verification key for ssl connectivity
	 * @throws MessagingClientException
	 */
	public void clearServerVerificationKey()throws MessagingClientException{
		log.i(null, "Attempting to clear server verification key");
		try {
			liteMessagingClient.clearServerVerificationKey();
		} catch (MessagingClientException mex) {
			LiteUserManager.log.e(null, "MessagingClientException while attempting to clear Server key", mex);
			throw mex;
		}
	}

	/**
	 * Retrieves settings from afaria seed file (Requires Afaria support)
	 * @return A Hashtable containing all of the connection parameters (e.g. name value pairs)
	 * @throws IOException
	 * @throws SeedDataAPI.SeedDataAPIException
	 */
	public static Hashtable getSettingsFromAfaria() throws SeedDataAPI.SeedDataAPIException, IOException {

		Hashtable<String, String> settings = new Hashtable<String, String>();
		BufferedInputStream inStream = null;

		try {
			String seedFileLocation = SeedDataAPI.retrieveSeedData(null);
			StringBuffer buffer = new StringBuffer();
			inStream = new BufferedInputStream(new FileInputStream(new File(seedFileLocation)));
			// Reads with the platform default charset.
			InputStreamReader reader = new InputStreamReader(inStream);
			int ch = 0;
			while ((ch = reader.read()) > -1) {
				buffer.append((char) ch);
			}

			// Seed data is a list of key=value pairs separated by ';'
			String[] keyValues = buffer.toString().trim().split("\\;");
			for (int i = 0; i < keyValues.length; i++) {
				String[] keyValue = keyValues[i].split("\\=", 2);
				if (keyValue.length == 2) {
					settings.put(keyValue[0], keyValue[1]);
				}
			}

		} catch (SeedDataAPI.SeedDataAPIException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}

		return settings;
	}

	/**
	 * Enable or disable using HTTPS.
	 * @param useHTTPS - true if you want to enable HTTPS; false to disable.
	 * @throws MessagingClientException
	 */
	public static void enableHTTPS(boolean useHTTPS)
	throws MessagingClientException
	{
		// Static, so it needs the liteMessagingClient set by initInstance.
		liteMessagingClient.setConfigProperty(20, useHTTPS);
	}
}
