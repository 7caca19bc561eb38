/*
 * Dialog preference that edits an int in a single-line digits-only field added to the dialog. On
 * opening, the field shows the default SharedPreferences value for the key. When that is absent it
 * falls back to the SDMPreferences value if the key exists there, and otherwise to the XML
 * android:defaultValue (0 when not given). A confirmed dialog parses the text and stores it back
 * into the default SharedPreferences, and text that does not parse is dropped.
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

public class IntegerPreference extends DialogPreference {
	protected ViewGroup layout;
	protected int defaultValue;
	protected EditText et;
	protected Context mContext;
	protected SharedPreferences sh;

	// Called by the framework when inflating from XML.
	public IntegerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
		mContext = context;
		sh = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	// The dialog opens, add a numeric edit field to it.
	@Override
	protected View onCreateDialogView() {
		int layoutID = this.getDialogLayoutResource();
		// With no dialog layout resource a padded vertical LinearLayout holds the field; otherwise
		// the inflated root must be a ViewGroup.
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
		// The no-argument listener allows digits only, with no sign and no decimal point, so only
		// non-negative whole numbers can be typed.
		filters[0] = new DigitsKeyListener();
		et.setFilters(filters); 
		String key = getKey();
		ISDMPreferences pref = new SDMPreferences(mContext, new SDMLogger());
		int initValue;
		if(pref.containsPreference(key)) {
			initValue = 0;
			try {
				// SharedPreferences wins over SDMPreferences: stored 7 there and 3 in
				// SDMPreferences shows "7". If the SDMPreferences read fails, the field shows 0.
				initValue = sh.getInt(key, pref.getIntPreference(key));
			} catch (SDMPreferencesException e) {
			}
		} else {
			// Neither store has the key here, so the XML default is shown.
			initValue = sh.getInt(key, defaultValue);
		}
		et.setText(new Integer(initValue).toString());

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
				// Digits beyond int range, e.g. "3000000000", or empty text throw
				// NumberFormatException, and the return skips the commit.
				editor.putInt(this.getKey(), Integer.parseInt(et.getText().toString()));
			} catch (NumberFormatException e) {
				return;
			}
			editor.commit();
	    }
	}
}
