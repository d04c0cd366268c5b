/*
 * Fetches the device list by delegating to DmsConnector.getDeviceList.
 */
package com.tortaro.anywherepad.device;

import com.tortaro.anywherepad.utils.DmsConnector;

public class DeviceListProvider {
    public DeviceList getDeviceList() {
	return DmsConnector.getDeviceList();
    }
}
