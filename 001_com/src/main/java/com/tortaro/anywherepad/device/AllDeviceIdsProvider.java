/*
 * Lists this machine's MAC addresses as device ids, removing duplicates and keeping first-seen
 * order. For example, addresses A, B, A yield A, B.
 */
package com.tortaro.anywherepad.device;

import com.tortaro.anywherepad.utils.HardwareIdentity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AllDeviceIdsProvider implements DeviceIdProvider {

	@Override
	public List<String> getDeviceIds() {

		HardwareIdentity identity = new HardwareIdentity();
		List<String> deviceList = new ArrayList<>();
		identity.getMacAddresses().forEach(deviceList::add);

		return deviceList.stream().distinct().collect(Collectors.toList());
	}
}
