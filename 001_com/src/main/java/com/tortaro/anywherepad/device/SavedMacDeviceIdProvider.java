/*
 * Builds one id from the disk info's two parts joined by a hyphen. When a MAC address is saved in
 * the database, it is added after another hyphen, so disk parts X and Y with saved M give "X-Y-M".
 * Without disk info the result is an empty list, and the database is not queried.
 */
package com.tortaro.anywherepad.device;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.DeviceMacAddressTable;
import com.tortaro.anywherepad.utils.HardwareIdentity;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SavedMacDeviceIdProvider implements DeviceIdProvider {

	private static final Logger logger = LoggerFactory.getLogger(SavedMacDeviceIdProvider.class);
	
	@Override
	public List<String> getDeviceIds() {
		var diskInfo = new HardwareIdentity().getDiskInfo();
		if (diskInfo.isEmpty()) {
			return Collections.emptyList();
		}
		
		var combinedId = new StringBuilder();
		combinedId.append(diskInfo.getFirst()).append("-").append(diskInfo.getSecond());

		var savedMac = getSavedMacAddress();
		if (!StringUtils.isBlank(savedMac)) {
			combinedId.append("-").append(savedMac);
		}
		
		return Collections.singletonList(combinedId.toString());
	}

	private String getSavedMacAddress() {
		// Reads every row of the saved MAC table and uses only the first. A query error is logged
		// as a warning, and a null or empty result gives a blank value, so the id keeps only the
		// disk parts.
		var result = Database.query(connection -> TableRecord.findAll(connection, new DeviceMacAddressTable()), error -> logger.warn("An error is encountered while retrieving the saved mac address from the DB.", error));
		if (result != null && !result.isEmpty()) {
			return ((DeviceMacAddressTable) result.get(0)).getDeviceMacAddress();
		}
		
		return "";
	}
}
