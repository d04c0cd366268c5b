/*
 * Builds and caches the application's proxy configuration from a stored default ProxyRecord. If no
 * record exists, loadProxy seeds one from the operating system's proxy settings. Each getter loads
 * the record lazily and builds a cached value for its channel: an HTTP, HTTPS or SOCKS Proxy, or
 * an HttpHost for the Apache client. All cached state lives in static fields. refreshProxySettings
 * clears every cache, rebuilds every value from a freshly read record and installs a matching
 * ProxyAuthenticator. setCredentials hands the HTTPS proxy credentials to a DefaultHttpClient.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.dao.ActiveSQLiteRecord;
import com.tortaro.anywherepad.db.record.ProxyRecord;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

import sun.net.www.protocol.http.AuthCacheImpl;
import sun.net.www.protocol.http.AuthCacheValue;

/**
 * This class creates the Proxy object to be passed to the HTTP and socket connections
 */
public class ProxyUtils {
    private static final Logger log = Logger.getLogger(ProxyUtils.class);

    /**
     * Null means not built yet; Proxy.NO_PROXY means built with no proxy. The three Proxy fields
     * share this rule, which is why the init methods test for null.
     */
    private static Proxy httpProxy = null;

    private static Proxy socksProxy = null;

    private static Proxy httpsProxy = null;
    
    /**
     * Unlike the Proxy fields, this stays null when no HTTPS proxy is configured, so
     * getHttpClientProxy can return null.
     */
    private static HttpHost httpClientProxy = null;

    /**
     * Null until first loaded and again after refreshProxySettings clears it; setupAuthenticator
     * and setCredentials do nothing useful while it is null.
     */
    private static ProxyRecord proxySettings = null;

    private ProxyUtils() {

    }

    /**
     * Reads the record only once; later calls reuse it until refreshProxySettings sets it back to
     * null.
     */
    private static void initProxySettings() {
        if (proxySettings == null) {
            proxySettings = ProxyRecord.retrieveDefaultProxyRecord();
            log.debug("ProxyEnabled? " + proxySettings.isProxyEnabled());
        }
    }

    public static void loadProxy() {
        Connection conn = null;
        try {
            conn = ConnectionManager.getConnection();
            // Autocommit is off so the record is written only by the explicit commit after all
            // detected fields are set.
            conn.setAutoCommit(false);

            // Seeding runs only when no default record exists, so settings already saved are left
            // as they are.
            if (!ProxyRecord.hasDefaultProxyRecord(conn)) {
                // Turning on java.net.useSystemProxies makes the default ProxySelector consult the
                // operating system's proxy settings.
                enableProxyDetection(true);
                try {
                ProxyRecord rec = ProxyRecord.retrieveDefaultProxyRecord(conn);
                // These URIs are probes; only the scheme matters to the selector, and the default
                // selector maps the socket scheme to a SOCKS proxy.
                InetSocketAddress proxyUrl = getProxyAddress("socket://0.0.0.0");
                
                if (proxyUrl != null) {
                    // Only channels with a detected proxy are marked enabled; the others keep the
                    // record's existing values.
                    rec.setField("SOCKS_ENABLED", ActiveSQLiteRecord.TRUE);
                    rec.setField("SOCKS_URL", proxyUrl.getHostName());
                    rec.setField("SOCKS_PORT", proxyUrl.getPort());
                }
                
                proxyUrl = getProxyAddress("http://0.0.0.0");
                
                if (proxyUrl != null) {
                    rec.setField("HTTP_ENABLED", ActiveSQLiteRecord.TRUE);
                    rec.setField("HTTP_URL", proxyUrl.getHostName());
                    rec.setField("HTTP_PORT", proxyUrl.getPort());
                }
                
                proxyUrl = getProxyAddress("https://0.0.0.0");
                
                if (proxyUrl != null) {
                    rec.setField("HTTPS_ENABLED", ActiveSQLiteRecord.TRUE);
                    rec.setField("HTTPS_URL", proxyUrl.getHostName());
                    rec.setField("HTTPS_PORT", proxyUrl.getPort());
                }
                
                rec.save(conn);
                conn.commit();
                } finally {
                // Runs even if detection or saving throws, so system detection and the JVM-wide
                // selector are both turned off afterwards.
                enableProxyDetection(false);
                ProxySelector.setDefault(null);
                }
            }
        } catch (URISyntaxException e) {
            log.debug("Exception ", e);
        } catch (SQLException e) {
            log.debug("Exception ", e);
        } finally {
            if (conn != null) {
                try {
                    ConnectionManager.closeConnection();
                } catch (SQLException e) {
                    SWTUtils.logError(e);
                }
            }
        }
    }
    
