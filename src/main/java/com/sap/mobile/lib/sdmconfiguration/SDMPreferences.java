/*
 * Provides a typed, validated settings store on top of the app's default Android
 * SharedPreferences, backed by a fixed table of built-in defaults that the constructor fills. Each
 * typed getter returns the stored value if there is one, otherwise the default from the table, and
 * returns null when the key is in neither. Each setter passes the new value through
 * checkPreference before committing it, so a value of the wrong type or outside a checked range is
 * never written by a setter. The instance registers itself as the SharedPreferences change
 * listener. On every change it re-validates the value through confirmPreference, reverts rejected
 * values to their default, and forwards the key and resulting value to the listeners registered
 * for that key.
 */
package com.sap.mobile.lib.sdmconfiguration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.File;
import java.security.Provider;
import java.security.Security;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Takes its key constants from SDMConstants and serves as its own Android change listener. All
 * per-key validation lives in the private checkPreference, which both the setters and the change
 * callback use.
 */
public class SDMPreferences implements ISDMPreferences, SDMConstants, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Tag passed as the first argument of every logger call in this class.
     */
    protected final static String SDMPREFERENCES ="SDMPreferences"; 
    /**
     * Object which stores the registered IPreferenceChangeListeners
     */
    protected Hashtable<String, Set<ISDMPreferenceChangeListener>> preferenceChangeListeners;

    /**
     * Built-in defaults keyed by preference name, filled once by fillDefaults. The getters fall
     * back to them when nothing is stored, and a key present here makes containsPreference true
     * and blocks removePreference. The presence of the parser folder path here also makes that key
     * read-only. The values are boxed Integer, Boolean or String, so the Long and Float getters
     * can read none of them.
     */
    protected Hashtable<String, Object> defaultPreferences;
    
    /**
     * Shared preferences object
     */
    private SharedPreferences sharedPreferences;

    /**
     * Read only inside fillDefaults, so changing this non-final static affects only instances
     * constructed afterwards.
     */
    public static String DEFAULT_PERSISTENCE_STRING_SUBFOLDER_NAME = "SDMPersistence";

    /**
     * Same as the persistence subfolder name: it is read once per instance when the defaults are
     * built.
     */
    public static String DEFAULT_PARSER_STRING_SUBFOLDER_NAME = "SDMParser";
    
    /**
     * Cached level that gates logging: debug output needs 3 or less, info 4 or less, warnings 5 or
     * less, errors 6 or less. It starts at 6, so only error messages pass until the stored level
     * is read in the constructor.
     */
    protected int logLevel = 6;
    /**
     * Assigned once in the constructor; a null argument is rejected there, so later calls can use
     * it without a null check.
     */
    protected ISDMLogger logger;

    /**
     * Constructor
     * 
     */
    public SDMPreferences(Context context, ISDMLogger logger) {
        super();
        this.preferenceChangeListeners = new Hashtable<String, Set<ISDMPreferenceChangeListener>>();
        this.defaultPreferences = new Hashtable<String, Object>();

        if(logger != null){
            this.logger = logger;
        }else{
            throw new IllegalArgumentException("Argumnet 'logger' must not be null.");
        }
        // The context is needed both here and by fillDefaults for the files and cache directories.
        // A null context throws before any defaults are built.
        if(context !=null){
            this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }else{
            throw new IllegalArgumentException("Argument 'context' must not be null.");
        }
        // Defaults must exist before the log level is read below, because getIntPreference falls
        // back to the default 6 when no level has been stored. While fillDefaults runs, logLevel
        // is still 6, so its debug messages are suppressed.
        this.fillDefaults(context);

        try{
            // Auto-unboxes the Integer, which cannot be null here because a default exists. If a
            // non-int value is stored under this key, the SDMPreferencesException is swallowed and
            // the level stays 6. getIntPreference does not validate, so a stored level outside 1
            // to 8 is taken as is here.
            this.logLevel = getIntPreference(SDM_LOG_LEVEL);
        }catch(SDMPreferencesException e){
           //this should never happen 
        }
        // Keeps the logger's own filter in step with the cached level used by the guards in this
        // class.
        this.logger.setLogLevel(this.logLevel);
        
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Logger for " + SDMPREFERENCES +" has been set. Log level is: " + this.logLevel);
        }

        // register self as shared preference change listener
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, SDMPREFERENCES + " registered as SharedPreference ChangeListener");
        }
    }

    /**
     * Sets the default preferences.
     */
    private void fillDefaults(Context context) {
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'fillDefaults'");
        }
        // The connection and socket timeouts both default to 20000. checkPreference rejects only
        // negative or non-Integer values for these keys.
        defaultPreferences.put(SDM_CONNECTIVITY_CONNECTION_TIMEOUT, 20000);
        defaultPreferences.put("SDM_CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT", 20000);
        defaultPreferences.put("SDM_CONNECTIVITY_HTTP_PORT", 1080);
        defaultPreferences.put("SDM_CONNECTIVITY_HTTPS_PORT", 1443);

        defaultPreferences.put("SAP_APPLICATIONID_HEADER_VALUE", "APP.1.0.0.0");
        defaultPreferences.put("SDM_CONNECTIVITY_PROXY_HOST", "");
        defaultPreferences.put("SDM_CONNECTIVITY_PROXY_PORT", 0);
        defaultPreferences.put("SDM_CONNECTIVITY_HANDLER_CLASS_NAME", "com.sybase.mobile.lib.client.IMOConnectionHandler");
        // The parser folder is a subfolder of the app's internal files directory, for example
        // <filesDir>/SDMParser. Because this key is then in the defaults table, checkPreference
        // rejects every later value for it.
        String folder = context.getFilesDir().getAbsolutePath() + File.separator + DEFAULT_PARSER_STRING_SUBFOLDER_NAME;
        defaultPreferences.put(SDM_PARSER_FOLDER_PATH, folder);
        // The persistence folder sits under the cache directory instead. Defaults are not passed
        // through checkPreference, so this folder is not created at construction.
        defaultPreferences.put(SDM_PERSISTENCE_FOLDER_PATH, context.getCacheDir().getAbsolutePath() + File.separator
                + DEFAULT_PERSISTENCE_STRING_SUBFOLDER_NAME);
        defaultPreferences.put(SDM_PERSISTENCE_SECUREMODE, true);
        // 16384 lies inside the 1024 to 131072 range that checkPreference enforces for this key.
        defaultPreferences.put(SDM_PERSISTENCE_BYTE_BUFFER_SIZE, 16384);
        // Later values for this key are validated only by asking the installed security providers
        // for a matching Cipher service.
        defaultPreferences.put(SDM_PERSISTENCE_CIPHER_TRANSFORMATION, "AES");
        // Both cache defaults, 250 and 25, sit inside the inclusive 0 to 1000 range checked for
        // these keys.
        defaultPreferences.put(SDM_CACHE_CAPACITY, 250);
        defaultPreferences.put(SDM_CACHE_MAX_SEARCH_RESULTS, 25);
        defaultPreferences.put(SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS, "http://www.sap.com/Protocols/SAPData");
        defaultPreferences.put(SDM_CACHE_PARSER_SEARCH_ATTRIBUTE, "searchable");
        // Passes the 1 to 8 log-level check and equals the initial value of the logLevel field.
        defaultPreferences.put(SDM_LOG_LEVEL, 6);
        defaultPreferences.put("SAPPASSPORT_ENABLED", false);
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Default preferences has been built up.");
        }
    }

    /**
     * Empty hook for subclasses; not called by this class.
     */
    protected void addDefaultPreferences() {

    }

    /**
     * Sets new value for preference with the given key.
     * 
     * @param key
     * @param value
     * @throws SDMPreferencesException
     */
    @Override
    public void setIntPreference(String key, int value) throws SDMPreferencesException {
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'setIntPreference' with: " + key + " = " + value);
        }
        if (key == null) {
            if(logLevel <= 6){
                logger.e(SDMPREFERENCES, "Argument 'key' must not be null");
            }
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        // Validation runs before the editor is opened, so an invalid value throws and nothing is
        // written. For example, setIntPreference(SDM_CACHE_CAPACITY, 1500) fails the 0 to 1000
        // check and leaves the stored value unchanged. For SDM_LOG_LEVEL the check also switches
        // logLevel immediately.
        checkPreference(key, Integer.valueOf(value));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // commit writes synchronously and notifies the registered SharedPreferences listeners,
        // including this object. onSharedPreferenceChanged then re-validates the value and
        // forwards it to the listeners for the key.
        editor.commit();
        if(logLevel <= 4){
            logger.i(SDMPREFERENCES, "Preference '" + key + "' (int) has been changed to " + value);
        }
    }

    /**
     * Sets new value for preference with the given key.
     * 
     * @param key
     * @param value
     * @throws SDMPreferencesException
     */
    @Override
    public void setLongPreference(String key, long value) throws SDMPreferencesException {
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'setLongPreference' with: " + key + " = " + value);
        }
        if (key == null) {
            if(logLevel <= 6){
                logger.e(SDMPREFERENCES, "Argument 'key' must not be null");
            }
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        // Every key that checkPreference recognises rejects a Long, because the checks test for
        // Integer, Boolean or String. This setter therefore succeeds only for keys outside that
        // list.
        checkPreference(key, Long.valueOf(value));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
        if(logLevel <= 4){
            logger.i(SDMPREFERENCES, "Preference '" + key + "' (long) has been changed to " + value);
        }
    }

    /**
     * Sets new value for preference with the given key.
     * 
     * @param key
     * @param value
     * @throws SDMPreferencesException
     */
    @Override
    public void setFloatPreference(String key, float value) throws SDMPreferencesException {
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'setFloatPreference' with: " + key + " = " + value);
        }
        if (key == null) {
            if(logLevel <= 6){
                logger.e(SDMPREFERENCES, "Argument 'key' must not be null");
            }
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        // As with longs, a Float fails every type rule in checkPreference, so only keys without a
        // rule accept it.
        checkPreference(key, Float.valueOf(value));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
        if(logLevel <= 4){
            logger.i(SDMPREFERENCES, "Preference '" + key + "' (float) has been changed to " + value);
        }
    }

    /**
     * Sets new value for preference with the given key.
     * 
     * @param key
     * @param value
     * @throws SDMPreferencesException
     */
    @Override
    public void setBooleanPreference(String key, boolean value) throws SDMPreferencesException {
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'setBooleanPreference' with: " + key + " = " + value);
        }
        if (key == null) {
            if(logLevel <= 6){
                logger.e(SDMPREFERENCES, "Argument 'key' must not be null");
            }
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        // Among the checked keys, only SDM_PERSISTENCE_SECUREMODE accepts a Boolean; any unchecked
        // key also accepts it.
        this.checkPreference(key, Boolean.valueOf(value));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
        if(logLevel <= 4){
            logger.i(SDMPREFERENCES, "Preference '" + key + "' (boolean) has been changed to " + value);
        }
    }

    /**
     * Convenience method for setting String preferences.
     * 
     * @param key
     * @param value
     * @throws SDMPreferencesException
     */
    @Override
    public void setStringPreference(String key, String value) throws SDMPreferencesException {
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'setStringPreference' with: " + key + " = " + value);
        }
        if (key == null) {
            if(logLevel <= 6){
                logger.e(SDMPREFERENCES, "Argument 'key' must not be null");
            }
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        // A null value still reaches checkPreference. For the two search-attribute keys it resets
        // the stored entry. For the cache sizes, buffer size, secure mode and persistence path it
        // raises IllegalArgumentException. For the cipher, log level, timeouts and parser folder
        // it raises SDMPreferencesException. For SDM_PERSISTENCE_FOLDER_PATH, the check creates
        // the folder on disk before the value is stored.
        checkPreference(key, value);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // For an unchecked key, Android treats putString with a null value like remove.
        editor.putString(key, value);
        editor.commit();
        if(logLevel <= 4){
            logger.i(SDMPREFERENCES, "Preference '" + key + "' (String) has been changed to " + value);
        }
    }

    /**
     * Resets preference to its default value.
     * 
     * @param key
     */
    @Override
    public void resetPreference(String key) {
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'resetPreference' with key: " + key);
        }
        if (key == null) {
            if(logLevel <= 6){
                logger.e(SDMPREFERENCES, "Argument 'key' must not be null");
            }
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        // Removing the stored entry makes the getters fall back to the defaults table. For a key
        // with no default, the preference disappears and the getters return null. Removing a key
        // that was never stored raises no error.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
        if(logLevel <= 4){
            logger.i(SDMPREFERENCES, "Preference '" + key + "' has been reseted to it's default value.");
        }
    }

    /**
     * Probes the typed getters in a fixed order (Boolean, String, Integer, Long, Float) and
     * returns the first non-null result. A getter that rejects the type throws ClassCastException
     * or SDMPreferencesException; both are swallowed and the next type is tried. Example: for
     * SDM_CACHE_CAPACITY with nothing stored, the Boolean and String getters fail when casting the
     * default 250, and getIntPreference returns 250.
     */
    @SuppressWarnings({ "unchecked", "unused" })
    private <T> T getPreference(String key) {
        if (key == null) {
            if(logLevel <= 6){
                logger.e(SDMPREFERENCES, "Argument 'key' must not be null");
            }
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        // Uses the same existence test as the typed getters, so inside this block at least one
        // getter reads the key rather than returning null.
        if (sharedPreferences.contains(key) || defaultPreferences.containsKey(key)) {
            try {
                // The order decides which getter claims a key first. For a stored key without a
                // default, the getter whose type matches the stored value succeeds, and each
                // earlier getter fails with ClassCastException from SharedPreferences.
                Object value = getBooleanPreference(key);
                if (value != null) {
                    return (T) value;
                }
            } catch (ClassCastException e) {
            } catch (SDMPreferencesException e) {
            }
            try {
                Object value = getStringPreference(key);
                if (value != null) {
                    return (T) value;
                }
            } catch (ClassCastException e) {
            } catch (SDMPreferencesException e) {
            }
            try {
                Object value = getIntPreference(key);
                if (value != null) {
                    return (T) value;
                }
            } catch (ClassCastException e) {
            } catch (SDMPreferencesException e) {
            }
            try {
                Object value = getLongPreference(key);
                if (value != null) {
                    return (T) value;
                }
            } catch (ClassCastException e) {
            } catch (SDMPreferencesException e) {
            }
            try {
                Object value = getFloatPreference(key);
                if (value != null) {
                    return (T) value;
                }
            } catch (ClassCastException e) {
            } catch (SDMPreferencesException e) {
            }
            // Reached only when all five getters rejected the type, for example for a stored
            // string set.
            throw new ClassCastException("There is no preference with the expected class with key + '" + key + "'");
        }

        // The key is neither stored nor defaulted, so callers such as confirmPreference receive
        // null and skip validation.
        return null;
    }

    /**
     * Checks existence of preference.
     * 
     * @param key
     * 
     * @return true if preference exists, else false.
     */
    @Override
    public boolean containsPreference(String key) {
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'containsPreference' with key: " + key);
        }
        if (key == null) {
            if(logLevel <= 6){
                logger.e(SDMPREFERENCES, "Argument 'key' must not be null");
            }
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        boolean value;
        // A key counts as present if it has a built-in default even when nothing was stored, so
        // this is true for every key filled in by fillDefaults.
        value =  defaultPreferences.containsKey(key) || sharedPreferences.contains(key);
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Exiting from method 'containsPreference' with result value:" + value);
        }
        return value;
    }

    /**
     * Gets float preference value.
     * 
     * @param key
     * 
     * @return float preference value.
     * 
     * @throws SDMPreferencesException
     */
    @Override
    public Float getFloatPreference(String key) throws SDMPreferencesException {
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'getFloatPreference' with key: " + key);
        }
        if (key == null) {
            if(logLevel <= 6){
                logger.e(SDMPREFERENCES, "Argument 'key' must not be null");
            }
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        Float value;
        // Shared pattern of the typed getters: look up the default first, read the store only if
        // the key is defaulted or stored, and otherwise return null instead of an arbitrary
        // fallback.
        Object defaultValue = defaultPreferences.get(key);
        if (defaultValue != null || sharedPreferences.contains(key)) {
            try {
                // The cast of the default sits inside the try, so a default of another type, such
                // as any Integer in the table, also ends as SDMPreferencesException. Example:
                // getFloatPreference(SDM_CACHE_CAPACITY) fails while casting 250. The 0 fallback
                // is used only for a stored key without a default, and then the stored value is
                // returned.
                value = sharedPreferences.getFloat(key, (defaultValue != null ? ((Float) defaultValue).floatValue() : 0));
                if(logLevel <= 3){
                    logger.d(SDMPREFERENCES, "Exiting from method 'getFloatPreference' with result value:" + value);
                }
            } catch (ClassCastException e) {
                throw new SDMPreferencesException("Preference with key '" + key + "' is not a float preference", e);
            }
        } else {
            value = null;
        }

        return value;
    }

    /**
     * Gets int preference value.
     * 
     * @param key
     * 
     * @return int preference value.
     * 
     * @throws SDMPreferencesException
     */
    @Override
    public Integer getIntPreference(String key) throws SDMPreferencesException {
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'getIntPreference' with key: " + key);
        }
        if (key == null) {
            if(logLevel <= 6){
                logger.e(SDMPREFERENCES, "Argument 'key' must not be null");
            }
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        Integer value;
        Object defaultValue = defaultPreferences.get(key);
        if (defaultValue != null || sharedPreferences.contains(key)) {
            try {
                // With nothing stored, getIntPreference(SDM_CACHE_CAPACITY) returns the default
                // 250; after setIntPreference(SDM_CACHE_CAPACITY, 100) it returns 100. No
                // validation happens on read, so a value written without a setter is returned as
                // is until onSharedPreferenceChanged reverts it.
                value = sharedPreferences.getInt(key, (defaultValue != null ? ((Integer) defaultValue).intValue() : 0));
                if(logLevel <= 3){
                    logger.d(SDMPREFERENCES, "Exiting from method 'getIntPreference' with result value:" + value);
                }
            } catch (ClassCastException e) {
                throw new SDMPreferencesException("Preference with key '" + key + "' is not an 'int' preference", e);
            }
        } else {
            // assumed to be null
            value = null;
        }

        return value;
    }

    /**
     * Gets long preference value.
     * 
     * @param key
     * 
     * @return long preference value.
     * 
     * @throws SDMPreferencesException
     */
    @Override
    public Long getLongPreference(String key) throws SDMPreferencesException {
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'getLongPreference' with key: " + key);
        }
        if (key == null) {
            if(logLevel <= 6){
                logger.e(SDMPREFERENCES, "Argument 'key' must not be null");
            }
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        Long value;
        Object defaultValue = defaultPreferences.get(key);
        if (defaultValue != null || sharedPreferences.contains(key)) {
            try {
                // No entry in the defaults table is a Long, so this cast fails for every defaulted
                // key. The method returns a value only for keys stored as long without a default.
                value = sharedPreferences.getLong(key, (defaultValue != null ? ((Long) defaultValue).longValue() : 0));
                if(logLevel <= 3){
                    logger.d(SDMPREFERENCES, "Exiting from method 'getLongPreference' with result value:" + value);
                }
            } catch (ClassCastException e) {
                throw new SDMPreferencesException("Preference with key '" + key + "' is not a 'long' preference", e);
            }
        } else {
            // assumed to be null
            value = null;
        }

        return value;
    }

    /**
     * Gets boolean preference value.
     * 
     * @param key
     * 
     * @return boolean preference value.
     * 
     * @throws SDMPreferencesException
     */
    @Override
    public Boolean getBooleanPreference(String key) throws SDMPreferencesException {
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'getBooleanPreference' with key: " + key);
        }
        if (key == null) {
            if(logLevel <= 6){
                logger.e(SDMPREFERENCES, "Argument 'key' must not be null");
            }
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        Boolean value;
        Object defaultValue = defaultPreferences.get(key);
        if (defaultValue != null || sharedPreferences.contains(key)) {
            try {
                // With nothing stored, SDM_PERSISTENCE_SECUREMODE yields the default true and
                // SAPPASSPORT_ENABLED yields false. An Integer or String default fails the Boolean
                // cast and throws SDMPreferencesException.
                value = sharedPreferences.getBoolean(key, (defaultValue != null) ? ((Boolean) defaultValue).booleanValue() : false);
                if(logLevel <= 3){
                    logger.d(SDMPREFERENCES, "Exiting from method 'getBooleanPreference' with result value:" + value);
                }
            } catch (ClassCastException e) {
                throw new SDMPreferencesException("Preference with key '" + key + "' is not a 'boolean' preference", e);
            }
        } else {
            // assumed to be null
            value = null;
        }

        return value;
    }

    /**
     * Gets String preference value.
     * 
     * @param key
     * 
     * @return String preference value.
     * 
     * @throws SDMPreferencesException
     */
    @Override
    public String getStringPreference(String key) throws SDMPreferencesException {
        // Initialised to null so that a key neither stored nor defaulted returns null without an
        // else branch.
        String value = null;
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'getStringPreference' with key: " + key);
        }
        if (key == null) {
            if(logLevel <= 6){
                logger.e(SDMPREFERENCES, "Argument 'key' must not be null");
            }
            throw new IllegalArgumentException("Argument 'key' must not be null");
        }
        Object defaultValue = defaultPreferences.get(key);
        if (defaultValue != null || sharedPreferences.contains(key)) {
            try {
                // A String default such as the empty proxy host is returned as "", not null. A
                // non-String default fails the cast and becomes SDMPreferencesException.
                value = sharedPreferences.getString(key, (defaultValue != null ? (String) defaultValue : null));
                if(logLevel <= 3){
                    logger.d(SDMPREFERENCES, "Exiting from method 'getStringPreference' with result value:" + value);
                }
            } catch (ClassCastException e) {
                throw new SDMPreferencesException("Preference with key '" + key + "' is not a 'String' preference", e);
            }
        }
        return value;
    }

    /**
     * Reads the current effective value through getPreference and re-runs checkPreference on it.
     * If the check rejects it, the stored entry is removed and the default from the table is
     * returned instead. For example, a stored SDM_CACHE_CAPACITY of 5000 is deleted and 250
     * returned. A key without a default yields null after such a reset, and a null value is
     * returned unchecked.
     */
    protected Object confirmPreference(String key) {
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'confirmPreferencePreference' with key: " + key);
        }
        Object value = getPreference(key);
        if (value != null) {
            try {
                // Only SDMPreferencesException leads to a reset. The IllegalArgumentException
                // branches of checkPreference need a null value, which this call never passes. For
                // SDM_PARSER_FOLDER_PATH the check always throws once defaults exist, so any
                // stored value for that key is removed here.
                this.checkPreference(key, value);
            } catch (SDMPreferencesException e) {
                // replace current value with default value
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove(key);
                editor.commit();
                value = defaultPreferences.get(key);
                if(logLevel <= 5){
                    logger.w(SDMPREFERENCES, "Invalid preference value set for preference '" + key + "'; preference has been reseted to its default value.");
                }
            }
        }
        
        return value;
    }

    /**
     * Either returns normally or throws; a key with no rule passes unchecked. A null value raises
     * IllegalArgumentException for some keys and SDMPreferencesException for others, while two
     * keys reset themselves instead. Two branches have side effects: the log-level branch updates
     * the cached level and the logger, and the persistence-path branch creates the folder.
     */
    private void checkPreference(String key, Object value) throws SDMPreferencesException {
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'checkPreference' with key: " + key);
        }
        // The key must be non-null here. The setters reject null first, and for confirmPreference
        // getPreference does.
        if (key.equals(SDM_CACHE_MAX_SEARCH_RESULTS)) {
            if (value == null) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Maximum number of search results must not be null");
                }
                throw new IllegalArgumentException("Maximum number of search results must not be null");
            }

            if (!(value instanceof Integer)) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Maximum number of search results must be an Integer");
                }
                throw new SDMPreferencesException("Maximum number of search results must be an Integer");
            }

            // Both bounds are inclusive: 0 and 1000 pass, while -1 and 1001 throw
            // SDMPreferencesException.
            if (((Integer) value).intValue() < 0 || ((Integer) value).intValue() > 1000) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Maximum number of search results (" + value + ") must be between 0 and 1000");
                }
                throw new SDMPreferencesException("Maximum number of search results must be between 0 and 1000");
            }
            if(logLevel <= 3){
                logger.d(SDMPREFERENCES, SDM_CACHE_MAX_SEARCH_RESULTS + " checked");
            }
        } else if (key.equals(SDM_CACHE_CAPACITY)) {
            if (value == null) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Capacity of SDMCache must not be null");
                }
                throw new IllegalArgumentException("Capacity of SDMCache must not be null");
            }

            if (!(value instanceof Integer)) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Capacity of SDMCache must be an Integer");
                }
                throw new SDMPreferencesException("Capacity of SDMCache must be an Integer");
            }
            // Same inclusive 0 to 1000 range as the search-result limit, so the default 250 passes
            // and 1001 is rejected.
            if (((Integer) value).intValue() < 0 || ((Integer) value).intValue() > 1000) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Capacity of cache (" + value + ") must be between 0 and 1000");
                }
                throw new SDMPreferencesException("Capacity of cache must be between 0 and 1000");
            }
            if(logLevel <= 3){
                logger.d(SDMPREFERENCES, SDM_CACHE_CAPACITY + " checked");
            }

        } else if (key.equals(SDM_CACHE_PARSER_SEARCH_ATTRIBUTE)) {
            if (value == null) {
                // A null search attribute is not an error. The stored entry is removed so reads
                // fall back to the default "searchable", and the method returns without throwing.
                this.resetPreference(key);
            }else{
                if (!(value instanceof String)) {
                    if(logLevel <= 6){
                        logger.e(SDMPREFERENCES, "Search attribute must be a string");
                    }
                    throw new SDMPreferencesException("Search attribute must be a string");
                }
                if(logLevel <= 3){
                    logger.d(SDMPREFERENCES, SDM_CACHE_PARSER_SEARCH_ATTRIBUTE + " checked");
                }
            }
        } else if (key.equals(SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS)) {
            if (value == null) {
                // As with the search attribute, null removes the stored entry and reads fall back
                // to the default namespace.
                this.resetPreference(key);
            }else{
                if (!(value instanceof String)) {
                    if(logLevel <= 6){
                        logger.e(SDMPREFERENCES, "Search attribute namespace must be a string");
                    }
                    throw new SDMPreferencesException("Search attribute namespace must be a string");
                }
                if(logLevel <= 3){
                    logger.d(SDMPREFERENCES, SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS + " checked");
                }
            }
        } else if (key.equals(SDM_PERSISTENCE_BYTE_BUFFER_SIZE)) {
            if (value == null) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Default buffer size must not be null");
                }
                throw new IllegalArgumentException("Default buffer size must not be null");
            }

            if (!(value instanceof Integer)) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Default buffer size must be an integer");
                }
                throw new SDMPreferencesException("Default buffer size must be an integer");
            }
            int val = ((Integer) value).intValue();

            // 1024 * 128 = 131072, and both ends are inclusive. The default 16384 passes; 512 or
            // 200000 is rejected.
            if (val < 1024 || val > 1024 * 128) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Default buffer size (" + value + ") must be between 1024 and 131072");
                }
                throw new SDMPreferencesException("Default buffer size must be between 1024 and 131072");
            }
            if(logLevel <= 3){
                logger.d(SDMPREFERENCES, SDM_PERSISTENCE_BYTE_BUFFER_SIZE + " checked");
            }
        } else if (key.equals(SDM_PERSISTENCE_CIPHER_TRANSFORMATION)) {
            if (value == null) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Invalid cipher name; " + value);
                }
                throw new SDMPreferencesException("Invalid cipher name");
            }

            if (!(value instanceof String)) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Invalid cipher name;");
                }
                throw new SDMPreferencesException("Invalid cipher name");
            }

            // Asks the installed JCA providers for a "Cipher.<value>" service. getProviders
            // returns null when none matches, for example for an unknown algorithm name. Only the
            // existence of a provider is tested; no Cipher instance is created.
            Provider[] providers = Security.getProviders("Cipher." + (String) value);
            if (providers == null) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Invalid cipher name; " + value);
                }
                throw new SDMPreferencesException("Invalid cipher provider");
            }
            if(logLevel <= 3){
                logger.d(SDMPREFERENCES, SDM_PERSISTENCE_CIPHER_TRANSFORMATION + " checked");
            }

        } else if (key.equals(SDM_CONNECTIVITY_CONNECTION_TIMEOUT) || key.equals("SDM_CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT")) {
            // There is no separate null check: null fails instanceof and raises
            // SDMPreferencesException rather than IllegalArgumentException. Only negatives are
            // rejected, so 0 is accepted.
            if (!(value instanceof Integer)) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Timeout must be Integer");
                }
                throw new SDMPreferencesException("Timeout must be Integer");
            }

            if (((Integer) value).intValue() < 0) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Timeout must be greater than 0");
                }
                throw new SDMPreferencesException("Timeout (" + value + ") must be greater than 0");
            }
            if(logLevel <= 3){
                logger.d(SDMPREFERENCES, SDM_CONNECTIVITY_CONNECTION_TIMEOUT + " checked");
            }
        } else if (key.equals(SDM_PERSISTENCE_SECUREMODE)) {
            if (value == null) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "SDMPersistence Secure Mode preference must not be null");
                }
                throw new IllegalArgumentException("SDMPersistence Secure Mode preference must not be null");
            }

            if (!(value instanceof Boolean)) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "SDMPersistence Secure Mode preference must be a Boolean");
                }
                throw new SDMPreferencesException("SDMPersistence Secure Mode preference must be a Boolean");
            }
            if(logLevel <= 3){
                logger.d(SDMPREFERENCES, SDM_PERSISTENCE_SECUREMODE + " checked");
            }
        } else if (key.equals(SDM_PERSISTENCE_FOLDER_PATH)) {
            if (value == null) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "SDMPersistence folder path must not be null");
                }
                throw new IllegalArgumentException("SDMPersistence folder path must not be null");
            }

            if (!(value instanceof String)) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "SDMPersistence folder path must be a String");
                }
                throw new SDMPreferencesException("SDMPersistence folder path must be a String");
            }
            String path = (String) value;

            // Validation has a side effect here: a missing folder, including its parents, is
            // created. mkdirs normally reports failure by returning false, so the canWrite test
            // below catches a folder that could not be created, since canWrite is false for a path
            // that does not exist.
            File folder = new File(path);
            if (!folder.exists()) {
                try {
                    folder.mkdirs();
                } catch (Exception e) {
                    if(logLevel <= 6){
                        logger.e(SDMPREFERENCES, "Invalid SDMPersistence folder path (" + value + "); folder can not be written;");
                    }
                    throw new SDMPreferencesException("Invalid SDMPersistence folder path; folder can not be written");
                }
            }
            if (!folder.canWrite()) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Invalid SDMPersistence folder path (" + value + "); folder can not be written;");
                }
                throw new SDMPreferencesException("Invalid SDMPersistence folder path; folder can not be written");
            }
            if(logLevel <= 3){
                logger.d(SDMPREFERENCES, SDM_PERSISTENCE_FOLDER_PATH + " checked");
            }
        } else if (key.equals(SDM_PARSER_FOLDER_PATH)) {
            // After fillDefaults this key is always in the table, so every value is rejected,
            // including the current one. The parser folder is therefore fixed at construction.
            if (defaultPreferences.containsKey(SDM_PARSER_FOLDER_PATH)) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "SDMParser folder path can not be modified");
                }
                throw new SDMPreferencesException("SDMParser folder path can not be modified");
            }
            if(logLevel <= 3){
                logger.d(SDMPREFERENCES, SDM_PARSER_FOLDER_PATH + " checked");
            }
        } else if (key.equals(SDM_LOG_LEVEL)) {
            if (value == null) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Invalid log level: " + value);
                }
                throw new SDMPreferencesException("Invalid log level");
            }
            if (!(value instanceof Integer)) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Invalid log level tpye");
                }
                throw new SDMPreferencesException("Invalid log level type");
            }
            // Accepted levels are 1 to 8 inclusive; 0 or 9 throws and leaves the current level
            // unchanged.
            if (((Integer) value).intValue() < 1 || ((Integer) value).intValue() > 8) {
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Invalid log level: " + value);
                }
                throw new SDMPreferencesException("Invalid log level");
            }
            // The level is applied as soon as it passes, before a setter commits it, and
            // confirmPreference applies a stored level the same way. The guard that follows reads
            // the new value, so the checked message appears only if the new level is 3 or less.
            logLevel = (Integer) value;
            logger.setLogLevel(logLevel);
            if(logLevel <= 3){
                logger.d(SDMPREFERENCES, SDM_LOG_LEVEL + " checked");
            }
        }else{
            if(logLevel <= 3){
                logger.d(SDMPREFERENCES, "Exiting from method 'checkPreference'");
            }
        }
    }

    /**
     * Registers preference change listener.
     * 
     * @param key
     *            for which preference change listener is registered.
     * @param changeListener
     *            IPreferenceChangeListener implementation. This listener will notify when there are changes for the
     *            preference with specified key.
     */
    @Override
    public synchronized void registerPreferenceChangeListener(String key, ISDMPreferenceChangeListener changeListener) {
        // Synchronized with unregistering and with the snapshot in onSharedPreferenceChanged,
        // since all three touch the same listener table.
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'registerPreferenceChangeListener' with key: " + key);
        }
        if (changeListener == null) {
        	if(logLevel <= 6){
        		logger.e(SDMPREFERENCES, "Argument 'changeListener' must not be null.");
        	}
            throw new IllegalArgumentException("Argument 'changeListener' must not be null.");
        }
        if (key == null) {
        	if(logLevel <= 6){
        		logger.e(SDMPREFERENCES, "Argument 'key' must not be null.");
        	}
            throw new IllegalArgumentException("Argument 'key' must not be null.");
        }

        // Sets are created lazily on the first registration for a key. Registering the same
        // listener twice for one key adds nothing, because HashSet keeps one element per equals.
        Set<ISDMPreferenceChangeListener> changeListeners = preferenceChangeListeners.get(key);
        if (changeListeners == null) {
            changeListeners = new HashSet<ISDMPreferenceChangeListener>();
            preferenceChangeListeners.put(key, changeListeners);
        }

        changeListeners.add(changeListener);
        if(logLevel <= 4){
            logger.i(SDMPREFERENCES, "Preference change listener has been added for key: " + key);
        }
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Exiting from method 'registerPreferenceChangeListener'");
        }
    }

    /**
     * Unregisters preference change listener.
     * 
     * @param key
     *            for which preference change listener to remove.
     * @param changeListener
     *            IPreferenceChangeListener implementation to remove. This listener will notify when there are changes
     *            for the preference with specified key.
     */
    @Override
    public synchronized void unRegisterPreferenceChangeListener(String key, ISDMPreferenceChangeListener changeListener) {
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'runRegisterPreferenceChangeListener' with key: " + key);
        }
        if (changeListener == null) {
            if(logLevel <= 6){
                logger.e(SDMPREFERENCES, "Argument 'changeListener' must not be null.");
            }
            throw new IllegalArgumentException("Argument 'changeListener' must not be null.");
        }
        if (key == null) {
            if(logLevel <= 6){
                logger.e(SDMPREFERENCES, "Argument 'key' must not be null.");
            }
            throw new IllegalArgumentException("Argument 'key' must not be null.");
        }

        // An unknown key or an unregistered listener is ignored apart from debug output. An
        // emptied set stays in the table, which onSharedPreferenceChanged treats the same as no
        // set.
        Set<ISDMPreferenceChangeListener> changeListeners = preferenceChangeListeners.get(key);
        if (changeListeners != null) {
            boolean isRemoved = changeListeners.remove(changeListener);
            if(logLevel <= 4 && isRemoved){
                logger.i(SDMPREFERENCES, "Preference change listener has been removed for key: " + key);
            }else if(logLevel <= 3){
                logger.d(SDMPREFERENCES, "Preference change listener not found; could not be removed for key: " + key);
            }
            if(logLevel <= 3){
                logger.d(SDMPREFERENCES, "Exiting from method 'unRegisterPreferenceChangeListener'");
            }
        }
    }

    /**
     * Forwards shared preference change notification. Notifies registered change listeners for specific changed preference.
     * 
     * @param sharedPreferences
     * @param key
     * 
     * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Android calls this for each key written, including writes and removals made by this
        // class's own setters, resetPreference, removePreference and confirmPreference.
        if(logLevel <= 3){
            logger.d(SDMPREFERENCES, "Entering to method 'onSharedPreferenceChanged' with key: " + key);
        }
        // Runs before the listener lookup, so an invalid stored value is reverted even when no one
        // listens for the key.
        confirmPreference(key);

        Set<ISDMPreferenceChangeListener> changeListeners;
        // The set is copied under the same monitor as register and unregister. Listeners then run
        // outside the lock and can register or unregister during notification without disturbing
        // the loop.
        synchronized (this) {
            changeListeners = preferenceChangeListeners.get(key);
            if (changeListeners != null) {
                changeListeners = new HashSet<ISDMPreferenceChangeListener>(changeListeners);
            }
        }
        if (changeListeners == null || changeListeners.isEmpty()) {
            // no one is listening
            if(logLevel <= 3){
                logger.d(SDMPREFERENCES, "No preference change listener to notify for key: " + key);
            }
        } else {
            // Read again after the first validation, so listeners receive a value that passed the
            // check or the default that replaced it. For example, after
            // resetPreference(SDM_CACHE_CAPACITY) they receive 250. For a removed key without a
            // default, they receive null.
            Object value = confirmPreference(key);
            if(logLevel <= 3){
                logger.d(SDMPREFERENCES, "Preference changed outside to: " + key + " = " + value);
            }
            // Compares against a literal key name, ignoring case, and mirrors the value into the
            // cached level. checkPreference inside confirmPreference has already applied a valid
            // level to the logger.
            if("SDM_LOG_LEVEL".equalsIgnoreCase(key)){
                logLevel = (Integer)value;
            }
            
            if(logLevel <= 3){
                logger.d(SDMPREFERENCES, "Preference change listener notifications have been started for key: " + key);
            }
            // The try surrounds the whole loop, so the first listener that throws is logged and
            // the remaining listeners in the copy are not called. The order follows HashSet
            // iteration.
            try{
                for (ISDMPreferenceChangeListener listener : changeListeners) {
                    listener.onPreferenceChanged(key, value);
                }            
            }catch(Exception e){
                if(logLevel <= 6){
                    logger.e(SDMPREFERENCES, "Preference change listener for key '" + key + "' has thrown an exception ", e);
                }
            }
            if(logLevel <= 3){
                logger.d(SDMPREFERENCES, "Exiting from method 'onSharedPreferenceChanged'");
            }
        }
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmconfiguration.ISDMPreferences#removePreference(java.lang.String)
     */
    @Override
    public void removePreference(String key) throws SDMPreferencesException{
        // Deletes only custom keys: keys with a built-in default can only be reset, and a key that
        // was never stored is an error. The empty string is rejected along with null. Logging in
        // this method is not gated by logLevel.
        if(key == null || "".equals(key)){
            logger.e(SDMPREFERENCES, "No such key");
            throw new IllegalArgumentException();
        }
        if(defaultPreferences.containsKey(key)){
            logger.e(SDMPREFERENCES, "This preferences can not be deleted");
            throw new SDMPreferencesException("This preferences can not be deleted");
        }
        // Unlike resetPreference, removing an absent key is reported as an error instead of being
        // ignored.
        if(!sharedPreferences.contains(key)){
            logger.e(SDMPREFERENCES, "No such preferences exists");
            throw new SDMPreferencesException("No such preferences exists");
        }
        // The commit triggers onSharedPreferenceChanged. With no stored value and no default left,
        // listeners for this key receive null.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }
}
