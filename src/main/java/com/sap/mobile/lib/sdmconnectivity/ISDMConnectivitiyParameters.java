package com.sap.mobile.lib.sdmconnectivity;

import java.security.KeyStoreException;
import java.security.cert.Certificate;

import javax.net.ssl.TrustManager;

/**
 * SDM Connectivity interface that defines access methods for different connectivity parameters such as username,
 * password and server certificates.
 *
 */
public interface ISDMConnectivitiyParameters {
	
	/**
	 * Set the user name for the connectivity.
	 * @param aUserName The name identifier of the user to connect.
	 */
	void setUserName(String aUserName);
	
	/**
	 * Get the user name used by the connectivity.
	 * @return The name identifier of the user that is connecting to the network.
	 */
	String getUserName();
	
	/** 
	 * Set the user password for the connectivity.
	 * @param aPassword The password of the user. 
	 */
	void setUserPassword(String aPassword);

	/**
	 * Get the user password used by the connectivity.
	 * @return The password of the user that is connecting to the network.
	 */
	String getUserPassword();

	/**
	 * Set the base URL for the request.
	 * @param baseUrl The base url of the request. e.g. http://server.example:1302
	 */	
	void setBaseUrl(String baseUrl);

	/**
	 * Get the base URL of the request.
	 * @return The base url of the request.
	 */	
	String getBaseUrl();
	
	/**
	 * True if single sign should be used, false otherwise.
	 * @return A boolean flag indicating if single sign should used or not.
	 */
	@Deprecated
	boolean shouldUseSingleSignOn();

	/**
	 * Set the single sign usage setting.
	 * @param useSSO True if single sign should be used, false otherwise.
	 */
	@Deprecated
	void setUseSingleSignon(boolean useSSO);
	
	/**
	 * Get the language used for the connected.
	 * @return The language as a string. e.g. "EN" or "SW"
	 */
	String getLanguage();
	
	/**
	 * Set the language used for the connection.
	 * @param language The language as a string. e.g. "EN" or "SW"
	 */
	void setLanguage(String language);
	
	/**
	 * Get the trust managers used for the determining the authenticity of the server certificate.
	 * @return The TrustManager array that holds the list of trust managers. If null is returned, default trust manager behaviour is applied.
	 */
	TrustManager[] getTrustManagers();
	
	/**
	 * Set the server certificate for the connectivity.
	 * @param serverCertificate The server certificate.
	 * @exception KeyStoreException If the certificate cannot be stored.
	 */	
	@SuppressWarnings("deprecation")
	public void setServerCertificate(Certificate serverCertificate) throws KeyStoreException;

}
