package com.tortaro.actionitem.ui2;

/**
 * The name and email of an external person, as entered in or shown by ExternalPersonDialog.
 */
public class AssigneeRequest {
	private final String name;
	private final String email;

	public AssigneeRequest(String name, String email) {
		this.name = name;
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}
}
