/*
 * Parameter object for the device settings call; it adds no values of its own.
 */
package com.tortaro.anywherepad.account;

import com.tortaro.anywherepad.network.RequestParams;

public class UserDeviceSettingsRequest extends RequestParams {

	public UserDeviceSettingsRequest() {
	}
	
}
