/*
 * Reads org and proxy startup settings from JVM system properties. When ORG_URL is set, it turns
 * them into a ProxySettings record and an OrgProfile, then opens the server screen and the
 * server-connect screen with them. buildProxyConfig branches on the mode read from PROXY_MODE. In
 * manual mode it splits each host value into host and port through applyHostProxy and adds
 * credentials through applyProxyAuth. Each public method first checks isOrgConfigured, so without
 * ORG_URL nothing is built or opened. Every property is read through readSystemProperty, which
 * returns trimmed text and an empty string for an absent property.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.sql.entity.TableRecord;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configures the proxy on startup based on the given properties.
 *
 */
public class ProxyConfigurer {
    private static final String ORG_URL_PROP = "ORG_URL";
    private static final String PROXY_MODE_PROP = "PROXY_MODE";
    private static final String PROXY_PAC_URL_PROP = "PROXY_PAC_URL";
    private static final String PROXY_HTTP_URL_PROP = "PROXY_HTTP_URL";
    private static final String PROXY_HTTP_USER_PROP = "PROXY_HTTP_USER";
    private static final String PROXY_HTTP_PSWD_PROP = "PROXY_HTTP_PSWD";
    private static final String PROXY_SOCKS_URL_PROP = "PROXY_SOCKS_URL";
    private static final String PROXY_SOCKS_USER_PROP = "PROXY_SOCKS_USER";
    private static final String PROXY_SOCKS_PSWD_PROP = "PROXY_SOCKS_PSWD";
    private static final Logger LOGGER = LoggerFactory.getLogger(SwtUtils.class);
    /**
     * Used when PROXY_MODE is empty, is not an integer, or is an integer outside 0 to 3.
     */
    private static final ProxyMode DEFAULT_PROXY_MODE = ProxyMode.SYSTEM_PROXY;

    /**
     * @return {@code true} if the ORG_URL property is not empty, {@code false} otherwise
     */
    public static Boolean isOrgConfigured() {
        String orgUrl = readSystemProperty(ORG_URL_PROP);
        LOGGER.info("Checking org-related system properties. {} = [{}]", ORG_URL_PROP, orgUrl);
        // readSystemProperty never returns null and already trims, so an ORG_URL of only spaces
        // counts as not configured.
        return !StringUtils.isEmpty(orgUrl.trim());
    }

    /**
     * Applies the proxy read from system properties to the org with the given URL.
     */
    public static void applyOrgProxy() {
        if (!isOrgConfigured()) {
            return;
        }
        String orgUrl = readSystemProperty(ORG_URL_PROP);
        ProxySettings proxy = buildProxyConfig();
        LOGGER.debug("Proxy settings for {}: {}", orgUrl, proxy);
        // The org profile points at the proxy record through its id. The fallback id 1 matches the
        // default in createOrgProfile.
        OrgProfile org = createOrgProfile(proxy == null ? 1 : proxy.getRecId());
        LOGGER.debug("Org profile for {}: {}", orgUrl, org);
        // Marks the app online and drops any session key before the two screens open, server
        // screen first, then the connect screen for the same URL and proxy.
        ServerSetup.setOffline(false);
        AppContext.setSessionKey((String) null);
        SwtUtils.openScreenWith(Screen.SERVER_SCREEN, false, new Object[] { org, proxy });
        SwtUtils.openScreenWith(Screen.SERVER_CONNECT_SCREEN, false,
                new Object[] { orgUrl, proxy, false, DelegatingRunnable.noOp() });
    }

    /**
     * @return the org configuration or {@code null} if no org property could be found
     */
    public static OrgProfile createOrgProfile(Integer proxyRecId) {
        if (!isOrgConfigured()) {
            return null;
        }
        String orgUrl = readSystemProperty(ORG_URL_PROP);
        OrgProfile org = new OrgProfile();
        org.setUrl(orgUrl);
        // A null id falls back to 1, the same default applyOrgProxy uses.
        org.setProxyRecId(proxyRecId == null ? 1 : proxyRecId);
        return org;
    }

