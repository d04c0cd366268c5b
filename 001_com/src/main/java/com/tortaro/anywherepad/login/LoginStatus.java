/*
 * Enumerates login outcomes and groups server error codes under them, so fromErrorCode can turn a
 * LoginErrorCode into the status the login flow acts on. Each constant copies its codes into its
 * own list. A status declared with no codes is never returned by a lookup.
 */
package com.tortaro.anywherepad.login;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum LoginStatus {

	REMOTE_LOGIN_SUCCESS,

	LOCAL_LOGIN_SUCCESS,

	/**
	 * USER_DISABLED maps here and not to ACCOUNT_LOCKED, which holds only the attempt-lockout code
	 * and the directory lock and disable codes.
	 */
	REMOTE_LOGIN_FAILED(LoginErrorCode.INVALID_LOGIN_COMBINATION, LoginErrorCode.INVALID_LOGIN_COMBINATION_WARN_DISABLE, LoginErrorCode.INVALID_LOGIN_COMBINATION_LAST_WARN_DISABLE,
	              LoginErrorCode.USER_DISABLED),

	LOCAL_LOGIN_FAILED,

	SERVER_FAILED,

	ACCOUNT_LOCKED(LoginErrorCode.USER_DISABLED_LOGIN_ATTEMPTS, LoginErrorCode.AD_USER_LOCKED_BY_CONVENE, LoginErrorCode.AD_USER_LOCKED, LoginErrorCode.AD_USER_DISABLED),

	UNKNOWN_STATUS(LoginErrorCode.INTERNAL_SERVER_ERROR, LoginErrorCode.UNHANDLED_SERVER_ERROR),

	PROXY_AUTH,

	UNREGISTERED_DEVICE(LoginErrorCode.DEV_REG_REQUIRED), INVALID_LOGIN_TOKEN(LoginErrorCode.INVALID_LOGIN_TOKEN), EXPIRED_INITIAL_PASSWORD(LoginErrorCode.EXPIRED_OTP), ALREADY_ACTIVATED_USER(
	              LoginErrorCode.ACCOUNT_ALREADY_ACTIVATED), SMS_REQUIRED(LoginErrorCode.SMS_REQUIRED), ERR_UNLI_INVALID_SMS(LoginErrorCode.ERR_INVALID_SMS_CODE), ERR_INVALID_SMS(
	              LoginErrorCode.ERR_INVALID_SMS_CODE_W_RETRY), ERR_EXPIRED_SMS(LoginErrorCode.ERR_EXPIRED_SMS_CODE),

	INVALID_GUEST_ACCOUNT, INVALID_APP_VERSION(LoginErrorCode.UPGRADE_APP_TO_SIGN_IN), INVALID_SSL_CERTIFICATE, ERR_GENERATE_APUID, INVALID_ACCESS_TOKEN(LoginErrorCode.LOGIN_TOKEN_EXPIRED),
	INVALID_REFRESH_TOKEN, CORPORATE_PASSWORD_EXPIRED(LoginErrorCode.LDAP_ADFS_PASSWORD_EXPIRED), SUCCEEDING_LOGIN_PROCESS_FAILED;

	private List<LoginErrorCode> errors;

	/**
	 * A constant with no arguments gets an empty list rather than null, so contains needs no null
	 * check.
	 */
	private LoginStatus(LoginErrorCode... errCodes) {
		this.errors = new ArrayList<LoginErrorCode>(Arrays.asList(errCodes));
	}

	/**
	 * Scans constants in declaration order and returns the first one whose list holds the code.
	 * For example, AD_USER_LOCKED gives ACCOUNT_LOCKED, while UNKNOWN_ERROR or null, which no list
	 * contains, give UNKNOWN_STATUS.
	 */
	public static LoginStatus fromErrorCode(LoginErrorCode errCode) {
		for (LoginStatus status : values()) {
			if (status.errors.contains(errCode)) {
				return status;
			}
		}
		return UNKNOWN_STATUS;
	}
}
