package com.sap.mobile.lib.sdmconfiguration;

/**
 * Interface provides basic calls for persisting data.  Providing a listener to receive changes
 * to entries in properties store is also supported.
 */
public interface ISDMPreferences {

    ////////////////////////////////////////////////////////////////////////////
    // Preference keys: String type
    ////////////////////////////////////////////////////////////////////////////
    static final String SDM_PARSER_FOLDER_PATH = "SDM_PARSER_FOLDER_PATH";
    /**
     * Each constant's value is the name the entry is stored under. Changing a value orphans
     * entries already saved under the old name. This key and the next have no default in
     * SDMConstants.
     */
    static final String SDM_CACHE_PARSER_SEARCH_ATTRIBUTE = "SDM_CACHE_PARSER_SEARCH_ATTRIBUTE";
    static final String SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS = "SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS";

    /**
     * Holds a fully qualified class name. SDMConstants.DEFAULT_HANDLER_CLASS_NAME points at the
     * IMO handler, and SDM_HTTP_HANDLER_CLASS is the other named choice.
     */
    static final String SDM_CONNECTIVITY_HANDLER_CLASS_NAME = "SDM_CONNECTIVITY_HANDLER_CLASS_NAME";
    /**
     * Read together with SDM_CONNECTIVITY_PROXY_PORT, whose default in SDMConstants is 0.
     */
    static final String SDM_CONNECTIVITY_PROXY_HOST = "SDM_CONNECTIVITY_PROXY_HOST"; 
    /**
     * The default is SDMConstants.DEFAULT_LOG_LEVEL, which is 6.
     */
    static final String SDM_LOG_LEVEL = "SDM_LOG_LEVEL";
    /**
     * Stored as a javax.crypto transformation string. The default is "AES".
     */
    static final String SDM_PERSISTENCE_CIPHER_TRANSFORMATION = "SDM_PERSISTENCE_CIPHER_TRANSFORMATION";
    /**
     * There is no default for this path in SDMConstants.
     */
    static final String SDM_PERSISTENCE_FOLDER_PATH = "SDM_PERSISTENCE_FOLDER_PATH";

    /**
     * The default is "APP.1.0.0.0" (DEFAULT_SAP_APPLICATIONID_HEADER_VALUE).
     */
    static final String SAP_APPLICATIONID_HEADER_VALUE = "SAP_APPLICATIONID_HEADER_VALUE";

    ////////////////////////////////////////////////////////////////////////////
    // Preference keys: Integer type
    ////////////////////////////////////////////////////////////////////////////
    static final String SDM_CACHE_CAPACITY = "SDM_CACHE_CAPACITY";
    /**
     * The default is 25 results (DEFAULT_SEARCH_LIMIT). The cache capacity key above defaults to
     * 250, with a maximum of 1000.
     */
    static final String SDM_CACHE_MAX_SEARCH_RESULTS = "SDM_CACHE_MAX_SEARCH_RESULTS";

    /**
     * The constant name and the stored name differ: entries are saved as
     * "SDM_CONNECTIVITY_CONNECTION_TIMEOUT". Search by the value, not the field name, when looking
     * for stored data. The default is 20000.
     */
    static final String SDM_CONNECTIVITY_CONNTIMEOUT = "SDM_CONNECTIVITY_CONNECTION_TIMEOUT"; 
    static final String SDM_CONNECTIVITY_CONNECTION_TIMEOUT = "SDM_CONNECTIVITY_CONNECTION_TIMEOUT";
    /**
     * The default is 1080, not the standard port 80.
     */
    static final String SDM_CONNECTIVITY_HTTP_PORT = "SDM_CONNECTIVITY_HTTP_PORT";
    /**
     * The default is 1443, not the standard port 443.
     */
    static final String SDM_CONNECTIVITY_HTTPS_PORT = "SDM_CONNECTIVITY_HTTPS_PORT";
    static final String SDM_CONNECTIVITY_PROXY_PORT = "SDM_CONNECTIVITY_PROXY_PORT";
    /**
     * The stored name is "SDM_CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT", which is longer than the
     * constant name. The default is 20000.
     */
    static final String SDM_CONNECTIVITY_SCONNTIMEOUT = "SDM_CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT";

    /**
     * The default is 16384. SDMConstants bounds this value at 1024 to 131072.
     */
    static final String SDM_PERSISTENCE_BYTE_BUFFER_SIZE = "SDM_PERSISTENCE_BYTE_BUFFER_SIZE";

    ////////////////////////////////////////////////////////////////////////////
    // Preference keys: Boolean type
    ////////////////////////////////////////////////////////////////////////////
    static final String SDM_PERSISTENCE_SECUREMODE = "SDM_PERSISTENCE_SECUREMODE";
    /**
     * Boolean typed. The default is false. SDM_PERSISTENCE_SECUREMODE above defaults to true.
     */
    static final String SAPPASSPORT_ENABLED = "SAPPASSPORT_ENABLED";

    /**
     * Stores a string preference for the given key. If we have previously stored this key, then this call overwrites
     * the old value. Passing in null will have the same effect as calling removePreference.
     * 
     * @param key
     *            - unique identifier for this value, null is not allowed for a key
     * @param value
     *            - string value whose is to be stored, null will cause the value to be removed(if it exists)
     * @throws SDMPreferencesException
     *             - illegal argument exceptions thrown
     */
    public void setStringPreference(String Key, String value) throws SDMPreferencesException;
    
