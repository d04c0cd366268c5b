package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.dao.tables.SsoTable;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.meeting.OrganisationConfig;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ProxyResolver;
import com.tortaro.anywherepad.ui.dialog.LoginScreen;
import com.tortaro.anywherepad.ui.dialog.ServerUserFilesDeleter;
import com.tortaro.auth.SsoConfig;
import com.tortaro.sync.fetch.error.CodedException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXParseException;

/**
 * Utility methods for operations on the DMS server(s).
 */
public class ServerSetup {

    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    public static final String URL_PATTERN = "[a-zA-Z\\d\\:/\\-_\\.]+";
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerSetup.class);

    private static String currentServerId = null;
    private static boolean offline;
    private static boolean skipFetch;
    private static HttpConnectionFactory client;

    private ServerSetup() {
    }

    @Deprecated
    static HttpConnectionFactory getClient() {
        return client;
    }

    public static void setClient(HttpConnectionFactory apiClientToUse) {
        client = apiClientToUse;
    }

    /** The connection factory that AnywherePadMain shares with the server-facing components: as setClient. */
    public static void setResponseListener(HttpConnectionFactory factory) {
        setClient(factory);
    }

    /**
     * Attempts to fetch new data from all the registered organizations.
     */
    public static void fetchAllOrgs() {
        for (OrgProfile org : ServerDataUtils.getAllOrgProfiles()) {
            fetchOrg(org.getUrl(), org.getProxyRecId());
        }
    }

    /**
     * Fetches the data of the organization with the given name.
     * @param orgName the name to use
     * @param orgId id identifying the proxy configuration to use when connecting to DMS
     */
    static void fetchOrg(String orgName, int orgId) {
        LOGGER.info("Fetching org details from: " + orgName);
        boolean isStandard = LoginManager.isStandardPortal(orgName);
        orgName = isStandard ? AppContext.getDmsFullUrl() : orgName;
        try {
            OrganisationConfig config = DmsConnector.fetchOrganisation(orgName, client, new ProxyResolver(orgId));
            if (config == null) {
                return ;
            }
            OrgProfile organisation = config.createInfo(orgName, orgId, isStandard);
            SslUtils.setCertificateChecking(config.isSslCheckEnabled());
            organisation.setUpdateFieldsExcept("CONVERSATION_VERSION",
                    "LAST_OFFLINE",
                    "LAST_ONLINE",
                    "OFFLINE_WIPED",
                    "WS_ACCESS_TOKEN",
                    "WS_ACCESS_TOKEN_EXPIRY");
            try (Connection conn = Database.openConnection(false)) {
                try {
                    organisation.save(conn);
                    saveDeviceRegistration(conn, config);
                    saveSsoConfig(conn, config);
                    conn.commit();
                } catch (SQLException e) {
                    LOGGER.error("Unable to save org details, rolling back.", e);
                    conn.rollback();
                    return;
                }
            }
            OrgProfile currentSession = AppContext.getCurrentSession();
            if (currentSession != null && StringUtils.equalsIgnoreCase(currentSession.getUrl(), orgName)) {
                organisation.setConversationVersion(currentSession.getConversationVersion());
                AppContext.setCurrentSession(organisation);
            }
            LOGGER.info("Fetch successful!");
        } catch (CodedException ex) {
            LOGGER.error("Cannot reach server: " + orgName, ex);
        } catch (Exception ex) {
            LOGGER.error(orgName + " " + ex.getMessage(), ex);
        }
    }

    /** Fetches the organisation's data for the url (loadOrgFromServer). */
    public static OrganisationConfig fetchOrgFor(Connection conn, String orgName, int orgId) {
        return loadOrgFromServer(conn, orgName, orgId);
    }

    /**
     * Attempts to load an organization's data from a given orgName.
     * @param conn the connection to use
     * @param orgName the name to use
     * @param orgId id identifying the proxy configuration to use when connecting to DMS
     * @return the fetched {@link OrganisationConfig} instance
     * @throws Exception if an error occurred
     */
    public static OrganisationConfig loadOrgFromServer(Connection conn, String orgName, int orgId) {
        boolean isStandard = LoginManager.isStandardPortal(orgName);
        orgName = isStandard ? AppContext.getDmsFullUrl() : orgName;
        setOffline(false);
        try {
            OrganisationConfig config = DmsConnector.fetchOrganisationInfo(orgName);
            OrgProfile organisation = config.createInfo(orgName, orgId, isStandard);
            clearOldServer(conn, orgName);
            organisation.setUpdateFieldsExcept("LAST_OFFLINE", "LAST_ONLINE", "OFFLINE_WIPED", "WS_ACCESS_TOKEN", "WS_ACCESS_TOKEN_EXPIRY");
            organisation.save(conn);
            saveDeviceRegistration(conn, config);
            saveSsoConfig(conn, config);
            saveOrgSettings(conn, organisation, orgName);
            return config;
        } catch (CodedException ex) {
            LOGGER.error("404 Error from trying to access: " + orgName, ex);
            addOrg(conn, orgName, orgId, isStandard);
            return null;
        } catch (SAXParseException e) {
            LOGGER.error(e.getMessage(), e);
            addOrg(conn, orgName, orgId, isStandard);
            return null;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            try {
                setOffline(true);
                reloadOrg(conn, orgName);
            } catch (Exception ignore) {
                if (isStandard) {
                    setOffline(false);
                    setSkipFetch(true);
                    saveCurrentOrg(conn);
                    throw sneakyThrow(e);
                }
                throw ignore;
            }
            throw sneakyThrow(e);
        }
    }

    /**
     * Adds an org into the database.
     * @param conn the connection to use
     * @param name the name of the org to add
     * @param orgId id identifying the proxy configuration to use when connecting to DMS
     */
    public static void addOrg(Connection conn, String name, int orgId, boolean isStandard) {
        OrgProfile organisation;
        if (isStandard) {
            organisation = ServerDataUtils.createDefaultOrgProfile();
            organisation.setProxyRecId(orgId);
            organisation.setServerId(lookupServerId(name));
        } else {
            String host = getHostName(name);
            organisation = new OrgProfile();
            organisation.setUrl(name);
            organisation.setProxyRecId(orgId);
            organisation.setOrgName(host);
            organisation.setShortName(host);
            organisation.setDescription(name);
            organisation.setLogo(name);
            organisation.setSupportPhone("");
            organisation.setSupportEmail("");
            organisation.setAllowFreeAccount(isPublicOrg(name));
            organisation.setServerId(lookupServerId(name));
            organisation.setAdfsEnabled(false);
            organisation.setLogoUrl("");
        }
        clearOldServer(conn, name);
        organisation.save(conn);
        saveOrgSettings(conn, organisation, name);
    }

    private static void clearOldServer(Connection conn, String name) {
        if (getCurrentServerId() != null &&
                !LoginScreen.urlsEqual(getCurrentServerId(), name)) {
            OrgProfile org = new OrgProfile();
            org.setUrl(getCurrentServerId());
            org.setRetrieveFields("SERVER_ID");
            if (org.exists(conn)) {
                org.retrieveByPk(conn);
                org.deleteByPk(conn);
                ServerUserFilesDeleter.schedule(org.getServerId());
            }
        }
    }

    public static void reloadOrg(Connection conn, String orgName) {
        OrgProfile org = new OrgProfile();
        org.setUrl(orgName);
        if (org.exists(conn)) {
            org.retrieveByPk(conn);
            saveOrgSettings(conn, org, orgName);
        } else {
            throw sneakyThrow(new SQLException());
        }
    }

    public static String lookupServerId(String orgName) {
        try {
            return DmsConnector.fetchServerId(orgName);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return "";
        }
    }

    public static boolean isPublicOrg(String orgName) {
        try {
            return "PUBLIC".equals(DmsConnector.fetchBuildMode(orgName));
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return false;
        }
    }

    public static String getHostName(String orgName) {
        orgName = LoginManager.trimTrailingSlash(orgName);
        if (LoginManager.isStandardPortal(orgName)) {
            return UiText.DEFAULT_ORG_SHORT_NAME.getText();
        }
        String host = orgName.replaceAll(HTTPS_PREFIX, "");
        if (host.contains(":")) {
            host = host.substring(0, host.indexOf(":"));
        }
        return host;
    }

    public static void saveOrgSettings(Connection conn, OrgProfile org, String dmsUrl) {
        Map<String, String> appStates = new HashMap<>();
        appStates.put("DMS_URL", dmsUrl);
        ServerDataUtils.saveAppState(conn, appStates);
        AppContext.setDmsUrl(dmsUrl);
        SslUtils.setCertificateChecking(org.isSslChk());
        AppContext.setCurrentSession(conn, org);
    }

    public static void saveCurrentOrg(Connection conn) {
        try {
            OrgProfile org = new OrgProfile();
            org.setUrl(AppContext.getDmsFullUrl());
            org.retrieveByPk(conn);
            saveOrgSettings(conn, org, org.getUrl());
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    public static boolean isSkipFetch() {
        return skipFetch;
    }

    public static void setSkipFetch(boolean skipFetch) {
        ServerSetup.skipFetch = skipFetch;
    }

    public static boolean isOffline() {
        return offline;
    }

    public static void setOffline(boolean off) {
        offline = off;
    }

    public static String getCurrentServerId() {
        return currentServerId;
    }

    public static void setCurrentServerId(String serverId) {
        currentServerId = serverId;
    }

    /**
     * Prompts the user for connecting to a server.
     *
     * @param serviceUrl
     *            the url to use for connecting
     * @param proxyConfig
     *            the proxy config to use
     */
    public static void promptServerConnect(String serviceUrl, ProxySettings proxyConfig) {
        setOffline(false);
        if (!validateServiceUrl(serviceUrl)) {
            return;
        }
        AppContext.setSessionKey((String) null);
        SwtUtils.openScreenWith(Screen.SERVER_CONNECT_SCREEN, true, new Object[] { serviceUrl, proxyConfig, false,
                DelegatingRunnable.noOp() });
    }

    /**
     * Validates the given service url. Displays appropriate warnings if invalid.
     *
     * @param serviceUrl
     *            the url to validate
     * @return {@code true} if valid, {@code false} otherwise.
     */
    public static boolean validateServiceUrl(String serviceUrl) {
        if (StringUtils.isEmpty(serviceUrl)) {
            DialogFactory.showWarning(MessageKey.SERVICE_URL_MANDATORY);
            return false;
        }
        if (!serviceUrl.matches(URL_PATTERN)) {
            DialogFactory.showWarning(MessageKey.INVALID_CHARACTER_ERROR);
            return false;
        }
        return true;
    }

    /**
     * Updates the proxy server properties based on the given parameters.
     *
     * @param serverConfig
     *            the server config to update
     * @param proxy
     *            the proxy to update
     * @param host
     *            the proxy host to use
     * @param port
     *            the proxy port to use
     * @param hasAuthentication
     *            whether to use authentication for the given proxy
     * @param user
     *            the user to use for authentication
     * @param password
     *            the password to use for authentication
     */
    public static void setProxyConfig(ProxySettings serverConfig, String proxy, String host, String port,
            boolean hasAuthentication, String user, String password) {
        hasAuthentication &= !StringUtils.isEmpty(user);
        serverConfig.setValue(proxy + "_URL", host);
        serverConfig.setValue(proxy + "_PORT", port);
        if (!StringUtils.isBlank(host) && !StringUtils.isBlank(port)) {
            serverConfig.setValue(proxy + "_ENABLED", TableRecord.TRUE_VALUE);
        }
        if (!"HTTP".equals(proxy)) {
            serverConfig.setValue("AUTH_ENABLED_" + proxy,
                    hasAuthentication ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
            if (hasAuthentication) {
                serverConfig.setValue("USERNAME_" + proxy, user);
                serverConfig.setValue("PASSWORD_" + proxy, password);
            }
        }
    }

    /**
     * Normalizes the given {@code url} to start with <code>https://</code>, resolving the standard portal to the
     * full DMS url.
     * @param  url the url to normalize
     * @return the normalized url
     */
    public static String normalizeUrl(String url) {
        if (url.startsWith(HTTP_PREFIX)) {
            url = HTTPS_PREFIX + url.substring(HTTP_PREFIX.length());
        } else if (!url.startsWith(HTTPS_PREFIX)) {
            url = HTTPS_PREFIX + url;
        }
        if (LoginManager.isStandardPortal(url)) {
            url = AppContext.getDmsFullUrl();
        } else {
            url = LoginManager.trimTrailingSlash(url);
        }
        return url;
    }

    /**
     * Saves the device registration fields fetched with the DMS config into System Parameters.
     *
     * @param dbConn active connection to use
     * @param dmsConfig the DMS config to obtain the owner's ID and the device registration information from
     */
    static void saveDeviceRegistration(Connection dbConn, OrganisationConfig dmsConfig) {
        String serverId = dmsConfig.getServerId();
        String useMac = dmsConfig.getDevRegUseMac();
        if (StringUtils.isNotEmpty(useMac)) {
            SysPar.DEVREG_WINAPP_USE_MAC.saveValue(dbConn, serverId, useMac);
        }
        String useHdd = dmsConfig.getDevRegUseHdd();
        if (StringUtils.isNotEmpty(useHdd)) {
            SysPar.DEVREG_WINAPP_USE_HDD.saveValue(dbConn, serverId, useHdd);
        }
        String enableAuditLog = dmsConfig.getEnableAuditLog();
        if (StringUtils.isNotEmpty(enableAuditLog)) {
            SysPar.ENABLE_AUDIT_LOG.saveValue(dbConn, serverId, enableAuditLog);
        }
    }

    private static void saveSsoConfig(Connection conn, OrganisationConfig dmsConfig) {
        String serverId = dmsConfig.getServerId();
        SsoTable sso = new SsoTable();
        sso.clearPKFields();
        sso.setPKValue("SERVER_ID", serverId);
        sso.deleteByFields(conn, "SERVER_ID");
        List<SsoConfig> ssoList = dmsConfig.getSsoList();
        if (ssoList == null) {
            return;
        }
        for (SsoConfig sc : ssoList) {
            SsoTable newRecord = new SsoTable();
            newRecord.clearPKFields();
            newRecord.setPKValue("SERVER_ID", serverId);
            newRecord.setPKValue("TYPE", sc.getType());
            newRecord.setButtonName(sc.getButtonName());
            newRecord.setSsoId(sc.getSsoId());
            newRecord.setName(sc.getName());
            newRecord.setUrl(sc.getUrl());
            newRecord.save(conn);
        }
    }

    public static boolean isStrictMethod(String serverId) {
        OrgProfile org = new OrgProfile();
        org.clearPKFields();
        org.setPKValue("SERVER_ID", serverId);
        org.setRetrieveFields("STRICT_METHOD");
        return (Boolean) Database.withConnection(conn -> {
            org.retrieveByPk(conn);
            return YesNoUtils.isYes(org.getStrictMethod());
        }, e -> {
            LOGGER.error("Cannot check the method strictness of server with ID {}", serverId, e);
        });
    }

    /**
     * Rethrows the given throwable without requiring it to be declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
