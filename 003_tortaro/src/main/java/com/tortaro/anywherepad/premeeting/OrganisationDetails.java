package com.tortaro.anywherepad.premeeting;

import lombok.Data;

/**
 * The organisation profile a DMS server describes itself with (read by OrganisationDigester).
 */
@Data
public class OrganisationDetails {
	private String url;
	private String name;
	private String shortName;
	private String description;
	private String suppContactNo;
	private String suppEmail;
	private String serverId;
	private String logo;
	private boolean allowFreeAccount;
	private boolean isADFSEnabled;

	public boolean getAllowFreeAccount() {
		return allowFreeAccount;
	}

	public boolean getIsADFSEnabled() {
		return isADFSEnabled;
	}

	public void setIsADFSEnabled(boolean isADFSEnabled) {
		this.isADFSEnabled = isADFSEnabled;
	}
}
