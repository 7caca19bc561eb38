/*
 * Dialog preference that edits a long in a single-line digits-only field. The XML
 * android:defaultValue is read as raw text and parsed, and it stays null when it is missing or not
 * a number. On opening, the field shows the default SharedPreferences value for the key. When that
 * is absent it falls back to the SDMPreferences value if the key exists there, otherwise to the
 * XML default, and finally to 0. A confirmed dialog writes the parsed text back to the default
 * SharedPreferences, and unparseable text is discarded.
 */
package com.sap.mobile.lib.sdmuicomponents;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.SDMLogger;

public class LongPreference extends DialogPreference {
    protected ViewGroup layout;
    protected EditText et;
    protected Context mContext;
    protected SharedPreferences sh;
    /**
     * Null stands for "no usable XML default"; every read maps it to 0L.
     */
    protected Long defaultValue = null;

    // Called by the framework when inflating from XML.
    public LongPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returns null when the attribute is absent; Long.parseLong(null) then throws
        // NumberFormatException, which the catch below turns into a null default.
        String defValueStr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "defaultValue");
        try {
            this.defaultValue = Long.parseLong(defValueStr);
        } catch(NumberFormatException nfe) {
            this.defaultValue = null;
        }
        mContext = context;
        sh = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    // The dialog opens, add a numeric edit field to it.
    @Override
    protected View onCreateDialogView() {
        int layoutID = this.getDialogLayoutResource();
        // Without a dialog layout resource a padded vertical LinearLayout is built; otherwise the
        // inflated root must be a ViewGroup.
        if (layoutID == 0) {
            layout = new LinearLayout(mContext);
            ((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(10, 10, 10, 10);
        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            layout = (ViewGroup) inflater.inflate(layoutID, null);
        }

        et = new EditText(mContext);
        et.setSingleLine(true);
        et.setSelectAllOnFocus(true);
        InputFilter[] filters = new InputFilter[1];
        // Digits only, with no sign or decimal point, so only non-negative whole numbers can be
        // typed.
        filters[0] = new DigitsKeyListener();
        et.setFilters(filters); 
        String key = getKey();
        ISDMPreferences pref = new SDMPreferences(mContext, new SDMLogger());
        // no default value in the XML leaves defaultValue null
        Long initValue = sh.getLong(key, defaultValue == null ? 0L : defaultValue);
        if(pref.containsPreference(key)) {
            try {
                // The SDMPreferences value only fills in when SharedPreferences has no entry for
                // the key.
                initValue = sh.getLong(key, pref.getLongPreference(key));
                
            } catch (SDMPreferencesException e) {
                // A failed SDMPreferences read shows 0, not the XML default.
                initValue = 0L;
            }
        } else {
            // Without an SDMPreferences entry, a stored SharedPreferences value still takes
            // precedence over the XML default, or 0 when none was given.
            initValue = sh.getLong(key, defaultValue == null ? 0L : defaultValue);
        }
        // initValue is a boxed Long but is never null here, because every branch assigns a
        // concrete number.
        et.setText(new Long(initValue).toString());

        layout.addView(et);
        return layout;
    }
    
    /**
     * Stores the entered value when the dialog is confirmed.
     */
    @Override
    protected void onDialogClosed (boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if(positiveResult) {
            SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor editor = sh.edit();
            try {
                // Twenty digits, e.g. "99999999999999999999", exceed the long range and throw
                // NumberFormatException, so the return skips the commit.
                editor.putLong(this.getKey(), Long.parseLong(et.getText().toString()));
            } catch (NumberFormatException e) {
                return;
            }
            editor.commit();
            }
    }
}
