/*
 * Stand-in for the SDK's SSL socket factory, written from ConnectionFactory in this project: TLS
 * sockets that trust what the connectivity parameters' trust managers trust (the server
 * certificate set there, or the platform's store when none is set), with the host name checked.
 */
package com.sap.mobile.lib.sdmconnectivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TrustSAPSSLSocketFactory implements LayeredSocketFactory {

	private final SSLSocketFactory factory;

	public TrustSAPSSLSocketFactory(KeyStore keyStore, String keyStorePassword, ISDMRequestManager requestManager)
			throws GeneralSecurityException {
		KeyManager[] keyManagers = null;
		if (keyStore != null) {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, keyStorePassword == null ? null : keyStorePassword.toCharArray());
			keyManagers = kmf.getKeyManagers();
		}
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers, requestManager.getConnectivityParameters().getTrustManagers(), null);
		factory = context.getSocketFactory();
	}

	@Override
	public Socket createSocket() throws IOException {
		return new Socket();
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
			HttpParams params) throws IOException {
		Socket plain = (sock != null) ? sock : createSocket();
		if (localAddress != null || localPort > 0) {
			plain.bind(new InetSocketAddress(localAddress, localPort < 0 ? 0 : localPort));
		}
		plain.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
		plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		return createSocket(plain, host, port, true);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket ssl = (SSLSocket) factory.createSocket(socket, host, port, autoClose);
		SSLParameters sslParameters = ssl.getSSLParameters();
		sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
		ssl.setSSLParameters(sslParameters);
		ssl.startHandshake();
		return ssl;
	}

	@Override
	public boolean isSecure(Socket sock) {
		return sock instanceof SSLSocket;
	}
}
