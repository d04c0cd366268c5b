/*
 * Decides whether TLS certificate chains are trusted, through one shared X509TrustManager. While
 * checking is enabled, each check throws if any certificate was refused before. It then accepts on
 * a hit in memory or in the local database, then on the JDK default manager's approval, and
 * otherwise asks the user, naming the issuer's common name. Approval stores the chain in memory
 * and in the database; refusal fills the rejected cache. Both check methods are synchronized, so
 * prompts run one at a time and the trusted list is only touched under the instance lock.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.app.security.StoredCertificate;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manager dealing with checking certificates.
 * Will check the certificate first against a local database, then against the default local certificates and finally
 * it will ask the user if the certificate is to be trusted.
 */
public class CertificateTrustManager implements X509TrustManager {

    private static final Logger logger = LoggerFactory.getLogger(CertificateTrustManager.class);
    /**
     * Attribute key looked up in the map that parseDn builds from an issuer name.
     */
    private static final String commonNameKey = "CN";
    private static CertificateTrustManager instance;

    /**
     * First X509 manager from the JDK's default factory, or null when none is found;
     * validateWithDefaultManager catches the resulting exception and falls through to the user
     * prompt.
     */
    private final X509TrustManager defaultTrustManager;
    /**
     * Certificates known to be trusted, filled from database hits and user approvals and checked
     * before the database; lookups rely on StoredCertificate equality.
     */
    private final List<StoredCertificate> trustedChains;
    /**
     * Certificates from chains the user refused; emptied by clearRejectedCache.
     */
    private final ValueGate<Object> rejectedCache;

    /**
     * Off by default: until setCheckEnabled(true), both check methods return at once and every
     * chain is accepted.
     */
    private boolean checkEnabled = false;

    private CertificateTrustManager() {
        this.defaultTrustManager = findDefaultX509TrustManager();
        this.trustedChains = new ArrayList<>();
        rejectedCache = SynchronizedGates.synchronize(new HashCodeSet<>());
    }

    public synchronized static CertificateTrustManager getInstance() {
        if (CertificateTrustManager.instance == null) {
            CertificateTrustManager.instance = new CertificateTrustManager();
        }
        return CertificateTrustManager.instance;
    }

