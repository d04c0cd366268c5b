/*
 * Takes the ids of the first source that has any, checking OLD_KEY, then SYSTEM_DISK, then
 * MAC_ADDRESSES. From MAC_ADDRESSES only the first id is kept, and when every source is empty the
 * result is empty.
 */
package com.tortaro.anywherepad.device;

import java.util.Collections;
import java.util.List;

public class LegacyDeviceIdProvider implements DeviceIdProvider {

	@Override
	public List<String> getDeviceIds() {
		var oldKeyDeviceIds = DeviceIdSource.OLD_KEY.getDeviceIds();
		if (!oldKeyDeviceIds.isEmpty()) {
			return oldKeyDeviceIds;
		}

		var systemDiskDeviceIds = DeviceIdSource.SYSTEM_DISK.getDeviceIds();
		if (!systemDiskDeviceIds.isEmpty()) {
			return systemDiskDeviceIds;
		}

		var macAddressDeviceIds = DeviceIdSource.MAC_ADDRESSES.getDeviceIds();
		if (!macAddressDeviceIds.isEmpty()) {
			return Collections.singletonList(macAddressDeviceIds.get(0));
		}

		return Collections.emptyList();
	}
}
