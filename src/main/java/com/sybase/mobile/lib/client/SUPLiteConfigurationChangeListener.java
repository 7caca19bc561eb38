package com.sybase.mobile.lib.client;

/**
 * Implementations receive IDs such as the constants below. The value always arrives as a string,
 * even for integer properties.
 */
public interface SUPLiteConfigurationChangeListener {
	/*
	 * constants representing changeID  
	 */
	public static final int PROXY_APPLICATION_ENDPOINT  = 3000;
	public static final int PROXY_PUSH_ENDPOINT         = 3001;
	public static final int CUSTOMIZATION_RESOURCES     = 2903;
	/*
	 * method called when there is a config change
	 * @param changeID indicates which config property has changed
	 * @param changeValue has the actual string value of the changed config property as a string (converting from int if necessary)
	 */
	public void configurationHasChanged(int changeID, String changeValue);
}
