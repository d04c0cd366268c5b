/*
 * Holds the IP address, region and server URL read from an IP region lookup reply;
 * IpRegionLookupDigester fills these properties.
 */
package com.tortaro.anywherepad.premeeting;

public class IpRegionLookupBean {

	private String ipAddress;

	private String serverUrl;

	private String region;

	public void setIpAddress(final String ip) {
		this.ipAddress = ip;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setServerUrl(final String url) {
		this.serverUrl = url;
	}

	public String getServerUrl() {
		return this.serverUrl;
	}

	public void setRegion(final String region) {
		this.region = region;
	}

	public String getRegion() {
		return this.region;
	}

	/**
	 * Joins the three values with colons; any unset field shows as null.
	 */
	@Override
	public String toString() {
		return this.getIpAddress() + ":" + this.getRegion() + ":"
				+ this.getServerUrl();
	}

}