    /**
     * @return the configuration corresponding to the proxy configuration read from system properties, or sensible
     *         defaults if none
     */
    public static ProxySettings buildProxyConfig() {
        if (!isOrgConfigured()) {
            return null;
        }
        // The record is loaded under the next id that ServerDataUtils hands out.
        // SAME_PROXY_FOR_ALL starts true, and only manual mode with a SOCKS host turns it off.
        ProxySettings proxy = ProxySettings.loadById(ServerDataUtils.nextId());
        proxy.setValue("SAME_PROXY_FOR_ALL", TableRecord.TRUE_VALUE);
        ProxyMode mode = readProxyMode();
        switch (mode) {
        case NO_PROXY:
            proxy.setValue("DEFAULT_OS_SETTINGS_ENABLED", TableRecord.FALSE_VALUE);
            break;
        case SYSTEM_PROXY:
            proxy.setValue("DEFAULT_OS_SETTINGS_ENABLED", TableRecord.TRUE_VALUE);
            break;
        // WPAD is always enabled in this mode. The PAC script is enabled, with its URL stored,
        // only when PROXY_PAC_URL is non-empty.
        case AUTO_DETECT:
            proxy.setValue("DEFAULT_OS_SETTINGS_ENABLED", TableRecord.FALSE_VALUE);
            proxy.setValue("WPAD_PAC_ENABLED", TableRecord.TRUE_VALUE);
            String pacUrl = readSystemProperty(PROXY_PAC_URL_PROP);
            if (StringUtils.isEmpty(pacUrl)) {
                proxy.setValue("PAC_SCRIPT_ENABLED", TableRecord.FALSE_VALUE);
            } else {
                proxy.setValue("PAC_SCRIPT_ENABLED", TableRecord.TRUE_VALUE);
                proxy.setValue("PAC_URL", pacUrl);
            }
            break;
        case MANUAL_CONFIG:
            String httpHost = readSystemProperty(PROXY_HTTP_URL_PROP);
            String httpUser = readSystemProperty(PROXY_HTTP_USER_PROP);
            String httpPswd = readSystemProperty(PROXY_HTTP_PSWD_PROP);
            String socksHost = readSystemProperty(PROXY_SOCKS_URL_PROP);
            String socksUser = readSystemProperty(PROXY_SOCKS_USER_PROP);
            String socksPswd = readSystemProperty(PROXY_SOCKS_PSWD_PROP);
            proxy.setValue("DEFAULT_OS_SETTINGS_ENABLED", TableRecord.FALSE_VALUE);
            proxy.setValue("PROXY_ENABLED", TableRecord.TRUE_VALUE);
            // One HTTP host fills the BASIC, HTTP and HTTPS entries alike. Credentials are written
            // for each protocol only when a user name is set, as applyProxyAuth skips an empty
            // user.
            if (!StringUtils.isEmpty(httpHost)) {
                applyHostProxy(proxy, httpHost, ProxyProtocol.BASIC);
                applyHostProxy(proxy, httpHost, ProxyProtocol.HTTP);
                applyHostProxy(proxy, httpHost, ProxyProtocol.HTTPS);
                applyProxyAuth(proxy, httpUser, httpPswd, ProxyProtocol.BASIC);
                applyProxyAuth(proxy, httpUser, httpPswd, ProxyProtocol.HTTP);
                applyProxyAuth(proxy, httpUser, httpPswd, ProxyProtocol.HTTPS);
            }
            if (!StringUtils.isEmpty(socksHost)) {
                // A separate SOCKS host means the protocols no longer share one proxy, so the
                // shared flag is cleared.
                proxy.setValue("SAME_PROXY_FOR_ALL", TableRecord.FALSE_VALUE);
                applyHostProxy(proxy, socksHost, ProxyProtocol.SOCKS);
                applyProxyAuth(proxy, socksUser, socksPswd, ProxyProtocol.SOCKS);
            }
            break;
        default:
            break;
        }
        return proxy;
    }

