/*
 * Holds the application's proxy settings as a single row of the PROXY table, keyed by REC_ID,
 * which every static helper here addresses through DEFAULT_PROXY_ID. HTTP, HTTPS and SOCKS each
 * have a host, a port, an enabled flag and optional credentials. The HTTP credentials live in the
 * unsuffixed AUTH_ENABLED, USERNAME and PASSWORD columns. Callers normally go through
 * retrieveDefaultProxyRecord, which loads the row or creates it with defaults on first use, and
 * then read it through the typed getters.
 */
package com.tortaro.anywherepad.db.record;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.dao.OwlpadDBRecord;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class ProxyRecord extends OwlpadDBRecord {

	public static final String TABLE_NAME = "PROXY";
	
	public static final String REC_ID = "REC_ID";
	public static final String PROXY_ENABLED ="PROXY_ENABLED";
	public static final String HTTP_URL ="HTTP_URL";
	public static final String HTTP_PORT ="HTTP_PORT";
	public static final String HTTPS_URL ="HTTPS_URL";
	public static final String HTTPS_PORT ="HTTPS_PORT";
	public static final String SOCKS_URL ="SOCKS_URL";
	public static final String SOCKS_PORT ="SOCKS_PORT";
	public static final String AUTH_ENABLED ="AUTH_ENABLED";
	public static final String USERNAME ="USERNAME";
	public static final String PASSWORD ="PASSWORD";
	
	public static final String SAME_PROXY_FOR_ALL = "SAME_PROXY_FOR_ALL";

	public static final String BASIC_URL = "BASIC_URL";
	public static final String BASIC_PORT = "BASIC_PORT";
	
	public static final String HTTP_ENABLED = "HTTP_ENABLED";
	public static final String HTTPS_ENABLED = "HTTPS_ENABLED";
	public static final String SOCKS_ENABLED = "SOCKS_ENABLED";
	
	public static final String AUTH_ENABLED_HTTPS = "AUTH_ENABLED_HTTPS";
	public static final String USERNAME_HTTPS = "USERNAME_HTTPS";
	public static final String PASSWORD_HTTPS = "PASSWORD_HTTPS";
	
	public static final String AUTH_ENABLED_SOCKS = "AUTH_ENABLED_SOCKS";
	public static final String USERNAME_SOCKS = "USERNAME_SOCKS";
	public static final String PASSWORD_SOCKS = "PASSWORD_SOCKS";
	
	/**
	 * REC_ID value of the one settings row that every static helper here reads or creates.
	 */
	public static final int DEFAULT_PROXY_ID = 1;
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void initItems() {
		// The proxy, per-protocol enabled and authentication flags are INTEGER columns that the
		// getters below read back through getBoolean.
		addItem(REC_ID, Types.INTEGER);
		addItem(PROXY_ENABLED, Types.INTEGER);
		addItem(HTTP_URL, Types.VARCHAR);
		addItem(HTTP_PORT, Types.INTEGER);
		addItem(HTTPS_URL, Types.VARCHAR);
		addItem(HTTPS_PORT, Types.INTEGER);
		addItem(SOCKS_URL, Types.VARCHAR);
		addItem(SOCKS_PORT, Types.INTEGER);
		addItem(AUTH_ENABLED, Types.INTEGER);
		addItem(USERNAME, Types.VARCHAR);
		addItem(PASSWORD, Types.VARCHAR);
		// BASIC_URL, BASIC_PORT and SAME_PROXY_FOR_ALL are stored but have no typed getter in this
		// class, so they are read through the base class's generic accessors.
		addItem(BASIC_URL, Types.VARCHAR);
		addItem(BASIC_PORT, Types.INTEGER);
		addItem(SAME_PROXY_FOR_ALL, Types.INTEGER);
		addItem(AUTH_ENABLED_HTTPS, Types.INTEGER);
		addItem(USERNAME_HTTPS, Types.VARCHAR);
		addItem(PASSWORD_HTTPS, Types.VARCHAR);
		addItem(AUTH_ENABLED_SOCKS, Types.INTEGER);
		addItem(USERNAME_SOCKS, Types.VARCHAR);
		addItem(PASSWORD_SOCKS, Types.VARCHAR);
		addItem(HTTP_ENABLED, Types.INTEGER);
		addItem(HTTPS_ENABLED, Types.INTEGER);
		addItem(SOCKS_ENABLED, Types.INTEGER);
		
		addPKField(REC_ID);
	}
	
	public String getHttpUrl() {
		return this.getString(HTTP_URL);
	}
	
	public Integer getHttpPort() {
		return this.getInteger(HTTP_PORT);
	}
	
	public String getHttpsUrl() {
		return this.getString(HTTPS_URL);
	}
	
	public Integer getHttpsPort() {
		return this.getInteger(HTTPS_PORT);
	}
	
	public String getSocksUrl() {
		return this.getString(SOCKS_URL);
	}
	
	public Integer getSocksPort() {
		return this.getInteger(SOCKS_PORT);
	}

	public boolean isProxyEnabled() {
		return this.getBoolean(PROXY_ENABLED);
	}
	
	public boolean isHttpEnabled() {
		return this.getBoolean(HTTP_ENABLED);
	}
	
	public boolean isHttpsEnabled() {
		return this.getBoolean(HTTPS_ENABLED);
	}
	
	public boolean isSocksEnabled() {
		return this.getBoolean(SOCKS_ENABLED);
	}
	
	/**
	 * True when any one of the three protocols has authentication turned on, so a single enabled
	 * protocol is enough.
	 */
	public boolean hasAuthentication() {
		return getBoolean(AUTH_ENABLED)||getBoolean(AUTH_ENABLED_HTTPS)||getBoolean(AUTH_ENABLED_SOCKS);
	}
	
	/**
	 * HTTP authentication uses the unsuffixed AUTH_ENABLED column, matching getHttpUsername and
	 * getHttpPassword below.
	 */
	public boolean hasHttpAuth() {
		return this.getBoolean(AUTH_ENABLED);
	}
	
	public boolean hasHttpsAuth() {
		return this.getBoolean(AUTH_ENABLED_HTTPS);
	}
	
	public boolean hasSocksAuth() {
		return this.getBoolean(AUTH_ENABLED_SOCKS);
	}
	
	public String getHttpUsername() {
		return this.getString(USERNAME);
	}
	
	public String getHttpPassword() {
		return this.getString(PASSWORD);
	}
	
	public String getHttpsUsername() {
		return this.getString(USERNAME_HTTPS);
	}
	
	public String getHttpsPassword() {
		return this.getString(PASSWORD_HTTPS);
	}
	
	public String getSocksUsername() {
		return this.getString(USERNAME_SOCKS);
	}
	
	public String getSocksPassword() {
		return this.getString(PASSWORD_SOCKS);
	}

	/**
	 * Opens its own connection and always closes it; any SQL error is logged and null is returned
	 * instead of a record.
	 */
	public static ProxyRecord retrieveDefaultProxyRecord() {
		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection();
			// Auto-commit is switched off because the overload below may save a default row and
			// then call commit, which JDBC rejects on a connection in auto-commit mode.
			conn.setAutoCommit(false);
			return retrieveDefaultProxyRecord(conn);
		} catch (SQLException e) {
			SWTUtils.logError(e);
		} finally {
			if(conn!=null) {
				try {
					// Closes through ConnectionManager rather than through conn itself. The null
					// check skips this when getConnection threw before conn was assigned.
					ConnectionManager.closeConnection();
				} catch (SQLException e) {
					SWTUtils.logError(e);
				}
			}
		}
		return null;
	}

	/**
	 * Checks only whether the row with REC_ID DEFAULT_PROXY_ID exists, without loading or creating
	 * it.
	 */
	public static boolean hasDefaultProxyRecord(Connection conn) {
		ProxyRecord rec = new ProxyRecord();
		rec.setField(ProxyRecord.REC_ID, ProxyRecord.DEFAULT_PROXY_ID);
		return rec.exists(conn);
	}
	
	/**
	 * Loads the default row when it is present. Otherwise it fills a new record with the proxy,
	 * authentication, per-protocol and same-proxy flags off and empty HTTP, HTTPS and SOCKS hosts,
	 * then saves it and commits, so the first call writes to the database and later calls find the
	 * row. Ports, user names, passwords and the BASIC fields are left unset in the seeded row. The
	 * caller's connection must be one on which commit is allowed.
	 */
	public static ProxyRecord retrieveDefaultProxyRecord(Connection conn) throws SQLException {
		ProxyRecord rec = new ProxyRecord();
		rec.setField(ProxyRecord.REC_ID, ProxyRecord.DEFAULT_PROXY_ID);
		if(rec.exists(conn)) {
			rec.retrieve(conn);
		} else {
			rec.setField(ProxyRecord.PROXY_ENABLED, FALSE);
			rec.setField(ProxyRecord.HTTP_URL, "");
			rec.setField(ProxyRecord.HTTPS_URL, "");
			rec.setField(ProxyRecord.SOCKS_URL, "");
			rec.setField(ProxyRecord.AUTH_ENABLED, FALSE);
			rec.setField(ProxyRecord.AUTH_ENABLED_HTTPS, FALSE);
			rec.setField(ProxyRecord.AUTH_ENABLED_SOCKS, FALSE);
			rec.setField(ProxyRecord.SAME_PROXY_FOR_ALL, FALSE);
			rec.setField(ProxyRecord.HTTP_ENABLED, FALSE);
			rec.setField(ProxyRecord.HTTPS_ENABLED, FALSE);
			rec.setField(ProxyRecord.SOCKS_ENABLED, FALSE);
			rec.save(conn);
			conn.commit();
		}
		return rec;
	}

}
