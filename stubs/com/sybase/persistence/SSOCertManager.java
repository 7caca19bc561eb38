// Stand-in for the SUP persistence library's certificate manager.
package com.sybase.persistence;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

/**
 * Imports a user certificate blob (a PKCS#12 file) for certificate log-on. There is no device
 * certificate store and no Afaria server here.
 */
public class SSOCertManager {
	public static class CertInfo {
	}

	public static class CertBlobFromServerResult {
		public byte[] CertBlob;
	}

	/** Checks the password against the PKCS#12 file and returns the file's bytes. */
	public static byte[] importCertBlobFromFile(String path, String password, CertInfo info) throws SSOCertManagerException {
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				KeyStore.getInstance("PKCS12").load(in, password == null ? null : password.toCharArray());
			} finally {
				in.close();
			}
			return Files.readAllBytes(Paths.get(path));
		} catch (Exception e) {
			throw new SSOCertManagerException("Cannot import certificate from " + path + ": " + e.getMessage());
		}
	}

	public static byte[] importCertBlobFromStore(String storeID, String password, CertInfo info) throws SSOCertManagerException {
		throw new SSOCertManagerException("No certificate store on this device: " + storeID);
	}

	public static CertBlobFromServerResult importCertBlobFromServer(String commonName, String pin, CertInfo info) throws SSOCertManagerException {
		throw new SSOCertManagerException("No Afaria server to issue a certificate for " + commonName);
	}
}
