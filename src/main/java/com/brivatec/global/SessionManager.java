package com.brivatec.global;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Wraps one SharedPreferences file holding the login flag and the connection and user settings.
 * Every instance, whatever Context it gets, reads and writes the same file.
 */
public class SessionManager {

	// Shared Preferences
	SharedPreferences pref;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context _context;

	// Shared pref mode
	int PRIVATE_MODE = 0;

	// Sharedpref file name
	private static final String PREF_NAME = "AndroidHivePref";

	// All Shared Preferences Keys
	private static final String IS_LOGIN = "IsLoggedIn";

	// User name (make variable public to access from outside)
	public static final String USER_NAME = "user_name";
	// Host
	public static final String HOST_NAME = "host";

	public static final String PORT = "port";

	public static final String APPLICATION_IDENTIFIER = "AppId";

	public static final String PASSWORD = "act_code";

	public static final String NW_USER_NAME = "nw_user";
	// Password
	public static final String NW_PASSWORD = "nw_password";

	// Security configuration
	public static final String SEC_CONFIG = "";

	// Constructor
	public SessionManager(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// One editor is kept and reused. Puts stay pending until commit, which writes
		// synchronously.
		editor = pref.edit();
	}

	/**
	 * Create login session
	 * */
	public void createLoginSession(String host, int port, String applicationIdentifier,
			String user_name, String act_code,String nw_user_name,String nw_pass_code,String sec_config) {
		// Storing login value as TRUE
		editor.putBoolean(IS_LOGIN, true);

		// Storing host in pref
		editor.putString(HOST_NAME, host);
		
		// Storing port in pref
		editor.putInt(PORT, port);
		
		// Storing app in pref
		editor.putString(APPLICATION_IDENTIFIER, applicationIdentifier);

		// Storing user_name in pref
		editor.putString(USER_NAME, user_name);

		// Storing act_code in pref
		editor.putString(PASSWORD, act_code);

		editor.putString(NW_USER_NAME, nw_user_name);

		// Storing nw_password in pref
		editor.putString(NW_PASSWORD, nw_pass_code);

		editor.putString(SEC_CONFIG, sec_config);

		// commit changes
		editor.commit();
	}

	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getUserDetails() {
		// Every key is always present in the returned map. An unset string setting maps to null
		// rather than being left out.
		HashMap<String, String> user = new HashMap<String, String>();
		// host
		user.put(HOST_NAME, pref.getString(HOST_NAME, null));
		
		// The port is stored as an int and returned as text, so an unset port comes back as "0".
		user.put(PORT, pref.getInt(PORT, 0)+"");
		
		user.put(APPLICATION_IDENTIFIER, pref.getString(APPLICATION_IDENTIFIER, null));

		// user name
		user.put(USER_NAME, pref.getString(USER_NAME, null));

		user.put(PASSWORD, pref.getString(PASSWORD, null));

		user.put(NW_USER_NAME, pref.getString(NW_USER_NAME, null));

		// password
		user.put(NW_PASSWORD, pref.getString(NW_PASSWORD, null));

		user.put(SEC_CONFIG, pref.getString(SEC_CONFIG, null));
		// return user
		return user;
	}

	/**
	 * Quick check for login **
	 * */
	// Get Login State
	public boolean isLoggedIn() {
		// False until createLoginSession commits, and false again after Delete.
		return pref.getBoolean(IS_LOGIN, false);
	}

	public void Delete(){
		// Removes every key in the file, not only the login flag, so host, port and user settings
		// are lost too.
		editor.clear();
		editor.commit();
	}
}
