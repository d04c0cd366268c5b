package com.tortaro.anywherepad.session;

/**
 * Holds one login session. The static create method replaces the shared current instance, so there
 * is at most one current session at a time.
 */
public class SessionInfo {

	private static SessionInfo current;

	public static SessionInfo create(String aUserName, long aLastActive, String aServerUrl, boolean aReadOnly, String aToken) {
		// Every call overwrites current, so references to an earlier instance stop matching
		// getCurrent and keep their old state.
		current = new SessionInfo(aUserName, aLastActive, aServerUrl, aReadOnly, aToken);
		return current;
	}

	/**
	 * Returns null until create has been called.
	 */
	public static SessionInfo getCurrent() {
		return current;
	}

	private String userName;
	private long lastActive;
	private String serverUrl;
	private boolean readOnly;
	private String token;
	/**
	 * The constructor does not set this, so a new session starts as not logged in until
	 * setLoggedIn(true).
	 */
	private boolean loggedIn;

	private SessionInfo(String aUserName, long aLastActive, String aServerUrl, boolean aReadOnly, String aToken) {
		userName = aUserName;
		lastActive = aLastActive;
		serverUrl = aServerUrl;
		readOnly = aReadOnly;
		token = aToken;
	}

	/**
	 * @return the serverUrl
	 */
	public final String getServerUrl() {
		return serverUrl;
	}

	/**
	 * @param serverUrl
	 *          the serverUrl to set
	 */
	public final void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public long getLastActive() {
		return lastActive;
	}

	public void setLastActive(long lastActive) {
		this.lastActive = lastActive;
	}

	/** The session's server id (the sign-in creates the session with it as its server). */
	public String getServerId() {
		return getServerUrl();
	}

	/** The session user's id (the sign-in creates the session with it as its last-active value). */
	public long getUserId() {
		return getLastActive();
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public final boolean isReadOnly() {
		return readOnly;
	}

	public final void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public final String getToken() {
		return token;
	}

	public final void setToken(String token) {
		this.token = token;
	}

}
