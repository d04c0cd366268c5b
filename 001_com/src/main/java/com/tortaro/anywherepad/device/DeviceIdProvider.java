/*
 * A strategy that produces candidate device ids; each DeviceIdSource constant wraps one.
 */
package com.tortaro.anywherepad.device;

import java.util.List;

interface DeviceIdProvider {
	List<String> getDeviceIds();
}
