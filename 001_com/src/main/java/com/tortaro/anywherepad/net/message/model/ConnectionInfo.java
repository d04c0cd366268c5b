/*
 * Holds the settings of one remote connection as a mutable Serializable bean. Most fields have a
 * getter and a setter, but enabled and readOnly can only be set through a constructor. Three
 * constructors chain into the full one and fill any text fields they don't take with empty strings
 * and any flags they don't take with false. No constructor sets token, sessionKey, proxy, cookie,
 * realm or label, so those stay null until their setters run.
 */
package com.tortaro.anywherepad.net.message.model;

import java.io.Serializable;

public class ConnectionInfo implements Serializable {

	/**
	 * An explicit value, so Java serialization uses it instead of one computed from the class
	 * structure. Changing it makes previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = 6004509069362581187L;
	
	private String host;
	private String username;
	private String password;
	private String nickname;
	private String domain;
	private String path;
	private String alias;
	private int port;
	private boolean secure;
	private boolean readOnly;
	private boolean enabled;
	private String token;
	private String sessionKey;
	private String proxy;
	private String cookie;
	private String realm;
	private String label;

	/**
	 * Leaves every string null, port 0 and every flag false, and enabled and readOnly cannot be
	 * changed afterwards.
	 */
	public ConnectionInfo()
	{
		
	}
	
	/**
	 * Example: ConnectionInfo(22, pw, host, true) yields empty path, domain, username, nickname
	 * and alias, with secure and readOnly false.
	 */
	public ConnectionInfo(int port, String password, String hostname, boolean enabled) {
		this(port, password, hostname, "", "", false, "", "", "", enabled, false);
	}
	
	/**
	 * Delegates with username, nickname and alias as empty strings. Note that enabled comes before
	 * readOnly here.
	 */
	public ConnectionInfo(int port, String password, String hostname, String path, String domain, boolean secure, boolean enabled, boolean readOnly) {
		this(port, password, hostname, path, domain, secure, "", "", "", enabled, readOnly);
	}
	
	/**
	 * Parameter order differs from field order: port comes first, and hostname, which is stored in
	 * host, comes third.
	 */
	public ConnectionInfo(int port, String password, String hostname, String path, String domain, boolean secure, String username, String nickname, String alias, boolean enabled, boolean readOnly) {
		this.host = hostname;
		this.username = username;
		this.password = password;
		this.nickname = nickname;
		this.domain = domain;
		this.path = path;
		this.alias = alias;
		this.port = port;
		this.secure = secure;
		this.enabled = enabled;
		this.readOnly = readOnly;
	}

	public String getHost() {
		return this.host;
	}

	public void setHost(String value) {
		this.host = value;
	}

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String value) {
		this.username = value;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String value) {
		this.password = value;
	}

	public String getNickname() {
		return this.nickname;
	}

	/**
	 * Returns the host rather than nickname, alias or label, so two entries for the same host
	 * report the same name.
	 */
	public String getName() {
		return getHost();
	}

	public void setNickname(String value) {
		this.nickname = value;
	}

	public String getDomain() {
		return this.domain;
	}

	public void setDomain(String value) {
		this.domain = value;
	}
	
	public String getPath() {
		return this.path;
	}

	public void setPath(String value) {
		this.path = value;
	}
	
	public String getAlias() {
		return this.alias;
	}

	public void setAlias(String value) {
		this.alias = value;
	}

	public void setPort(int value) {
		this.port = value;
	}

	public int getPort() {
		return this.port;
	}

	public void setToken(String value) {
		this.token = value;
	}
	
	public boolean getSecure() {
		return this.secure;
	}
	
	public void setSecure(boolean value) {
		this.secure = value;
	}
	
	public void setSessionKey(String value) {
		this.sessionKey = value;
	}
	
	public String getToken() {
		return this.token;
	}
	
	public void setProxy(String value) {
		this.proxy = value;
	}
	
	public String getSessionKey() {
		 return this.sessionKey;
	}
	
	public void setCookie(String value) {
		this.cookie = value;
	}
	
	public boolean getEnabled() {
		return this.enabled;
	}
	
	public void setRealm(String value) {
		this.realm = value;
	}
	
	public String getProxy() {
		return this.proxy;
	}
	
	public void setLabel(String value) {
		this.label = value;
	}
	
	public String getCookie() {
		return this.cookie;
	}

	public String getRealm() {
		return this.realm;
	}

	public String getLabel() {
		return this.label;
	}
	
	public boolean getReadOnly() {
		return this.readOnly;
	}
}
