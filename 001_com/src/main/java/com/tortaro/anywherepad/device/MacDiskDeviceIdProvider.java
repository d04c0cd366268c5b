/*
 * Combines the first system disk id with each non-blank MAC address into "disk-mac" ids, or
 * returns an empty list if either source is empty.
 */
package com.tortaro.anywherepad.device;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MacDiskDeviceIdProvider implements DeviceIdProvider {

	@Override
	public List<String> getDeviceIds() {
		List<String> ids = new ArrayList<>();
		List<String> diskList = DeviceIdSource.SYSTEM_DISK.getDeviceIds();
		List<String> macList = DeviceIdSource.MAC_ADDRESSES.getDeviceIds();

		if (diskList.isEmpty() || macList.isEmpty()) {
			return ids;
		}

		// Only the first disk id is used: disk D with MACs M1, blank, M2 gives D-M1 and D-M2.
		String disk = diskList.get(0);

		for (String mac : macList) {
			if (!StringUtils.isBlank(mac)) {
				ids.add(disk + '-' + mac);
			}
		}
		return ids;
	}
}
