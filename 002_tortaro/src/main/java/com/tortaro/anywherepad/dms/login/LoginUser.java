/*
 * Bean for one user record, filled from a USER XML element by LoginUserDigester through its
 * setters and read back through getters; it holds identity, credentials, key material and account
 * flags.
 */
package com.tortaro.anywherepad.dms.login;

import org.apache.commons.lang.StringUtils;

/**
 * DMS LoginUser bean 
 * 
 */
public class LoginUser {

	private String userId;
	private String name;
	private String serverId;
	private String loginId;
	private String password;
	private boolean admin;
	private String authKey;
	private String publicKey;
	private String privateKey;
	private String externalEmail;
	private boolean expiredPassword;
	
	private boolean passwordReset;
	/**
	 * Kept apart from password and stored without the space-to-newline rewrite that setPassword
	 * applies.
	 */
	private String plainPassword;
	private String authType;

	/*
	 * Sample XML as in the following. 
	 * <USER USER_ID="..." LOGIN_ID="..." 
	 * PWD="..." NAME="..." 
	 * IS_ADMIN="Y" SERVER_ID="localhost" />
	 */

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(final String userId) {
		this.userId = userId;
	}

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final String getServerId() {
		return serverId;
	}

	public final void setServerId(final String serverId) {
		this.serverId = serverId;
	}

	public final String getLoginId() {
		return loginId;
	}

	public final void setLoginId(final String loginId) {
		this.loginId = loginId;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(final String password) {
		// Every space becomes a newline, so "ab cd" is kept as "ab\ncd"; a null argument throws
		// NullPointerException because replaceAll is called on it.
		this.password = password.replaceAll(" ", "\n");
	}

	public final boolean isAdmin() {
		return admin;
	}

	public final void setAdmin(final boolean isAdmin) {
		this.admin = isAdmin;
	}

	public final void setAdminStr(final String isAdmin) {
		// Only the exact string "Y" sets admin; "y", "N", null or anything else clear it.
		this.admin = ("Y".equals(isAdmin));
	}
	
	/**
	 * Joins user id, name, admin flag, password and login id with no separators, so id "u1", name
	 * "Ann" and admin false begin the text as "u1Annfalse".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getUserId());
		sb.append(getName());
		sb.append(isAdmin());
		sb.append(getPassword());
		sb.append(getLoginId());
		return sb.toString();
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public String getAuthKey() {
		return authKey;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getExternalEmail() {
		return externalEmail;
	}

	public void setExternalEmail(String externalEmail) {
		this.externalEmail = externalEmail;
	}

	public void setExpiredPassword(boolean isExpiredPassword) {
		this.expiredPassword = isExpiredPassword;
	}

	public boolean isExpiredPassword() {
		return expiredPassword;
	}

	public String getAuthType() {
		// Falls back to "P" when authType is null or empty, so this getter never returns an empty
		// value.
		return StringUtils.defaultIfEmpty(authType, "P");
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public boolean isPasswordReset() {
		return passwordReset;
	}

	public void setPasswordReset(boolean passwordReset) {
		this.passwordReset = passwordReset;
	}

	public String getPlainPassword() {
		return plainPassword;
	}

	public void setPlainPassword(String plainPassword) {
		this.plainPassword = plainPassword;
	}
	
}
