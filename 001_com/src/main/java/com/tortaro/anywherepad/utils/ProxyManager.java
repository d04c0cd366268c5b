/*
 * Keeps the application's proxy state in static fields. These hold a cached ProxySettings record,
 * the HTTP, HTTPS and SOCKS Proxy objects built from it, a no-proxy host string, and the
 * ProxyAuthenticator set as the JVM default Authenticator. Getters load the settings on first use
 * and build each value then. reloadProxySettings and applyProxySettings clear everything and
 * rebuild it; applyProxySettings first saves the given record under id -1. saveSystemProxySettings
 * seeds a default record once from the proxies the system selector reports.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.ProxySettings;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.AbstractHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.net.www.protocol.http.AuthCacheImpl;
import sun.net.www.protocol.http.AuthCacheValue;

public class ProxyManager {

    private static final Logger logger = LoggerFactory.getLogger(ProxyManager.class);

    /**
     * Filled from the settings' PAC URL by initNoProxyHosts; null means not yet initialised.
     */
    private static String noProxyHosts = null;
    /**
     * Null means not built yet; once built, a disabled proxy is stored as Proxy.NO_PROXY, so the
     * init methods skip it until a reload clears it.
     */
    private static Proxy httpProxy = null;
    private static Proxy SocksProxy = null;
    private static Proxy httpsProxy = null;

    /**
     * Cached settings record; null forces the next access to load it from the database.
     */
    private static ProxySettings proxySettings = null;
    /**
     * The authenticator last set as JVM default by configureAuthentication, or null when no loaded
     * configuration needs credentials.
     */
    private static ProxyAuthenticator authenticator = null;

    private ProxyManager() {

    }

    /**
     * Loads only when nothing is cached, so callers must null the cache first to force a fresh
     * read.
     */
    private static void loadProxySettings() {
        if (proxySettings == null) {
            int proxyRecId = 1;
            try {
                // Any failure reading the session's record id, such as when no session exists,
                // keeps record 1.
                proxyRecId = AppContext.getCurrentSession().getProxyRecId();
            }
            catch (Exception ex) {
                // keep the default record id
            }
            proxySettings = ProxySettings.loadById(proxyRecId);
            logger.debug("ProxyEnabled? "
                + proxySettings.isProxyEnabled());
        }
    }

    /**
     * Does nothing unless the cache is null, which is why applyProxySettings clears it before
     * calling.
     */
    private static void saveProxySettings(ProxySettings proxySettings) {
        if (ProxyManager.proxySettings == null) {
            int currentRecId = proxySettings.getRecId();
            try {
                // Saving under id -1 keeps the user's applied settings in a separate record; the
                // finally block restores the caller's id so the passed object keeps its own id.
                proxySettings.setRecId(-1);
                try (Connection conn = Database.getConnection(false)) {
                    try {
                        proxySettings.save(conn);
                        conn.commit();
                    }
                    catch (Exception e) {
                        conn.rollback();
                        // Rolls back this transaction before rethrowing, so a failed save leaves
                        // nothing partly written.
                        throw e;
                    }
                }
            }
            catch (SQLException e) {
                // An SQLException is only logged; the cache below is still reloaded from record
                // -1, even if that save failed.
                logger.error(e.getMessage(), e);
            }
            finally {
                proxySettings.setRecId(currentRecId);
            }
            ProxyManager.proxySettings = ProxySettings.loadById(-1);
            logger.debug("ProxyEnabled? "
                + ProxyManager.proxySettings.isProxyEnabled());
        }
    }

    /**
     * Writes a default record only when none exists yet, so the operating system's proxies are
     * captured once and later user edits are kept. Every exception is rolled back and logged,
     * never thrown to the caller.
     */
    public static void saveSystemProxySettings() {
        try {
            try (Connection conn = Database.getConnection(false)) {
                try {
                    if (!ProxySettings.hasDefaultRecord(conn)) {
                        // let the default selector report the system proxies
                        setUseSystemProxies(true);
                        try {

                        ProxySettings proxySettings = ProxySettings
                            .loadOrCreate(conn, 1);
                        // The "socket" scheme asks the selector for a SOCKS proxy; the host part
                        // does not matter, since only the proxy chosen for each scheme is read.
                        InetSocketAddress socksAddress = findProxyAddress("socket://0.0.0.0");
                        if (socksAddress != null) {
                            proxySettings
                                .setValue("SOCKS_ENABLED", TableRecord.TRUE_VALUE);
                            proxySettings.setValue("SOCKS_URL",
                                socksAddress.getHostName());
                            proxySettings
                                .setValue("SOCKS_PORT",
                                    socksAddress.getPort());
                        }

                        InetSocketAddress httpAddress = findProxyAddress("http://0.0.0.0");
                        if (httpAddress != null) {
                            proxySettings.setValue("HTTP_ENABLED",
                                TableRecord.TRUE_VALUE);
                            proxySettings.setValue("HTTP_URL",
                                httpAddress.getHostName());
                            proxySettings.setValue("HTTP_PORT",
                                httpAddress.getPort());
                        }

                        InetSocketAddress httpsAddress = findProxyAddress("https://0.0.0.0");
                        if (httpsAddress != null) {
                            proxySettings
                                .setValue("HTTPS_ENABLED",
                                    TableRecord.TRUE_VALUE);
                            proxySettings.setValue("HTTPS_URL",
                                httpsAddress.getHostName());
                            proxySettings.setValue("HTTPS_PORT",
                                httpsAddress.getPort());
                        }

                        // Saves all three protocol results in one commit; a protocol with no
                        // reported proxy leaves its columns untouched.
                        proxySettings.save(conn);
                        conn.commit();
                        }
                        finally {
                            // finally set back the use system proxy back to false
                            setUseSystemProxies(false);
                            // Removes the JVM-wide default ProxySelector after probing, together
                            // with resetting the system-proxies property.
                            ProxySelector.setDefault(null);
                        }
                    }
                }
                catch (Exception e) {
                    conn.rollback();
                    throw e;
                }
            }
        }
        catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * SneakyThrows lets URISyntaxException escape unchecked. Returns the first proxy that has an
     * address; a DIRECT entry has a null address, so a list holding only DIRECT gives null.
     */
    @SneakyThrows
    private static InetSocketAddress findProxyAddress(String url) {
        List<Proxy> proxyList = ProxySelector.getDefault().select(
            new URI(url));
        if (proxyList != null) {
            for (Proxy p : proxyList) {
                InetSocketAddress addr = (InetSocketAddress) (p.address());
                if (addr != null) {
                    logger.debug("[init]" + p.type() + " url: "
                        + addr.getHostName() + ":" + addr.getPort());
                    return addr;
                }
            }
        }
        return null;
    }

    public static void setUseSystemProxies(boolean value) {
        if (value) {
            // Sets a JVM-wide property, so it affects every user of the default networking stack
            // in the process.
            System.setProperty("java.net.useSystemProxies", "true");
        }
        else {
            System.setProperty("java.net.useSystemProxies", "false");
        }
    }

    /*
     * after updating the proxy settings use this method to reload all
     * configuration
     */
    public static void reloadProxySettings() {
        // Clearing is required because each init method builds its value only when that value is
        // null.
        noProxyHosts = null;
        httpProxy = httpsProxy = SocksProxy = null;
        ProxyManager.proxySettings = null;
        loadProxySettings();

        initHttpProxy(proxySettings);
        initHttpsProxy(proxySettings);
        initSocksProxy(proxySettings);
        initNoProxyHosts(proxySettings);

        // Runs last because configureAuthentication reads the freshly loaded settings.
        configureAuthentication();
    }

    public static void applyProxySettings(ProxySettings proxySettings) {
        noProxyHosts = null;
        httpProxy = httpsProxy = SocksProxy = null;
        ProxyManager.proxySettings = null;

        // The proxies below are built from the record reloaded from id -1, not from the argument
        // itself.
        saveProxySettings(proxySettings);

        initHttpProxy(ProxyManager.proxySettings);
        initHttpsProxy(ProxyManager.proxySettings);
        initSocksProxy(ProxyManager.proxySettings);
        initNoProxyHosts(ProxyManager.proxySettings);

        configureAuthentication();
    }

    /**
     * Builds the HTTP proxy on first use; the result is null only when no settings could be
     * loaded.
     */
    public static Proxy getHttpProxy() {
        if (httpProxy == null) {
            logger.debug("No default HTTP proxy yet.");
            loadProxySettings();
            initHttpProxy(proxySettings);
        }
        else {
            if (logger.isDebugEnabled()) {
                logger.debug("Default HTTP proxy: " + httpProxy.address());
            }
        }
        return httpProxy;
    }

    public static void initHttpProxy(ProxySettings proxySettings) {
        if (httpProxy == null) {
            httpProxy = createHttpProxy(proxySettings);
        }
    }

    /**
     * Returns null for null settings. It returns NO_PROXY when the proxy is disabled, HTTP is
     * disabled or the URL is blank. Otherwise it returns an HTTP proxy; for example, url
     * "proxy.local" with port 8080 gives HTTP @ proxy.local:8080.
     */
    public static Proxy createHttpProxy(ProxySettings proxySettings) {
        Proxy httpProxy = null;
        if (proxySettings != null) {
            String url = proxySettings.getHttpUrl();
            if (proxySettings.isProxyEnabled()
                && proxySettings.isHttpEnabled()
                && !StringUtils.isBlank(url)) {
                int port = proxySettings.getHttpPort();

                logger.debug("HTTP proxy: " + url + ":" + port);
                logger.debug("HTTP AuthEnabled:"
                    + proxySettings.isAuthEnabled());
                // The address is created unresolved, so no DNS lookup happens here; a port outside
                // 0 to 65535 makes createUnresolved throw IllegalArgumentException.
                InetSocketAddress proxyAddress = InetSocketAddress
                    .createUnresolved(url, port);
                httpProxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
            }
            else {
                logger.debug("HTTP No Proxy");
                httpProxy = Proxy.NO_PROXY;
            }

        }
        return httpProxy;
    }

    public static Proxy getSocksProxy() {
        if (SocksProxy == null) {
            loadProxySettings();
            initSocksProxy(proxySettings);
        }
        return SocksProxy;
    }

    /**
     * Unlike the HTTP and HTTPS builders, null settings leave the SOCKS proxy null instead of
     * storing a value.
     */
    public static void initSocksProxy(ProxySettings proxySettings) {
        if (SocksProxy == null && proxySettings != null) {
            String socksUrl = proxySettings.getSocksUrl();
            if (proxySettings.isProxyEnabled()
                && proxySettings.isSocksEnabled()
                && !StringUtils.isBlank(socksUrl)) {
                int socksPort = proxySettings.getSocksPort();
                logger.debug("SOCKS proxy: " + socksUrl + ":" + socksPort);
                InetSocketAddress proxyAddress = InetSocketAddress
                    .createUnresolved(socksUrl, socksPort);
                SocksProxy = new Proxy(Proxy.Type.SOCKS, proxyAddress);
            }
            else {
                logger.debug("SOCKS No Proxy");
                SocksProxy = Proxy.NO_PROXY;
            }
        }
    }

    public static Proxy getHttpsProxy() {
        if (httpsProxy == null) {
            logger.debug("No default HTTPS proxy yet.");
            loadProxySettings();
            initHttpsProxy(proxySettings);
        }
        else {
            if (logger.isDebugEnabled()) {
                logger.debug("Default HTTPS proxy: " + httpsProxy.address());
            }
        }
        return httpsProxy;
    }

    public static ProxySettings getProxySettings() {
        return proxySettings;
    }

    public static void initHttpsProxy(ProxySettings proxySettings) {
        if (httpsProxy == null) {
            httpsProxy = createHttpsProxy(proxySettings);
        }
    }

    /**
     * Same rules as createHttpProxy, but it reads the HTTPS URL, port and flags.
     */
    public static Proxy createHttpsProxy(ProxySettings proxySettings) {
        Proxy httpsProxy = null;
        if (proxySettings != null) {
            String url = proxySettings.getHttpsUrl();
            if (proxySettings.isProxyEnabled()
                && proxySettings.isHttpsEnabled()
                && !StringUtils.isBlank(url)) {
                int port = proxySettings.getHttpsPort();

                logger.debug("HTTPS proxy: " + url + ":" + port);
                logger.debug("HTTPS AuthEnabled:"
                    + proxySettings.isHttpsAuthEnabled());
                InetSocketAddress proxyAddress = InetSocketAddress
                    .createUnresolved(url, port);
                // Proxy.Type has only DIRECT, HTTP and SOCKS, so the HTTPS proxy is stored with
                // the HTTP type.
                httpsProxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
            }
            else {
                logger.debug("HTTPS No Proxy");
                httpsProxy = Proxy.NO_PROXY;
            }
        }
        return httpsProxy;
    }

    /**
     * Returns the settings' isWpadPacEnabled flag, and false when no settings are cached.
     */
    public static boolean isHttpAuthEnabled() {
        if (proxySettings != null) {
            return proxySettings.isWpadPacEnabled();
        }

        return false;
    }

    /**
     * Returns the settings' isPacScriptEnabled flag, and false when no settings are cached.
     */
    public static boolean isHttpsAuthEnabled() {
        if (proxySettings != null) {
            return proxySettings.isPacScriptEnabled();
        }

        return false;
    }

    /**
     * Returns the settings' isDefaultOsSettingsEnabled flag, and false when no settings are
     * cached.
     */
    public static boolean isSocksAuthEnabled() {
        if (proxySettings != null) {
            return proxySettings.isDefaultOsSettingsEnabled();
        }

        return false;
    }

    /**
     * Returns the settings' PAC URL value, loading the settings first if needed.
     */
    public static String getNoProxyHosts() {
        if (noProxyHosts == null) {
            loadProxySettings();
            initNoProxyHosts(proxySettings);
        }
        return noProxyHosts;
    }

    public static void initNoProxyHosts(ProxySettings proxySettings) {
        if (noProxyHosts == null && proxySettings != null) {
            noProxyHosts = proxySettings.getPacUrl();
        }
    }

    @Deprecated
    public static void doNothing() {
    }

    /**
     * Rebuilds proxy authentication from the proxy record of every org profile plus the current
     * settings. A ProxyAuthenticator is created only if some enabled record has authentication on.
     * Credentials are added per protocol when both that protocol and its authentication are
     * enabled. A record referenced by a profile and also cached is offered twice.
     */
    public static void configureAuthentication() {
        logger.debug("Setup authentication");
        ProxyAuthenticator authenticator = null;

        // replace default auth cache
        AuthCacheValue.setAuthCache(new AuthCacheImpl());

        // load all user configured proxy
        List<OrgProfile> meetingSummaryList = ServerDataUtils
            .getAllOrgProfiles();
        List<ProxySettings> proxyList = new ArrayList<>();
        for (OrgProfile meetingSummary : meetingSummaryList) {
            logger.debug("Added proxy id: " + meetingSummary.getProxyRecId()
                + " to proxyList");
            proxyList.add(ProxySettings.loadById(meetingSummary
                .getProxyRecId()));
        }
        if (proxySettings != null) {
            logger.debug("Added current/default proxy to the list");
            proxyList.add(proxySettings);
        }
        for (ProxySettings conf : proxyList) {
            if (conf.isProxyEnabled() && conf.isAnyAuthEnabled()) {
                if (authenticator == null) {
                    authenticator = new ProxyAuthenticator();
                }
                if (conf.isHttpEnabled() && conf.isAuthEnabled()) {
                    logger.debug("Adding HTTP credentials to authenticator");
                    authenticator.addCredentials(ProxySettings
                        .toHttpConfig(conf));
                }

                if (conf.isHttpsEnabled() && conf.isHttpsAuthEnabled()) {
                    logger.debug("Adding HTTPS credentials to authenticator");
                    authenticator.addCredentials(ProxySettings
                        .toHttpsConfig(conf));
                }

                if (conf.isSocksEnabled() && conf.isSocksAuthEnabled()) {
                    logger.debug("Adding SOCKS credentials to authenticator");
                    authenticator.addCredentials(ProxySettings
                        .toSocksConfig(conf));
                }
            }
        }
        // When no record qualifies this sets null, which removes any previous default
        // Authenticator.
        Authenticator.setDefault(authenticator);
        ProxyManager.authenticator = authenticator;
    }

    /**
     * Only the HTTPS credentials are applied, scoped to the HTTPS proxy host and port, so they are
     * offered only to that proxy.
     */
    public static void applyHttpClientCredentials(AbstractHttpClient client) {
        // Reads only the cached settings, so nothing is set before a load or reload has filled
        // them.
        if (proxySettings != null && proxySettings.isProxyEnabled()
            && proxySettings.isHttpsEnabled()
            && proxySettings.isHttpsAuthEnabled()) {
            client.getCredentialsProvider().setCredentials(
                new AuthScope(proxySettings.getHttpsUrl(), proxySettings.getHttpsPort()),
                new UsernamePasswordCredentials(proxySettings
                    .getHttpsUsername(), proxySettings.getHttpsPassword()));
        }
    }

    /**
     * Builds the authenticator from stored settings first. If none needed credentials, an empty
     * one is created, so the given credentials are always installed.
     */
    public static void addCredentials(ProxyData data) {
        if (authenticator == null) {
            configureAuthentication();
        }
        if (authenticator == null) {
            authenticator = new ProxyAuthenticator();
        }
        authenticator.addCredentials(data);
        // Sets the authenticator as default again so the added credentials take effect even if it
        // was not yet installed.
        Authenticator.setDefault(authenticator);
    }

    /**
     * data must be non-null. Returns null when no authenticator exists or the host is null or
     * empty; otherwise returns what the authenticator removed and sets it as default again.
     */
    public static ProxyData removeCredentials(ProxyData data) {
        if (authenticator != null
            && !StringUtils.isEmpty(data.getHost())) {
            ProxyData d = authenticator.removeCredentials(data);
            Authenticator.setDefault(authenticator);
            return d;
        }
        else
        {
            return null;
        }
    }

}
