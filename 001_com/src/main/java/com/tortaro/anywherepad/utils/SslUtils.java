/*
 * Builds TLS socket factories and applies them, together with a hostname verifier, to HTTPS
 * connections. With handleSSLFailure set, the factory uses the shared CertificateTrustManager;
 * otherwise the JSSE default trust managers apply. The remaining methods are the public entry
 * points for that manager's package-private switches and for TrustThreadRegistry.
 */
package com.tortaro.anywherepad.utils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SslUtils {

    private static final Logger logger = LoggerFactory.getLogger(SslUtils.class);
    /**
     * The generic "TLS" name leaves the enabled protocol versions to the JSSE provider.
     */
    private static final String PROTOCOL = "TLS";

    private SslUtils() {
    }

    private static SSLContext createSslContext() throws NoSuchAlgorithmException {
        return SSLContext.getInstance(PROTOCOL);
    }

    private static KeyManager[] createKeyManagers() {
        return new KeyManager[0];
    }

    private static SecureRandom createSecureRandom() {
        return new SecureRandom();
    }

    public static SSLSocketFactory createSocketFactory(boolean handleSSLFailure) throws KeyManagementException, NoSuchAlgorithmException {
        X509TrustManager trustManager = handleSSLFailure ? CertificateTrustManager.getInstance() : null;
        SSLContext sslcontext = SslUtils.createSslContext();
        // A null trust manager array makes SSLContext.init use the default trust manager factory.
        // Each call builds a new context, while certificate decisions stay in the singleton.
        sslcontext.init(
                SslUtils.createKeyManagers(),
                trustManager == null ? null : new X509TrustManager[]{trustManager},
                SslUtils.createSecureRandom());
        return sslcontext.getSocketFactory();
    }

    public static HostnameVerifier createHostnameVerifier() {
        return new DefaultHostnameVerifier();
    }

    public static void applySslSettings(HttpsURLConnection httpUrlConnection, boolean handleSSLFailure) {
        try {
            // The verifier is set first, so if the factory cannot be built the connection keeps
            // the verifier along with its previous socket factory; the error is only logged.
            httpUrlConnection.setHostnameVerifier(SslUtils.createHostnameVerifier());
            httpUrlConnection.setSSLSocketFactory(SslUtils.createSocketFactory(handleSSLFailure));
        } catch (Exception e) {
            logger.error("Error while adding a TrustManager to the httpURLConnection", e);
        }
    }

    public static void resetUntrustedCertificates() {
        logger.info("Resetting Untrusted SSL Certificates.");
        CertificateTrustManager.getInstance().clearRejectedCache();
    }

    public static void setCertificateChecking(boolean state) {
        logger.info("Setting checking of SSL Certificate to " + state);
        CertificateTrustManager.getInstance().setCheckEnabled(state);
    }

    /**
     * A registered thread may pass a previously refused chain once, which also clears the rejected
     * cache.
     */
    public static void registerThread(Thread thread) {
        TrustThreadRegistry.getInstance().register(thread);
    }
}
