/*
 * Returns the SYSTEM_DISK ids. When there are none, it returns one id built from
 * HardwareIdentity's fallback disk info, whose two parts are joined by a hyphen, as in
 * "first-second".
 */
package com.tortaro.anywherepad.device;

import com.tortaro.anywherepad.utils.HardwareIdentity;

import java.util.Collections;
import java.util.List;

public class FallbackDiskDeviceIdProvider implements DeviceIdProvider {

	@Override
	public List<String> getDeviceIds() {
		var diskIds = DeviceIdSource.SYSTEM_DISK.getDeviceIds();
		if (diskIds.isEmpty()) {
			var defaultDisk = HardwareIdentity.createFallbackDiskInfo();
			return Collections.singletonList(defaultDisk.getFirst() + "-" + defaultDisk.getSecond());
		}
		return diskIds;
	}
}
