package com.sap.mobile.lib.sdmuicomponents;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.SDMLogger;

/**
 * {@link StringPreference} Edit text preference whose text is initialized from
 * the value stored in SDMPreferences.
 * 
 * 
 */
public class StringPreference extends EditTextPreference {

    /**
     * Constructor with super context
     * 
     * @param context ActivityContext
     */
    public StringPreference(Context context) {
        super(context);
    }

    /**
     * Constructor with Android defaults
     * 
     * @param context ActivityContext
     * @param attrs XML Attributes
     */
    public StringPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor with Android defaults
     * 
     * @param context ActivityContext
     * @param attrs XML Attributes
     * @param defStyle Default Style
     */
    public StringPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Initializes the text from SDMPreferences, if the key is stored there.
     */
    @Override
    protected View onCreateDialogView() {
        // Null means the key is not in SDMPreferences, so the text set by the framework is kept.
        String defaultValue = null;
        String key = this.getKey();
    	ISDMPreferences pref = new SDMPreferences(this.getContext(), new SDMLogger());
        if(pref.containsPreference(key)) {
	        // If the read fails, the text is cleared rather than keeping the earlier one.
	        defaultValue = "";
	        try {
				defaultValue = pref.getStringPreference(key);
			} catch (SDMPreferencesException e) {
			}
        }
        if(defaultValue != null) {
        	setText(defaultValue);
        }
        // Called after setText so the dialog's edit field is built with the SDMPreferences value.
        return super.onCreateDialogView();
    }
}
