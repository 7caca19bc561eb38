/*
 * Stand-in for the SDK's preference change listener, written from its callers in this project.
 */
package com.sap.mobile.lib.sdmconfiguration;

public interface ISDMPreferenceChangeListener {

	public void onPreferenceChanged(String key, Object newValue);
}
