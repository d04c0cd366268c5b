/*
 * Mutable holder for the managed-device flag and status strings that UserDeviceSettingsTask copies
 * out of a JSON reply.
 */
package com.tortaro.anywherepad.account;

import com.tortaro.anywherepad.marker.Marker;

public class ManagedDeviceStatus implements Marker{
	
	private String status;
	private String managedDevice;

	public String getStatus() {
		return status;
	}

	public String getManagedDevice() {
		return managedDevice;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setManagedDevice(String managedDevice) {
		this.managedDevice = managedDevice;
	}
	
}
