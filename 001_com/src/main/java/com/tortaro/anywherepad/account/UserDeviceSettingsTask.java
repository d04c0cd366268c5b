/*
 * Fetches the user's device settings as JSON and copies two of its string fields into a
 * ManagedDeviceStatus. On a failed call, parseFailure yields null.
 */
package com.tortaro.anywherepad.account;

import com.tortaro.anywherepad.network.AbstractJsonRequest;
import com.tortaro.anywherepad.network.RequestParams;
import com.google.gson.JsonObject;

import java.io.InputStream;

public class UserDeviceSettingsTask extends AbstractJsonRequest{
	
	private static final String MANAGED_DEVICE_KEY = "MANAGED_DEVICE";
	private static final String STATUS_KEY = "status";
	
	protected ManagedDeviceStatus parseNullResponse(InputStream inputStream, UserDeviceSettingsRequest request){
		return null;
	}
	
	protected ManagedDeviceStatus parseDeviceSettings(JsonObject userDeviceSettingsResponse) {
		ManagedDeviceStatus userDeviceSettings =  new ManagedDeviceStatus();
		// A missing key makes JsonObject.get return null, so getAsString throws
		// NullPointerException. Both MANAGED_DEVICE and status must be present.
		userDeviceSettings.setManagedDevice(userDeviceSettingsResponse.get(MANAGED_DEVICE_KEY).getAsString());
		userDeviceSettings.setStatus(userDeviceSettingsResponse.get(STATUS_KEY).getAsString());
		return userDeviceSettings;
	}

	@Override
	protected String getEndpoint() {
		return "/jsp/dm/servlet/userDeviceSettings/v1";
	}

	@Override
	protected Object parseJson(JsonObject jsonObject) {
		return parseDeviceSettings(jsonObject);
	}
	
	@Override
	protected Object parseFailure(InputStream inputStream, RequestParams requestParams) {
		// The failure body is ignored and the result is null.
		return parseNullResponse(inputStream, (UserDeviceSettingsRequest)requestParams);
	}
	
}
