package com.tortaro.anywherepad.account2;

import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.login.LoginErrorCode;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.login.LoginResultHandler;
import com.tortaro.anywherepad.login.LoginStatus;
import com.tortaro.theme.ThemeColorPair;

import org.apache.commons.lang3.StringUtils;

/**
 * Object for capturing the account based login and token information.
 */
public class SessionUser implements LoginResultHandler {

	/**
	 * Server info
	 */
	private LoginStatus serverInfo;

	/**
	 * Url of server
	 */
	private String url;

	/**
	 * Endpoint. Also parsed into a login error code.
	 */
	private String endpoint;

	/**
	 * Token
	 */
	private String token;

	/**
	 * Token type
	 */
	private String tokenType;

	/**
	 * User name
	 */
	private String userName;

	/**
	 * Enabled
	 */
	private boolean enabled = true;

	/**
	 * Login token
	 */
	private LoginToken loginToken;

	/**
	 * Parsed endpoint
	 */
	private LoginErrorCode parsedEndpoint;

	/**
	 * Expiry time
	 */
	private long expiryTime;

	/**
	 * Message of the error that rejected the login
	 */
	private String message;

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param serverInfo
	 *            the serverInfo to set
	 */
	public void setServerInfo(LoginStatus serverInfo) {
		this.serverInfo = serverInfo;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the server info
	 */
	@Override
	public LoginStatus getStatus() {
		return this.serverInfo;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return this.url;
	}

	/**
	 * @return the endpoint
	 */
	public String getEndpoint() {
		return endpoint;
	}

	/**
	 * @param endpoint
	 *            the endpoint to set
	 */
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
		// The raw string and its parsed error code are set together so they always agree. Set the
		// endpoint only through this method.
		this.parsedEndpoint = LoginErrorCode.fromCode(endpoint);
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setTokenValue(String token) {
		// A null or empty token is replaced by the current time in milliseconds, so after this
		// call getToken is never empty.
		if (StringUtils.isEmpty(token)) {
			token = String.valueOf(System.currentTimeMillis());
		}
		this.token = token;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param tokenType
	 *            the tokenType to set
	 */
	public void setToken(String tokenType) {
		this.tokenType = tokenType;
	}

	/**
	 * @return the tokenType
	 */
	public String getTokenType() {
		return tokenType;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Returns the result code.
	 */
	@Override
	public Integer getResultCode() {
		// The result code is read from tokenType. For example, "401" gives 401, while "abc", an
		// empty string or null give null.
		if (StringUtils.isNotEmpty(tokenType)) {
			try {
				return Integer.parseInt(tokenType);
			} catch (NumberFormatException error) {
				return null;
			}
		}
		return null;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	public LoginToken getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(LoginToken loginToken) {
		this.loginToken = loginToken;
	}

	public LoginErrorCode getParsedEndpoint() {
		return parsedEndpoint;
	}

	@Override
	public void onLoginResult(ThemeColorPair themeColor, DmsUserTable userDbObject, int errorCode, int messageId,
			boolean isWarning) {
		// Handling is passed to LoginManager.applyOfflineError, with this session given as the
		// handler.
		LoginManager.applyOfflineError(themeColor, this, userDbObject, errorCode, messageId, isWarning);
	}

	/**
	 * @return the expiryTime
	 */
	public long getExpiryTime() {
		return expiryTime;
	}

	/**
	 * @param expiryTime
	 *            the expiryTime to set
	 */
	public void setExpiryTime(long expiryTime) {
		this.expiryTime = expiryTime;
	}
}
