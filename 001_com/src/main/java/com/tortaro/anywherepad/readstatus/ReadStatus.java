package com.tortaro.anywherepad.readstatus;

/**
 * Read state of a document as the server reports it and DOC_READ_STATUS stores it.
 */
public enum ReadStatus {
	UNREAD("U"), READ("R");

	private final String code;

	ReadStatus(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isUnread() {
		return this == UNREAD;
	}

	/**
	 * Null for an empty or unknown code.
	 */
	public static ReadStatus fromCode(String code) {
		for (ReadStatus status : values()) {
			if (status.code.equalsIgnoreCase(code)) {
				return status;
			}
		}
		return null;
	}
}
