/*
 * Maps login error code strings to constants, each able to carry one message for enterprise
 * servers and one for public servers. fromCode resolves a code string by a linear scan, and
 * getErrorMessage picks between the two messages by asking LoginManager whether the current server
 * is enterprise. LoginStatus groups these constants into login outcomes.
 */
package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.richtext.Label2;

import org.apache.commons.lang.StringUtils;

public enum LoginErrorCode {

	/**
	 * UNKNOWN_ERROR has an empty code, so fromCode("") matches it directly; constants built with
	 * only a code keep both messages null.
	 */
	UNKNOWN_ERROR(""), UNHANDLED_SERVER_ERROR("0", MessageKey.ERR_PASSWORD_FAILED_ENTERPRISE, MessageKey.ERR_PASSWORD_FAILED_PUBLIC), DEV_REG_REQUIRED("412"),

	INVALID_LOGIN_COMBINATION("10000", MessageKey.ERR_PASSWORD_FAILED_ENTERPRISE, MessageKey.ERR_PASSWORD_FAILED_PUBLIC), USER_DISABLED("10004", MessageKey.ERR_LOGIN_DISABLED), INVALID_LOGIN_COMBINATION_WARN_DISABLE(
	              "10006", MessageKey.ERR_PASSWORD_FAILED_ENTERPRISE, MessageKey.ERR_PASSWORD_FAILED_PUBLIC),
	USER_DISABLED_LOGIN_ATTEMPTS("10007", MessageKey.LOGIN_LOCKED_ERROR),
	INVALID_LOGIN_COMBINATION_LAST_WARN_DISABLE("10008", MessageKey.ERR_PASSWORD_FAILED_ENTERPRISE, MessageKey.ERR_PASSWORD_FAILED_PUBLIC),
	INVALID_LOGIN_TOKEN("10011"), EXPIRED_OTP("10012"), ACCOUNT_ALREADY_ACTIVATED("10014"), ERR_INVALID_SMS_CODE("10037"), ERR_EXPIRED_SMS_CODE("10038"), SMS_REQUIRED("10043"), ERR_INVALID_SMS_CODE_W_RETRY(
	              "10044"), UPGRADE_APP_TO_SIGN_IN("10070"), LOGIN_TOKEN_EXPIRED("18043"), INTERNAL_SERVER_ERROR("19303"), LOGIN_EXPIRED_LICENSE("18162"),

	/**
	 * error codes for ldap/ active directory / adfs
	 */

	LDAP_ADFS_PASSWORD_EXPIRED("10211"), AD_USER_LOCKED_BY_CONVENE("10283"), AD_USER_LOCKED("10284"), AD_USER_DISABLED("10285");

	private final String code;
	/**
	 * Left null by the one-argument constructor, so getErrorMessage returns null for those
	 * constants.
	 */
	private Label2 enterpriseMessage;
	private Label2 publicMessage;

	private LoginErrorCode(String code) {
		this.code = code;
	}

	/**
	 * One message serves both server kinds.
	 */
	private LoginErrorCode(String code, Label2 message) {
		this.code = code;
		enterpriseMessage = message;
		publicMessage = message;
	}

	private LoginErrorCode(String code, Label2 enterpriseMessage, Label2 publicMessage) {
		this.code = code;
		this.enterpriseMessage = enterpriseMessage;
		this.publicMessage = publicMessage;
	}

	/**
	 * Codes are all distinct, so the first match is the only match; StringUtils.equals makes a
	 * null code match nothing and fall through to UNKNOWN_ERROR. For example, "10007" returns
	 * USER_DISABLED_LOGIN_ATTEMPTS, and "99999" returns UNKNOWN_ERROR.
	 */
	public static LoginErrorCode fromCode(String code) {
		for (LoginErrorCode errCode : values()) {
			if (StringUtils.equals(code, errCode.code)) {
				return errCode;
			}
		}
		return UNKNOWN_ERROR;
	}

	public Label2 getErrorMessage() {
		if (LoginManager.isEnterpriseServer()) {
			return enterpriseMessage;
		} else {
			return publicMessage;
		}
	}

	public String getCode() {
		return code;
	}

}
