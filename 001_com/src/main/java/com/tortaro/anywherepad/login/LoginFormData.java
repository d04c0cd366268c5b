/*
 * Collects login form fields as string key/value pairs in a single map. Each setter stores its
 * value under a fixed upper-case key and replaces any earlier value. A getter returns null for a
 * key that was never set. Equality and hash code depend only on that map, so two forms holding the
 * same pairs are equal.
 */
package com.tortaro.anywherepad.login;

import java.util.HashMap;
import java.util.Map;

class LoginFormData {

	/**
	 * Keys that are used by both a getter and a setter are held as constants; the rest are inline
	 * literals.
	 */
	private static final String KEY_APP_VERSION = "APP_VERSION";

	private static final String KEY_DEVICE = "DEVICE";

	private static final String KEY_OS_INFO = "OS_INFO";

	/**
	 * A HashMap keeps no insertion order, and it accepts null, so passing null to a setter stores
	 * a null value under that key.
	 */
	private Map<String, String> values = new HashMap<String, String>();

	String getLoginId() {
		return values.get("LOGIN_ID");
	}

	void setLoginId(String loginId) {
		values.put("LOGIN_ID", loginId);
	}

	void setPwk(String pwk) {
		values.put("PWK", pwk);
	}

	void setPwd(String pwd) {
		values.put("PWD", pwd);
	}

	void setEncrypted(String encrypted) {
		values.put("ENCRYPTED", encrypted);
	}

	void setToken(String token) {
		values.put("TOKEN", token);
	}

	void setSecureCapable(String secureCapable) {
		values.put("SECURE_CAPABLE", secureCapable);
	}

	String getAppVersion() {
		return values.get(KEY_APP_VERSION);
	}

	void setAppVersion(String appVersion) {
		values.put(KEY_APP_VERSION, appVersion);
	}

	void setRemLogin(String remLogin) {
		values.put("REM_LOGIN", remLogin);
	}

	String getLastLoginTs() {
		return values.get("LAST_LOGIN_TS");
	}

	void setLastLoginTs(String lastLoginTs) {
		values.put("LAST_LOGIN_TS", lastLoginTs);
	}

	void setAutologin(String autologin) {
		values.put("AUTOLOGIN", autologin);
	}

	void setAction(String action) {
		values.put("ACTION", action);
	}

	void setMeetingId(String meetingId) {
		values.put("MEETING_ID", meetingId);
	}

	String getDevice() {
		return values.get(KEY_DEVICE);
	}

	void setDevice(String device) {
		values.put(KEY_DEVICE, device);
	}

	String getOsInfo() {
		return values.get(KEY_OS_INFO);
	}

	void setOsInfo(String osInfo) {
		values.put(KEY_OS_INFO, osInfo);
	}

	void setDisableOnFail(String disableOnFail) {
		values.put("DISABLE_ON_FAIL", disableOnFail);
	}

	void setPlatform(String platform) {
		values.put("PLATFORM", platform);
	}

	void setDeviceModel(String deviceModel) {
		values.put("DEVICE_MODEL", deviceModel);
	}

	String getDeviceId() {
		return values.get("DEVICE_ID");
	}

	void setDeviceId(String deviceId) {
		values.put("DEVICE_ID", deviceId);
	}

	void setNonPrimaryDeviceId(String nonPrimaryDeviceId) {
		values.put("NON_PRIMARY_DEVICE_ID", nonPrimaryDeviceId);
	}

	void setKey(String key) {
		values.put("K", key);
	}

	/**
	 * Returns the backing map itself and not a copy, so a caller's edits change this form, its
	 * equality and its hash code.
	 */
	Map<String, String> getValues() {
		return values;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With a non-null map the result is 31 + values.hashCode(); for example, an empty form
		// gives 31 + 0 = 31.
		result = prime * result + ((values == null) ? 0 : values.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Subclass instances pass this check, and equality then rests only on map contents,
		// whichever setters filled them.
		if (!(obj instanceof LoginFormData))
			return false;
		LoginFormData other = (LoginFormData) obj;
		if (values == null) {
			if (other.values != null)
				return false;
		} else if (!values.equals(other.values))
			return false;
		return true;
	}

}