    /**
     * Returns the first selected proxy that has an address. DIRECT entries have a null address and
     * are skipped, so a selector answer of [DIRECT] yields null.
     */
    private static InetSocketAddress getProxyAddress(String url) throws URISyntaxException {
        ProxySelector defaultSel = ProxySelector.getDefault();
        List<Proxy> proxies = defaultSel.select(new URI(url));
        
        if (proxies != null) {
            for (Proxy proxy : proxies) {
                InetSocketAddress addr = (InetSocketAddress) proxy.address();
                if (addr != null) {
                    log.debug("[init]" + proxy.type() + " url: " + addr.getHostName() + ":" + addr.getPort());
                    return addr;
                }
            }
        }
        
        return null;
    }
    
    public static void enableProxyDetection(boolean enabled) {
        System.setProperty("java.net.useSystemProxies", enabled ? "true" : "false");
    }

    /**
     * The fields are nulled first because each init method builds only while its field is null.
     * The record is reloaded before the builders use it, and the authenticator comes last because
     * it reads proxySettings.
     */
    public static void refreshProxySettings() {
        httpProxy = null;
        httpsProxy = null;
        socksProxy = null;
        httpClientProxy = null;
        proxySettings = null;
        initProxySettings();
        initHttpProxy(proxySettings);
        initHttpsProxy(proxySettings);
        initSocksProxy(proxySettings);
        initHttpClientProxy(proxySettings);
        setupAuthenticator();
    }

    public static Proxy getHttpProxy() {
        if (httpProxy == null) {
            initProxySettings();
            initHttpProxy(proxySettings);
        }

        return httpProxy;
    }

    /**
     * Does nothing if the proxy is already built or rec is null. Example: proxy enabled and HTTP
     * enabled but a blank URL still gives NO_PROXY.
     */
    public static void initHttpProxy(ProxyRecord rec) {
        if (httpProxy == null && rec != null) {
            String url = rec.getHttpUrl();
            if (rec.isProxyEnabled() && rec.isHttpEnabled() && !StringUtils.isBlank(url)) {
                int port = rec.getHttpPort();
                log.debug("HTTP proxy: " + url + ":" + port);
                log.debug("HTTP AuthEnabled:" + rec.hasHttpAuth());
                // Left unresolved, so no DNS lookup happens here.
                SocketAddress addr = InetSocketAddress.createUnresolved(url, port);
                httpProxy = new Proxy(Proxy.Type.HTTP, addr);
            } else {
                log.debug("HTTP No Proxy");
                httpProxy = Proxy.NO_PROXY;
            }
        }
    }

    public static Proxy getSocksProxy() {
        if (socksProxy == null) {
            initProxySettings();
            initSocksProxy(proxySettings);
        }

        return socksProxy;
    }

    public static void initSocksProxy(ProxyRecord rec) {
        if (socksProxy == null && rec != null) {
            String url = rec.getSocksUrl();
            if (rec.isProxyEnabled() && rec.isSocksEnabled() && !StringUtils.isBlank(url)) {
                int port = rec.getSocksPort();
                log.debug("SOCKS proxy: " + url + ":" + port);
                SocketAddress addr = InetSocketAddress.createUnresolved(url, port);
                socksProxy = new Proxy(Proxy.Type.SOCKS, addr);
            } else {
                log.debug("SOCKS No Proxy");
                socksProxy = Proxy.NO_PROXY;
            }
        }
    }

    public static Proxy getHttpsProxy() {
        if (httpsProxy == null) {
            initProxySettings();
            initHttpsProxy(proxySettings);
        }

        return httpsProxy;
    }

