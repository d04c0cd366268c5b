/*
 * Wipe reasons kept in the disposal setting.
 */
package com.tortaro.app.disposal;

public enum DisposalStatus {
	NONE,
	WIPED_DUE_TO_WIPE_REQUEST,
	WIPED_DUE_TO_INCORRECT_DEVICE_TIME,
	WIPED_DUE_TO_OFFLINE_WIPE_PERIOD;

	/**
	 * Exact, case-sensitive match on the constant name, and unknown or null names return null.
	 */
	public static DisposalStatus fromName(String name) {
		for (DisposalStatus status : values()) {
			if (status.name().equals(name)) {
				return status;
			}
		}
		return null;
	}
}
