package com.sap.mobile.lib.sdmuicomponents;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.SDMLogger;

/**
 * Checkbox preference whose checked state is taken from SDMPreferences when the key is stored
 * there.
 */
public class BooleanPreference extends CheckBoxPreference {
	/** Constructor
	 * @param context the app context
	 */
	public BooleanPreference(Context context) {
		super(context);
	}

	/** Constructor
	 * @param context the app context
	 * @param attrs the bundle of attributes
	 */
	public BooleanPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/** Constructor
	 * @param context the app context
	 * @param attrs the bundle of attributes
	 * @param defStyle defStyle
	 */
	public BooleanPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Initializes the checked state from SDMPreferences, if the key is stored there.
	 */
	@Override
	protected View onCreateView(ViewGroup parent) {
		// Null means the key is not in SDMPreferences. The checked state then stays as the
		// framework set it.
		Boolean defaultValue = null;
		String key = this.getKey();
		ISDMPreferences pref = new SDMPreferences(this.getContext(), new SDMLogger());
		if(pref.containsPreference(key)) {
			try {
				defaultValue = pref.getBooleanPreference(key);
			} catch (SDMPreferencesException e) {
				// A stored value that cannot be read as a boolean unchecks the box.
				defaultValue = false;
			}
		}
		if(defaultValue != null) {
			setChecked(defaultValue);
		}
		return super.onCreateView(parent);
	}
}
