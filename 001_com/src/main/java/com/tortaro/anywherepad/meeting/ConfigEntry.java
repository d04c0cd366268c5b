/*
 * Holds one configuration entry as five strings, a code, a URL, a description, a default indicator
 * and a value, with a plain getter and setter for each and no checks or conversion.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.marker.Marker;

public class ConfigEntry implements Marker {

	private String code;
	private String url;
	private String desc;
	private String defaultInd;
	private String value;

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setDefaultInd(String defaultInd) {
		this.defaultInd = defaultInd;
	}

	public String getDefaultInd() {
		return defaultInd;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
