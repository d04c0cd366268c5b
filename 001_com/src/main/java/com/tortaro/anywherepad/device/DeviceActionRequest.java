/*
 * Request parameters that pair a device id under DEVICE_ID with an action under ACTION.
 */
package com.tortaro.anywherepad.device;

import com.tortaro.anywherepad.network.RequestParams;

public class DeviceActionRequest extends RequestParams {
	private static final String ACTION_PARAM = "ACTION";

	public DeviceActionRequest(String deviceId, String action) {
		setValue("DEVICE_ID", deviceId);
		setValue(ACTION_PARAM, action);
	}
}
