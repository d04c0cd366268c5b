/*
 * Maps one row of the PROXY table, keyed by REC_ID, onto a field-typed entity and turns it into
 * connection settings. Callers get an instance through loadById or loadOrCreate, which read the
 * row or first write a default row and commit it. The getters then read column values, with the
 * INTEGER flag columns read through getBoolean. The static converters toHttpConfig, toHttpsConfig
 * and toSocksConfig each build a ProxyData from one protocol's host, port and credential columns,
 * and toPacConfig packs the PAC and OS-default flags into a DiagnosisCallback.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;
import com.tortaro.anywherepad.utils.DiagnosisCallback;
import com.tortaro.anywherepad.utils.ProxyData;
import com.tortaro.anywherepad.utils.ProxyKind;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxySettings extends AutoFieldEntity {

	public static final Logger LOGGER = LoggerFactory.getLogger(ProxySettings.class);

	public static final String PROXY_TABLE = "PROXY";
	public static final String REC_ID_COLUMN = "REC_ID";
	public static final String PROXY_ENABLED_COLUMN = "PROXY_ENABLED";
	public static final String HTTP_URL_COLUMN = "HTTP_URL";
	public static final String HTTP_PORT_COLUMN = "HTTP_PORT";
	public static final String HTTPS_URL_COLUMN = "HTTPS_URL";
	public static final String HTTPS_PORT_COLUMN = "HTTPS_PORT";
	public static final String SOCKS_URL_COLUMN = "SOCKS_URL";
	public static final String SOCKS_PORT_COLUMN = "SOCKS_PORT";
	public static final String AUTH_ENABLED_COLUMN = "AUTH_ENABLED";
	public static final String USERNAME_COLUMN = "USERNAME";
	public static final String PASSWORD_COLUMN = "PASSWORD";
	public static final String AUTH_ENABLED_HTTPS_COLUMN = "AUTH_ENABLED_HTTPS";
	public static final String USERNAME_HTTPS_COLUMN = "USERNAME_HTTPS";
	public static final String PASSWORD_HTTPS_COLUMN = "PASSWORD_HTTPS";
	public static final String AUTH_ENABLED_SOCKS_COLUMN = "AUTH_ENABLED_SOCKS";
	public static final String USERNAME_SOCKS_COLUMN = "USERNAME_SOCKS";
	public static final String PASSWORD_SOCKS_COLUMN = "PASSWORD_SOCKS";
	public static final String SAME_PROXY_FOR_ALL_COLUMN = "SAME_PROXY_FOR_ALL";
	public static final String BASIC_URL_COLUMN = "BASIC_URL";
	public static final String BASIC_PORT_COLUMN = "BASIC_PORT";
	public static final String HTTP_ENABLED_COLUMN = "HTTP_ENABLED";
	public static final String HTTPS_ENABLED_COLUMN = "HTTPS_ENABLED";
	public static final String SOCKS_ENABLED_COLUMN = "SOCKS_ENABLED";
	public static final String WPAD_PAC_ENABLED_COLUMN = "WPAD_PAC_ENABLED";
	public static final String PAC_SCRIPT_ENABLED_COLUMN = "PAC_SCRIPT_ENABLED";
	public static final String PAC_URL_COLUMN = "PAC_URL";
	public static final String DEFAULT_OS_SETTINGS_ENABLED_COLUMN = "DEFAULT_OS_SETTINGS_ENABLED";
	/**
	 * Holds 1; besides serving as the "on" value, hasDefaultRecord uses it as the REC_ID of the
	 * default record.
	 */
	public static final int ENABLED_FLAG = 1;

	@Override
	public String getTableName() {
		return PROXY_TABLE;
	}

	@Override
	public void defineFields() {
		setFieldType(REC_ID_COLUMN, Types.INTEGER);
		setFieldType(PROXY_ENABLED_COLUMN, Types.INTEGER);
		setFieldType(HTTP_URL_COLUMN, Types.VARCHAR);
		setFieldType(HTTP_PORT_COLUMN, Types.INTEGER);
		setFieldType(HTTPS_URL_COLUMN, Types.VARCHAR);
		setFieldType(HTTPS_PORT_COLUMN, Types.INTEGER);
		setFieldType(SOCKS_URL_COLUMN, Types.VARCHAR);
		setFieldType(SOCKS_PORT_COLUMN, Types.INTEGER);
		setFieldType(AUTH_ENABLED_COLUMN, Types.INTEGER);
		setFieldType(USERNAME_COLUMN, Types.VARCHAR);
		setFieldType(PASSWORD_COLUMN, Types.VARCHAR);
		setFieldType(BASIC_URL_COLUMN, Types.VARCHAR);
		setFieldType(BASIC_PORT_COLUMN, Types.INTEGER);
		setFieldType(SAME_PROXY_FOR_ALL_COLUMN, Types.INTEGER);
		setFieldType(AUTH_ENABLED_HTTPS_COLUMN, Types.INTEGER);
		setFieldType(USERNAME_HTTPS_COLUMN, Types.VARCHAR);
		setFieldType(PASSWORD_HTTPS_COLUMN, Types.VARCHAR);
		setFieldType(AUTH_ENABLED_SOCKS_COLUMN, Types.INTEGER);
		setFieldType(USERNAME_SOCKS_COLUMN, Types.VARCHAR);
		setFieldType(PASSWORD_SOCKS_COLUMN, Types.VARCHAR);
		setFieldType(HTTP_ENABLED_COLUMN, Types.INTEGER);
		setFieldType(HTTPS_ENABLED_COLUMN, Types.INTEGER);
		setFieldType(SOCKS_ENABLED_COLUMN, Types.INTEGER);
		setFieldType(WPAD_PAC_ENABLED_COLUMN, Types.INTEGER);
		setFieldType(PAC_URL_COLUMN, Types.VARCHAR);
		setFieldType(PAC_SCRIPT_ENABLED_COLUMN, Types.INTEGER);
		setFieldType(DEFAULT_OS_SETTINGS_ENABLED_COLUMN, Types.INTEGER);
		addPKField(REC_ID_COLUMN);
	}

	public int getRecId() {
		return getInteger(REC_ID_COLUMN);
	}

	public void setRecId(int recid) {
		setValue(REC_ID_COLUMN, recid);
	}

	public String getHttpUrl() {
		return getStringValue(HTTP_URL_COLUMN);
	}

	public Integer getHttpPort() {
		return getInteger(HTTP_PORT_COLUMN);
	}

	public String getHttpsUrl() {
		return getStringValue(HTTPS_URL_COLUMN);
	}

	public Integer getHttpsPort() {
		return getInteger(HTTPS_PORT_COLUMN);
	}

	public String getSocksUrl() {
		return getStringValue(SOCKS_URL_COLUMN);
	}

	public Integer getSocksPort() {
		return getInteger(SOCKS_PORT_COLUMN);
	}

	public boolean isProxyEnabled() {
		return getBoolean(PROXY_ENABLED_COLUMN);
	}

	public boolean isHttpEnabled() {
		return getBoolean(HTTP_ENABLED_COLUMN);
	}

	public boolean isHttpsEnabled() {
		return getBoolean(HTTPS_ENABLED_COLUMN);
	}

	public boolean isSocksEnabled() {
		return getBoolean(SOCKS_ENABLED_COLUMN);
	}

	/**
	 * True when any of the general, HTTPS or SOCKS auth flags is set. isAuthEnabled alone checks
	 * only the general AUTH_ENABLED column, and toHttpConfig uses that column for HTTP.
	 */
	public boolean isAnyAuthEnabled() {
		return getBoolean(AUTH_ENABLED_COLUMN) || getBoolean(AUTH_ENABLED_HTTPS_COLUMN) || getBoolean(AUTH_ENABLED_SOCKS_COLUMN);
	}
	
	public boolean isAuthEnabled() {
		return getBoolean(AUTH_ENABLED_COLUMN);
	}

	public boolean isHttpsAuthEnabled() {
		return getBoolean(AUTH_ENABLED_HTTPS_COLUMN);
	}

	public boolean isSocksAuthEnabled() {
		return getBoolean(AUTH_ENABLED_SOCKS_COLUMN);
	}

	public String getUsername() {
		return getStringValue(USERNAME_COLUMN);
	}

	public String getPassword() {
		return getStringValue(PASSWORD_COLUMN);
	}

	public String getHttpsUsername() {
		return getStringValue(USERNAME_HTTPS_COLUMN);
	}

	public String getHttpsPassword() {
		return getStringValue(PASSWORD_HTTPS_COLUMN);
	}

	public String getSocksUsername() {
		return getStringValue(USERNAME_SOCKS_COLUMN);
	}

	public String getSocksPassword() {
		return getStringValue(PASSWORD_SOCKS_COLUMN);
	}
	
	public boolean isPacScriptEnabled() {
		return getBoolean(PAC_SCRIPT_ENABLED_COLUMN);
	}

	public boolean isWpadPacEnabled() {
		return getBoolean(WPAD_PAC_ENABLED_COLUMN);
	}

	public String getPacUrl() {
		return getStringValue(PAC_URL_COLUMN);
	}

	public boolean isDefaultOsSettingsEnabled() {
		return getBoolean(DEFAULT_OS_SETTINGS_ENABLED_COLUMN);
	}

	/**
	 * Reads the record with the given id, or creates it and commits, on a connection that
	 * try-with-resources closes. It is synchronized on the class, so two concurrent loadById calls
	 * cannot both find the row missing and both insert a default. An SQLException is logged and
	 * null is returned, so callers must handle null.
	 */
	public static synchronized ProxySettings loadById(int recId) {
		try (Connection conn = Database.getConnection(false)) {
			return loadOrCreate(conn, recId);
		} catch (SQLException ex) {
			LOGGER.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Checks whether the proxy record with the default id exists.
	 */
	public static boolean hasDefaultRecord(Connection conn) {
		final ProxySettings ps = new ProxySettings();
		// The default record is the one whose REC_ID equals ENABLED_FLAG, that is 1; only the key
		// is set before the existence check.
		ps.setValue(REC_ID_COLUMN, ENABLED_FLAG);
		return ps.exists(conn);
	}

	/**
	 * If there is no proxy record for given rec_id, initialize empty record and
	 * save it.
	 */
	public static ProxySettings loadOrCreate(Connection conn, int recId) throws SQLException {
		final ProxySettings settings = new ProxySettings();
		settings.setValue(REC_ID_COLUMN, recId);
		// Only the key has been set so far; if a row matches, retrieveByPk fills the remaining
		// columns from it.
		if (settings.exists(conn)) {
			settings.retrieveByPk(conn);
		} else {
			// Default row: the proxy, protocol, auth and same-proxy flags are off, host strings
			// are empty, and DEFAULT_OS_SETTINGS_ENABLED is on. Ports, credentials and PAC columns
			// get no value here.
			settings.setValue(PROXY_ENABLED_COLUMN, FALSE_VALUE);
			settings.setValue(HTTP_URL_COLUMN, "");
			settings.setValue(HTTPS_URL_COLUMN, "");
			settings.setValue(SOCKS_URL_COLUMN, "");
			settings.setValue(AUTH_ENABLED_COLUMN, FALSE_VALUE);
			settings.setValue(AUTH_ENABLED_HTTPS_COLUMN, FALSE_VALUE);
			settings.setValue(AUTH_ENABLED_SOCKS_COLUMN, FALSE_VALUE);
			settings.setValue(SAME_PROXY_FOR_ALL_COLUMN, FALSE_VALUE);
			settings.setValue(HTTP_ENABLED_COLUMN, FALSE_VALUE);
			settings.setValue(HTTPS_ENABLED_COLUMN, FALSE_VALUE);
			settings.setValue(SOCKS_ENABLED_COLUMN, FALSE_VALUE);
			settings.setValue(DEFAULT_OS_SETTINGS_ENABLED_COLUMN, ProxySettings.TRUE_VALUE);
			settings.save(conn);
			// The commit runs on the caller's connection, so any pending work the caller has on
			// that connection is committed together with the new row.
			conn.commit();
		}
		return settings;
	}

	/**
	 * Fills the ProxyData only when PROXY_ENABLED is set and HTTP_URL is non-empty; otherwise the
	 * fresh, unfilled ProxyData is returned. For example, PROXY_ENABLED 1 with HTTP_URL "" gives
	 * an empty config. HTTP_ENABLED is not consulted, and HTTP takes the general AUTH_ENABLED,
	 * USERNAME and PASSWORD columns. The argument must not be null.
	 */
	public static ProxyData toHttpConfig(ProxySettings proxy) {
		final ProxyData config = new ProxyData();
		if (proxy.isProxyEnabled() && StringUtils.isNotEmpty(proxy.getHttpUrl())) {
			config.setKind(ProxyKind.HTTP);
			config.setHost(proxy.getHttpUrl());
			config.setPort(proxy.getHttpPort());
			config.setAuthenticating(proxy.isAuthEnabled());
			config.setUsername(proxy.getUsername());
			config.setPassword(proxy.getPassword());
		}
		return config;
	}

	/**
	 * Uses the same gate as toHttpConfig, but on HTTPS_URL, with the HTTPS-specific auth flag and
	 * credentials; the argument must not be null.
	 */
	public static ProxyData toHttpsConfig(ProxySettings proxy) {
		final ProxyData config = new ProxyData();
		if (proxy.isProxyEnabled() && StringUtils.isNotEmpty(proxy.getHttpsUrl())) {
			config.setKind(ProxyKind.HTTPS);
			config.setHost(proxy.getHttpsUrl());
			config.setPort(proxy.getHttpsPort());
			config.setAuthenticating(proxy.isHttpsAuthEnabled());
			config.setUsername(proxy.getHttpsUsername());
			config.setPassword(proxy.getHttpsPassword());
		}
		return config;
	}

	/**
	 * Unlike the HTTP and HTTPS converters, this accepts a null proxy and returns an empty
	 * ProxyData for it. Otherwise it gates on PROXY_ENABLED and a non-empty SOCKS_URL and uses the
	 * SOCKS credential columns.
	 */
	public static ProxyData toSocksConfig(ProxySettings proxy) {
		final ProxyData config = new ProxyData();
		if (proxy != null && proxy.isProxyEnabled() && StringUtils.isNotEmpty(proxy.getSocksUrl())) {
			config.setKind(ProxyKind.SOCKS);
			config.setHost(proxy.getSocksUrl());
			config.setPort(proxy.getSocksPort());
			config.setAuthenticating(proxy.isSocksAuthEnabled());
			config.setUsername(proxy.getSocksUsername());
			config.setPassword(proxy.getSocksPassword());
		}
		return config;
	}
	
	/**
	 * Passes the WPAD flag, PAC-script flag, PAC URL and OS-default flag straight through in that
	 * constructor order. For a null proxy every flag is false and the URL is null, so OS defaults
	 * are off too, unlike a freshly created record, where they are on.
	 */
	public static DiagnosisCallback toPacConfig(ProxySettings proxy) {
		if (proxy != null) {
			return new DiagnosisCallback(
					proxy.isWpadPacEnabled(),
					proxy.isPacScriptEnabled(),
					proxy.getPacUrl(),
					proxy.isDefaultOsSettingsEnabled());
		} else {
			return new DiagnosisCallback(false, false, null, false);
		}
	}
	
}