    /**
     * Package-private so TrustAllManager can share it; returns null when no X509 manager exists or
     * the factory failed.
     */
    static X509TrustManager findDefaultX509TrustManager() {
        for (final TrustManager trustManager : loadDefaultTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        logger.warn("No TrustManager was retrieved");
        return null;
    }

    private static TrustManager[] loadDefaultTrustManagers() {
        String algorithm = TrustManagerFactory.getDefaultAlgorithm();
        try {
            TrustManagerFactory tmFact = TrustManagerFactory.getInstance(algorithm);
            // A null KeyStore makes the factory fall back to the platform's default trust store.
            tmFact.init((KeyStore) null);
            return tmFact.getTrustManagers();
        } catch (Exception e) {
            logger.error("Error while creating TrustManagers for algorithm [" + algorithm + "]", e);
        }
        return new TrustManager[0];
    }


    @Override
    public synchronized void checkClientTrusted(X509Certificate[] certificateChain, String authType) throws CertificateException {
        if (!this.isCheckEnabled()) return;

        rejectIfPreviouslyRejected(certificateChain);
        if (isTrustedInLocalDb(certificateChain)) return;
        if (validateWithDefaultManager(certificateChain, authType, true)) return;
        verifyWithUser(certificateChain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return this.defaultTrustManager.getAcceptedIssuers();
    }

    /**
     * One cached certificate blocks the whole chain. A registered thread instead uses up its
     * registration, clears the entire rejected cache and returns, so the chain goes through the
     * normal checks again and may prompt the user a second time.
     */
    private void rejectIfPreviouslyRejected(X509Certificate[] chain) throws CertificateException {
        for (final X509Certificate certificate : chain) {
            if (!isCached(StoredCertificate.create(certificate))) {
                continue;
            }
            if (TrustThreadRegistry.getInstance().isCurrentThreadRegistered()) {
                //consume TrustThread
                TrustThreadRegistry.getInstance().unregisterCurrent();
            } else {
                throw new CertificateException("The given certificate chain has already been rejected before.");
            }
            //the certificate was previously rejected by the user
            //our TrustThread was consumed, no need to ask again
            clearRejectedCache();
            return;
        }
    }

    @Override
    public synchronized void checkServerTrusted(X509Certificate[] certificateChain, String authType) throws CertificateException {
        if (!this.isCheckEnabled()) return;

        rejectIfPreviouslyRejected(certificateChain);
        if (isTrustedInLocalDb(certificateChain)) return;
        if (validateWithDefaultManager(certificateChain, authType, false)) return;
        verifyWithUser(certificateChain, authType);
    }

    /**
     * Turns a default-manager rejection into false. A CertificateException is logged by message
     * only; anything else, such as a missing default manager, is logged with its stack trace.
     */
    private boolean validateWithDefaultManager(X509Certificate[] chain, String authType, boolean isClient) {
        try {
            checkWithDefaultManager(chain, authType, isClient);
            return true;
        } catch (CertificateException e) {
            logger.error("Trust Check error. isClient = [" + isClient + "], AuthorizationType = [" + authType + "], ErrorMessage = [" + e.getMessage() + "]");
        } catch (Exception e) {
            logger.error("Trust Check error. isClient = [" + isClient + "], AuthorizationType = [" + authType + "]", e);
        }
        return false;

    }

    private void checkWithDefaultManager(X509Certificate[] chain, String authType, boolean isClient) throws CertificateException {
        if (isClient) {
            this.defaultTrustManager.checkClientTrusted(chain, authType);
            return;
        }
        this.defaultTrustManager.checkServerTrusted(chain, authType);
    }

    private boolean isTrustedInLocalDb(X509Certificate[] chain) {
        // The connection is closed by try-with-resources; an SQL failure counts as not trusted, so
        // the chain moves on to the default manager and then the prompt.
        try (Connection conn = Database.getConnection(true)) {

            if (this.isAnyCertificateStored(conn, chain)) return true;

        } catch (SQLException e) {
            logger.error("Error while checking from local if a Certificate Chain is to be trusted", e);
        }
        return false;
    }

    /**
     * A single known certificate anywhere in the chain trusts the whole chain; each certificate is
     * looked up in memory before the database.
     */
    private boolean isAnyCertificateStored(Connection conn, X509Certificate[] chain) {

        for (final X509Certificate certificate : chain) {

            StoredCertificate storedCert = StoredCertificate.create(certificate);
            if (this.trustedChains.contains(storedCert)) return true;

            if (this.isCertificateStored(conn, storedCert)) return true;
        }
        return false;
    }

    /**
     * A database hit is copied into trustedChains so later checks skip the database; the memory
     * lookup ran first, so no duplicate is added here.
     */
    private boolean isCertificateStored(Connection conn, StoredCertificate storedCertificate) {
        if (!storedCertificate.isUploaded(conn)) return false;
        this.trustedChains.add(storedCertificate);
        return true;
    }

    /**
     * Refusal marks every certificate as rejected, removes the current thread's registration so it
     * gets no further pass, and then throws.
     */
    private void verifyWithUser(X509Certificate[] certChain, String authType) throws CertificateException {
        boolean result = this.askUserToTrust(this.getIssuerCommonName(certChain));
        if (!result) {
            markRejected(certChain);
            TrustThreadRegistry.getInstance().unregisterCurrent();
            throw new CertificateException("The given certificateChain of type [" + authType + "] was not trusted by the user.");
        }
        // Approval remembers every certificate of the chain, so a later chain sharing any one of
        // them passes the local check without a prompt.
        this.rememberCertificates(certChain);
    }

    private void rememberCertificates(X509Certificate[] certChain) {
        List<StoredCertificate> storedCertificates = new ArrayList<>();
        Arrays.stream(certChain).forEach(x -> {
            StoredCertificate cert = StoredCertificate.create(x);
            this.trustedChains.add(cert);
            storedCertificates.add(cert);
        });

        this.storeChainLocally(storedCertificates);
    }

    /**
     * Nothing is written for a null or empty list; a database error is logged and not rethrown, so
     * the approval still holds in memory for this run.
     */
    private void storeChainLocally(List<StoredCertificate> certificateChain) {
        if (certificateChain == null || certificateChain.isEmpty()) return;
        Database.withConnection((SqlAction) connection -> certificateChain.forEach(certificate -> certificate.upload(connection)),
                e -> logger.error("Error while storing a Certificate Chain locally", e));
    }

    private boolean askUserToTrust(String issuer) {
        return SwtUtils.askChoice(MessageKey.SSL_CERTIFY_TITLE, new com.tortaro.richtext.BareText(MessageKey.SSL_CERTIFY_MESSAGE.format(issuer)),
                UiText.GEN_BUTTON_CONTINUE, UiText.BUTTON_CANCEL, true);
    }

    /**
     * Walks the chain in order and returns the CN of the first issuer name that has a non-blank
     * one, or an empty string when none does.
     */
    private String getIssuerCommonName(X509Certificate[] chain) {
        String commonName;
        for (final X509Certificate certificate : chain) {
            String issuer = certificate.getIssuerDN().getName();
            if (StringUtils.isBlank(issuer)) continue;
            commonName = this.parseDn(issuer).get(commonNameKey);
            if (StringUtils.isNotBlank(commonName)) return commonName;
        }
        return "";
    }

    /**
     * Splits on ", " and then on "=", keeping only parts with exactly one "=": "CN=Root, O=Org"
     * gives CN and O entries, while "CN=A,O=B" written without the space has a second "=" and is
     * dropped.
     */
    private Map<String, String> parseDn(String dn) {
        Map<String, String> map = new HashMap<>();

        String[] tokens = dn.split(", ");
        for (final String s : tokens) {
            String[] keyValue = s.split("=");
            if (keyValue.length == 2) {
                map.put(keyValue[0], keyValue[1]);
            }
        }

        return map;
    }

    private void markRejected(final X509Certificate[] chain) {
        Arrays.stream(chain).forEach(x -> this.cacheRejected(StoredCertificate.create(x)));
    }

    private boolean isCached(Object o) {
        if (!rejectedCache.offer(o)) {
            return false;
        }
        rejectedCache.update(o);
        return true;
    }

    private void cacheRejected(Object entry) {
        rejectedCache.update(entry);
    }

    private boolean isCheckEnabled() {
        return checkEnabled;
    }

    void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }

    /**
     * Called by the registered-thread pass and by SslUtils.resetUntrustedCertificates, after which
     * previously refused chains are judged again.
     */
    void clearRejectedCache() {
        this.rejectedCache.clear();
    }
}
