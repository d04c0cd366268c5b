package com.tortaro.anywherepad;

/**
 * The display name and the initials of a user, as cached per server and user.
 */
public final class UserNameInfo {

	private final String name;
	private final String initials;

	public UserNameInfo(String name, String initials) {
		this.name = name;
		this.initials = initials;
	}

	public String getName() {
		return name;
	}

	public String getInitials() {
		return initials;
	}
}
