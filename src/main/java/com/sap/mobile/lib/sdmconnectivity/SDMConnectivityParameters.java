package com.sap.mobile.lib.sdmconnectivity;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Connectivity parameter class which holds the parameters required for connecting to a network.
 * This class also supports setting a server certificate.
 * 
 */
public class SDMConnectivityParameters implements ISDMConnectivitiyParameters {
	private String userName;
	private String userPassword;
	private String baseUrl;
	/**
	 * Language starts as "en"; the other fields start null until set.
	 */
	private String language = "en";
	/**
	 * Null until a certificate is set; per the interface, null means the default trust manager
	 * behaviour.
	 */
	private TrustManager[] trustManagers = null;
	
	public SDMConnectivityParameters() {
		
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmconnectivity.ISDMConnectivitiyParameters#setUserName(java.lang.String)
	 */
	@Override
	public void setUserName(String aUserName) {
		this.userName = aUserName;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmconnectivity.ISDMConnectivitiyParameters#getUserName()
	 */
	@Override
	public String getUserName() {
		return this.userName;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmconnectivity.ISDMConnectivitiyParameters#setUserPassword(java.lang.String)
	 */
	@Override
	public void setUserPassword(String aPassword) {
		this.userPassword = aPassword;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmconnectivity.ISDMConnectivitiyParameters#getUserPassword()
	 */
	@Override
	public String getUserPassword() {
		return this.userPassword;
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmconnectivity.ISDMConnectivitiyParameters#setBaseUrl(java.lang.String)
	 */
	@Override
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmconnectivity.ISDMConnectivitiyParameters#getBaseUrl()
	 */
	@Override
	public String getBaseUrl() {
		return this.baseUrl;
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmconnectivity.ISDMConnectivitiyParameters#setUseSingleSignon(boolean)
	 */
	@Override
	@Deprecated
	public void setUseSingleSignon(boolean useSSO) {
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmconnectivity.ISDMConnectivitiyParameters#shouldUseSingleSignOn()
	 */
	@Override
	@Deprecated
	public boolean shouldUseSingleSignOn() {
		// Single sign-on is always reported off; the setter above stores nothing.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmconnectivity.ISDMConnectivitiyParameters#getLanguage()
	 */
	@Override
	public String getLanguage() {
		return this.language;
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmconnectivity.ISDMConnectivitiyParameters#setLanguage(java.lang.String)
	 */
	@Override
	public void setLanguage(String language) {
		this.language = language;
	}
	
	/*
	 * @see com.sap.mobile.lib.sdmconnectivity.ISDMConnectivitiyParameters#setServerCertificate(java.security.cert.Certificate)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setServerCertificate(Certificate serverCertificate) throws KeyStoreException {
		
		// Install a custom certificate store for a trust manager on the server.
		if(serverCertificate != null)
		{
			// A null certificate leaves the current trust managers unchanged.
			try {
				// The certificate store is in BKS.
				String password = new String("KEYSTORE_PASSWORD");
				char[] pwd = password.toCharArray();

				// Builds a new, empty BKS store on every call, so only the latest certificate is
				// trusted and earlier ones are dropped.
				KeyStore keyS = KeyStore.Builder.newInstance("BKS",
						null,
						new KeyStore.PasswordProtection(pwd)).getKeyStore();

				keyS.setCertificateEntry("serverc", serverCertificate);
				
				TrustManagerFactory tmf;

				tmf = TrustManagerFactory.getInstance("X509");			

				// Only NoSuchAlgorithmException is caught, leaving trustManagers as before.
				// KeyStoreException from the store goes to the caller.
				tmf.init(keyS);
				trustManagers = tmf.getTrustManagers();

			} catch (NoSuchAlgorithmException e) {	
			}
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmconnectivity.ISDMConnectivitiyParameters#getTrustManagers()
	 */
	@Override
	public final TrustManager[] getTrustManagers() {
		return this.trustManagers;
	}
}