    public static void initHttpsProxy(ProxyRecord rec) {
        if (httpsProxy == null && rec != null) {
            String url = rec.getHttpsUrl();
            if (rec.isProxyEnabled() && rec.isHttpsEnabled() && !StringUtils.isBlank(url)) {
                int port = rec.getHttpsPort();
                log.debug("HTTPS proxy: " + url + ":" + port);
                log.debug("HTTPS AuthEnabled:" + rec.hasHttpsAuth());
                SocketAddress addr = InetSocketAddress.createUnresolved(url, port);
                // Also of type HTTP: HTTPS traffic goes through an HTTP proxy by tunnelling, so
                // only the host and port differ from the HTTP proxy.
                httpsProxy = new Proxy(Proxy.Type.HTTP, addr);
            } else {
                log.debug("HTTPS No Proxy");
                httpsProxy = Proxy.NO_PROXY;
            }
        }
    }

    public static HttpHost getHttpClientProxy() {
        if (httpClientProxy == null) {
            initProxySettings();
            initHttpClientProxy(proxySettings);
        }
    
        return httpClientProxy;
    }

    /**
     * Takes the HTTPS proxy settings but the http scheme, because the client talks to the proxy
     * itself in plain HTTP. It has no null guard on the field and leaves it untouched when the
     * proxy is off.
     */
    public static void initHttpClientProxy(ProxyRecord rec) {
        String url = rec.getHttpsUrl();
        if (rec.isProxyEnabled() && rec.isHttpsEnabled() && !StringUtils.isBlank(url)) {
            int port = rec.getHttpsPort();
            log.debug("CommonsHTTP proxy: " + url + ":" + port);
            httpClientProxy = new HttpHost(url, port, "http");
        }
    }
    
    public static void setupAuthenticator() {
        ProxyAuthenticator auth = null;
        // A fresh JDK authentication cache is installed, so credentials cached under earlier
        // settings are not reused.
        AuthCacheValue.setAuthCache(new AuthCacheImpl());

        // With no proxy or no authentication configured, auth stays null.
        if (proxySettings != null && proxySettings.isProxyEnabled() && proxySettings.hasAuthentication()) {
            log.debug("Setup authentication");
            auth = new ProxyAuthenticator();
            if (proxySettings.isHttpEnabled() && proxySettings.hasHttpAuth()) {
                log.debug("Adding HTTP credentials to authenticator");
                auth.setHttpAuthentication(true);
                auth.setHttpUsername(proxySettings.getHttpUsername());
                auth.setHttpPassword(proxySettings.getHttpPassword());
            }

            if (proxySettings.isHttpsEnabled() && proxySettings.hasHttpsAuth()) {
                log.debug("Adding HTTPS credentials to authenticator");
                auth.setHttpsAuthentication(true);
                auth.setHttpsUsername(proxySettings.getHttpsUsername());
                auth.setHttpsPassword(proxySettings.getHttpsPassword());
            }

            if (proxySettings.isSocksEnabled() && proxySettings.hasSocksAuth()) {
                log.debug("Adding SOCKS credentials to authenticator");
                auth.setSocksAuthentication(true);
                auth.setSocksUsername(proxySettings.getSocksUsername());
                auth.setSocksPassword(proxySettings.getSocksPassword());
            }
        }

        // Installing null removes any earlier default authenticator.
        Authenticator.setDefault(auth);
    }
    
    /**
     * Only the HTTPS proxy credentials are set, offered only to the HTTPS proxy's host and port.
     * Nothing is set until the record has been loaded.
     */
    public static void setCredentials(DefaultHttpClient client) {
        if (proxySettings != null && proxySettings.isProxyEnabled() && proxySettings.isHttpsEnabled()
                && proxySettings.hasHttpsAuth()) {
            // A null HTTPS port widens the scope to any port on that host.
            client.getCredentialsProvider().setCredentials(new AuthScope(proxySettings.getHttpsUrl(),
                    proxySettings.getHttpsPort() == null ? AuthScope.ANY_PORT : proxySettings.getHttpsPort()),
                    new UsernamePasswordCredentials(proxySettings.getHttpsUsername(),
                            proxySettings.getHttpsPassword()));

        }
    }

}
