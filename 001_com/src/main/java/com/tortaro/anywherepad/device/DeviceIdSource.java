/*
 * Named device-id strategies, each computed on first use and cached per constant under that
 * constant's lock. Providers may read other sources, so these lookups chain.
 */
package com.tortaro.anywherepad.device;

import java.util.List;

public enum DeviceIdSource {

	SYSTEM_DISK(new ComputerDeviceIdProvider()),
	MAC_ADDRESSES(new AllDeviceIdsProvider()),
	OLD_KEY(new SavedMacDeviceIdProvider()),
	OLD(new LegacyDeviceIdProvider()),
	COMBINED(new MacDiskDeviceIdProvider()),
	KEY(new FallbackDiskDeviceIdProvider());

	private final DeviceIdProvider provider;
	private List<String> cachedDeviceIds;

	DeviceIdSource(DeviceIdProvider provider) {
		this.provider = provider;
		this.cachedDeviceIds = null;
	}

	public synchronized List<String> getDeviceIds() {
		// A provider that returns null is run again on the next call, since null means not yet
		// cached.
		if (cachedDeviceIds == null) {
			cachedDeviceIds = provider.getDeviceIds();
		}
		return cachedDeviceIds;
	}

	/**
	 * Runs every provider now, so later calls only return cached lists.
	 */
	public static void prefetchAll() {
		for (DeviceIdSource value : values()) {
			value.getDeviceIds();
		}
	}

	/** Handles the device id generation event (GENERATE_APUID): fills every cache, as prefetchAll. */
	public static void release() {
		prefetchAll();
	}
}