    /**
     * Stores a boolean preference for the given key. If we have previously stored this key, then this call overwrites
     * the old value.
     * 
     * @param key
     *            - unique identifier for this value, null is not allowed for a key
     * @param value
     *            - boolean value which is to be stored
     * @throws SDMPreferencesException
     *             - illegal argument exceptions thrown
     */
    public void setBooleanPreference(String Key, boolean value) throws SDMPreferencesException;

    /**
     * Stores a float preference for the given key. If we have previously stored this key, then this call overwrites the
     * old value.
     * 
     * @param key
     *            - unique identifier for this value, null is not allowed for a key
     * @param value
     *            - float value which is to be stored
     * @throws SDMPreferencesException
     *             - illegal argument exceptions thrown
     */
    public void setFloatPreference(String Key, float value) throws SDMPreferencesException;
    
    /**
     * Stores an int preference for the given key. If we have previously stored this key, then this call overwrites the
     * old value.
     * 
     * @param key
     *            - unique identifier for this value, null is not allowed for a key
     * @param value
     *            - int value which is to be stored
     * @throws SDMPreferencesException
     *             - illegal argument exceptions thrown
     */
    public void setIntPreference(String Key, int value) throws SDMPreferencesException;
    
    /**
     * Stores a long preference for the given key. If we have previously stored this key, then this call overwrites the
     * old value.
     * 
     * @param key
     *            - unique identifier for this value, null is not allowed for a key
     * @param value
     *            - long value which is to be stored
     * @throws SDMPreferencesException
     *             - illegal argument exceptions thrown
     */
    public void setLongPreference(String Key, long value) throws SDMPreferencesException;
    
    /**
     * Gets the value of the string type preference that matches the provided key.
     * 
     * @param key
     *            - unique identifier for an existing value to be retrieved
     * @return the value of the string
     * @throws SDMPreferencesException
     *             - illegal argument exceptions and key not found exception
     */
    public String getStringPreference(String key) throws SDMPreferencesException;

    /**
     * Gets the value of the Boolean type preference that matches the provided key.
     * 
     * @param key
     *            - unique identifier for an existing value to be retrieved
     * @return the value of the Boolean
     * @throws SDMPreferencesException
     *             - illegal argument exceptions and key not found exception
     */
    public Boolean getBooleanPreference(String key) throws SDMPreferencesException;

    /**
     * Gets the value of the float type preference that matches the provided key.
     * 
     * @param key
     *            - unique identifier for an existing value to be retrieved
     * @return the value of the float
     * @throws SDMPreferencesException
     *             - illegal argument exceptions and key not found exception
     */
    public Float getFloatPreference(String key) throws SDMPreferencesException;

    /**
     * Gets the value of the int type preference that matches the provided key.
     * 
     * @param key
     *            - unique identifier for an existing value to be retrieved
     * @return the value of the int
     * @throws SDMPreferencesException
     *             - illegal argument exceptions and key not found exception
     */
    public Integer getIntPreference(String key) throws SDMPreferencesException;
    
    /**
     * Gets the value of the long type preference that matches the provided key.
     * 
     * @param key
     *            - unique identifier for an existing value to be retrieved
     * @return the value of the long
     * @throws SDMPreferencesException
     *             - illegal argument exceptions and key not found exception
     */
    public Long getLongPreference(String key) throws SDMPreferencesException;
    
    /**
     * Checks to see if an entry in the persisted store exists with the provided key.
     * 
     * @param key
     *            - String type unique identifier for which to determine if we have stored data
     * @return - true if a preference exists for the key, false otherwise
     */
    public boolean containsPreference(String key);
    
    /**
     * Removes a specified preference entry from the store, if it exists.
     * 
     * @param key
     *            - String type unique identifier for which to determine if we have stored data
     * @throws SDMPreferencesException
     *             - illegal argument exceptions and key not found exception
     */
    public void removePreference(String key) throws SDMPreferencesException;

    /**
     * Resets a preference to the initial default value.
     * 
     * @param key
     *            - String type unique identifier for which to determine if we have stored data
     */
    public void resetPreference(String key);

    /**
     * Allows a listener to be registered for a preference within the store. Prior to unloading any object that is
     * registered using an instance of this method, ensure to call unRegisterPreferenceChangeListener() to avoid
     * unintended side effects.
     * 
     * @param key
     *            - unique identifier for which to register a callback if its persisted value changes
     * @param listener
     *            - a callback instance which will be called on change
     */
    public void registerPreferenceChangeListener(String key, ISDMPreferenceChangeListener listener);

    /**
     * Unregisters a listener set for a preference within the store. Prior to unloading any object that is registered
     * using an instance of this method, ensure to call unRegisterPreferenceChangeListener() to avoid unintended side
     * effects.
     * 
     * @param key
     *            - unique identifier for which to register a callback if its persisted value changes
     * @param listener
     *            - a callback instance which will be called on change
     */
    public void unRegisterPreferenceChangeListener(String key, ISDMPreferenceChangeListener listener);
    
}
