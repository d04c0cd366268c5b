/*
 * Passes every trust check and the accepted-issuer list straight to the JDK default X509 trust
 * manager, with no database, rejected cache or user prompt involved.
 */
package com.tortaro.anywherepad.utils;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts the certificates that the JVM's default trust store trusts (javax.net.ssl.trustStore, else the JDK's).
 */
class TrustAllManager implements X509TrustManager {
    /**
     * Looked up once per instance through CertificateTrustManager; it is null when no default
     * manager is found.
     */
    private final X509TrustManager defaultTrustManager = CertificateTrustManager.findDefaultX509TrustManager();

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }
}
