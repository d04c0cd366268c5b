/*
 * Builds at most one device id from the hard disk info pair, or returns an empty list when that
 * info is empty.
 */
package com.tortaro.anywherepad.device;

import com.tortaro.anywherepad.utils.HardwareIdentity;
import com.tortaro.anywherepad.utils.NamePair;

import java.util.Collections;
import java.util.List;

public class ComputerDeviceIdProvider implements DeviceIdProvider {

	@Override
	public List<String> getDeviceIds() {
		HardwareIdentity identity = new HardwareIdentity();
		NamePair hardDiskInfo = identity.getHardDiskInfo();
		// A pair (X, Y) gives the single id "X-Y".
		return hardDiskInfo.isEmpty() ? Collections.emptyList() : Collections.singletonList(hardDiskInfo.getFirst() + "-" + hardDiskInfo.getSecond());
	}

}