    private static ProxyMode readProxyMode() {
        String proxyModeProp = readSystemProperty(PROXY_MODE_PROP);
        if (StringUtils.isEmpty(proxyModeProp)) {
            return DEFAULT_PROXY_MODE;
        }
        try {
            // The numbers follow the enum's declaration order. For example, "3" gives
            // MANUAL_CONFIG and "7" silently gives the default, while "abc" logs a warning and
            // also gives the default.
            switch (Integer.parseInt(proxyModeProp)) {
            case 0:
                return ProxyMode.NO_PROXY;
            case 1:
                return ProxyMode.SYSTEM_PROXY;
            case 2:
                return ProxyMode.AUTO_DETECT;
            case 3:
                return ProxyMode.MANUAL_CONFIG;
            default:
                return DEFAULT_PROXY_MODE;
            }
        } catch (NumberFormatException ignore) {
            LOGGER.warn("Proxy mode {} is invalid, setting to default value {}", proxyModeProp, DEFAULT_PROXY_MODE);
            return DEFAULT_PROXY_MODE;
        }
    }

    private static void applyHostProxy(ProxySettings proxy, String proxyUrl, ProxyProtocol protocol) {
        if (StringUtils.isEmpty(proxyUrl)) {
            return;
        }
        String proxyServer = LoginManager.trimTrailingSlash(proxyUrl);
        Integer proxyPort = null;
        if (proxyServer.contains(":")) {
            Integer idx = proxyServer.lastIndexOf(':');
            try {
                proxyPort = Integer.parseInt(proxyServer.substring(idx + 1));
                // The host is cut only after the port parses, so a failed parse leaves proxyServer
                // unchanged.
                proxyServer = proxyServer.substring(0, idx);
            } catch (NumberFormatException ignore) {
                LOGGER.warn("Can't extract port# from URL {}, will set entire url as host", proxyUrl);
            }
        }
        // BASIC stores only host and port. Unlike the other protocols, it sets no enabled flag.
        switch (protocol) {
        case BASIC:
            proxy.setValue("BASIC_URL", proxyServer);
            proxy.setValueWithoutUpdate("BASIC_PORT", proxyPort);
            break;
        case HTTP:
            proxy.setValue("HTTP_URL", proxyServer);
            proxy.setValueWithoutUpdate("HTTP_PORT", proxyPort);
            proxy.setValue("HTTP_ENABLED", TableRecord.TRUE_VALUE);
            break;
        case HTTPS:
            proxy.setValue("HTTPS_URL", proxyServer);
            proxy.setValueWithoutUpdate("HTTPS_PORT", proxyPort);
            proxy.setValue("HTTPS_ENABLED", TableRecord.TRUE_VALUE);
            break;
        case SOCKS:
            proxy.setValue("SOCKS_URL", proxyServer);
            proxy.setValueWithoutUpdate("SOCKS_PORT", proxyPort);
            proxy.setValue("SOCKS_ENABLED", TableRecord.TRUE_VALUE);
            break;
        default:
            break;
        }
    }

    private static void applyProxyAuth(ProxySettings proxy, String user, String password, ProxyProtocol protocol) {
        // Without a user name no credentials are stored, even when a password was given.
        if (StringUtils.isEmpty(user)) {
            return;
        }
        switch (protocol) {
        // BASIC and HTTP share the USERNAME, PASSWORD and AUTH_ENABLED fields, so the HTTP call
        // writes the same values again.
        case BASIC:
        case HTTP:
            proxy.setValue("USERNAME", user);
            proxy.setValueWithoutUpdate("PASSWORD", password);
            proxy.setValue("AUTH_ENABLED", TableRecord.TRUE_VALUE);
            break;
        case HTTPS:
            proxy.setValue("USERNAME_HTTPS", user);
            proxy.setValueWithoutUpdate("PASSWORD_HTTPS", password);
            proxy.setValue("AUTH_ENABLED_HTTPS", TableRecord.TRUE_VALUE);
            break;
        case SOCKS:
            proxy.setValue("USERNAME_SOCKS", user);
            proxy.setValueWithoutUpdate("PASSWORD_SOCKS", password);
            proxy.setValue("AUTH_ENABLED_SOCKS", TableRecord.TRUE_VALUE);
            break;
        default:
            break;
        }
    }

    private static String readSystemProperty(String name) {
        // The empty default keeps the result non-null, so callers can call trim and isEmpty checks
        // without null guards.
        return java.lang.System.getProperty(name, "").trim();
    }
}
