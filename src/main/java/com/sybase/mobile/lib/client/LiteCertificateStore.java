package com.sybase.mobile.lib.client;

import android.util.Base64;

import com.sybase.mobile.lib.log.LiteLogger;
import com.sybase.persistence.SSOCertManager;
import com.sybase.persistence.SSOCertManagerException;

/**
 * Imports certificates through SSOCertManager and returns them as base64 strings.
 */
public final class LiteCertificateStore {

    private static LiteCertificateStore liteCertificateStore = null;
    private static com.sybase.mobile.lib.log.LiteLogger log = new LiteLogger();

    private LiteCertificateStore() {

    }

    /**
     * The instance holds no state. The static methods can be used without it.
     */
    public static LiteCertificateStore getInstance() {
        if (liteCertificateStore == null) {
            liteCertificateStore = new LiteCertificateStore();
        }
        return liteCertificateStore;
    }

    /**
     * Static method which returns base64 signed certificate from filestore.
     *
     * @param StoreAlias     name of file store
     * @param PasswordFromUI user entered password to decrypt the file
     * @return base64 signed certificate from corresponding file store
     */

    public static String getSignedCertificateFromFile(String StoreAlias, String PasswordFromUI) {

        String signedCertificate = null;
        // certInfo is passed as null, and this local stays null after the call, so no certificate
        // details reach the caller.
        SSOCertManager.CertInfo certInfo = null;

        try {
            log.d(null, "Getting Certificate from file:" + StoreAlias);
            signedCertificate = Base64Tools.encode(SSOCertManager.importCertBlobFromFile(StoreAlias,
                    PasswordFromUI, certInfo));
        } catch (SSOCertManagerException e) {
            log.e(null, "Exception while getting a certificate from file", e);
        }
        return (signedCertificate);
    }

    /**
     * Method which returns base64 signed certificate from a certificate store.
     *
     * @param StoreID        ID of which store
     * @param PasswordFromUI user entered password to decrypt the file
     * @return base64 signed certificate from corresponding store
     */

    public String getSignedCertificateFromStore(String StoreID, String PasswordFromUI) {

        String signedCertificate = null;
        SSOCertManager.CertInfo certInfo = null;

        try {
            log.d(null, "Getting Certificate with ID:" + StoreID);
            signedCertificate = com.sybase.mobile.lib.client.Base64Tools.encode(
                    SSOCertManager.importCertBlobFromStore(StoreID, PasswordFromUI, certInfo));
        } catch (SSOCertManagerException e) {
            // As with the file variant, an error gives a null result.
            log.e(null, "Exception while getting certificate with ID", e);
        }
        return (signedCertificate);
    }

    /**
     * Unlike the file and store variants, this one rethrows SSOCertManagerException after logging
     * it.
     */
    public static String getSignedCertificateFromAfaria(String CN, String PIN) throws SSOCertManagerException {

        log.i(null, "Starting to get certificate from Afaria");

        try {
            SSOCertManager.CertBlobFromServerResult certBinary = SSOCertManager.importCertBlobFromServer(CN, PIN, null);
            log.i(null, "Encoding certificate binary as base64");
            byte[] certBlobFromServer = certBinary.CertBlob;
            // NO_WRAP produces a single line without line breaks.
            return Base64.encodeToString(certBlobFromServer, Base64.NO_WRAP);
        } catch (SSOCertManagerException smex) {
            log.e(null, "SSOCertManagerException while getting certificate from Afaria", smex);
            throw smex;
        }
    }

    /**
     * Holder that wraps an SSOCertManager.CertInfo.
     */
    public static final class ODPCertInfo {
        SSOCertManager.CertInfo certInfo;

        public ODPCertInfo(SSOCertManager.CertInfo info) {
            this.certInfo = info;
        }
    }
}
