package com.tortaro.anywherepad.account2;

/**
 * The different supported user app data.
 */
public enum UserAppDataKey {

	/**
	 * Whether to show the collapse menu hint.
	 */
	SHOW_COLLAPSE_MENU_HINT("Y"),

	/**
	 * Whether to show the company list hint.
	 */
	SHOW_COMPANY_LIST_HINT("N"),

	/**
	 * Whether to show the offline password prompt.
	 */
	SHOW_OFFLINE_PASSWORD_PROMPT("Y"),

	/**
	 * Whether to show the strikethrough hint.
	 */
	SHOW_STRIKETHROUGH_HINT("Y"),

	/**
	 * Whether to show the underline hint.
	 */
	SHOW_UNDERLINE_HINT("Y");

	/**
	 * The default value
	 */
	private String value;

	/**
	 * Each constant holds the Y/N default that UserAppData returns when nothing is stored.
	 * key.name() is used in the database lookup, so renaming a constant changes which row it
	 * reads.
	 */
	UserAppDataKey(final String value) {
		this.value = value;
	}

	/**
	 * @return The default value
	 */
	public String getValue() {
		return this.value;
	}
}
