/*
 * Holds one device record: id, model, creation date and type. Equality and hashing use only id and
 * model, so records that differ only in creation date or type count as the same device. When no
 * type is stored, getDeviceType infers one from the model.
 */
package com.tortaro.anywherepad.device;

import com.tortaro.anywherepad.marker.Marker;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class Device2 implements Marker {
	private String deviceId;
	private String deviceModel;
	private String createDt;
	private String deviceType;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getCreateDt() {
		return createDt;
	}

	public void setCreateDt(String createDt) {
		this.createDt = createDt;
	}

	/**
	 * Null fields add 0; it uses the same two fields as equals, which keeps the two methods
	 * consistent.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
		result = prime * result + ((deviceModel == null) ? 0 : deviceModel.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a Device2.
		if (getClass() != obj.getClass())
			return false;
		Device2 other = (Device2) obj;
		if (deviceId == null) {
			if (other.deviceId != null)
				return false;
		} else if (!deviceId.equals(other.deviceId))
			return false;
		if (deviceModel == null) {
			if (other.deviceModel != null)
				return false;
		} else if (!deviceModel.equals(other.deviceModel))
			return false;
		return true;
	}

	public static final String BROWSER_DEVICE_TYPE = "B";
	public static final String MOBILE_DEVICE_TYPE = "D";
	/**
	 * Matches a lowercased model that contains "(" directly followed by chrome, ie, firefox or
	 * safari; "Mozilla (Chrome 90)" gives "B" and "(Edge)" gives "D".
	 */
	private static final Pattern BROWSER_PATTERN = Pattern.compile(".*?\\(((chrome)|(ie)|(firefox)|(safari)).*");

	/**
	 * Gets the device type. If it is set, returns it. Otherwise the value of the device model is used to infer it.
	 */
	public String getDeviceType() {
		// A stored type always wins; with neither type nor model set, the stored value (null or
		// empty) is returned as it is.
		if (StringUtils.isEmpty(deviceType) && !StringUtils.isEmpty(deviceModel)) {
			if (BROWSER_PATTERN.matcher(deviceModel.toLowerCase()).matches()) {
				return BROWSER_DEVICE_TYPE;
			} else {
				return MOBILE_DEVICE_TYPE;
			}
		} else {
			return deviceType;
		}
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
}
