/*
 * Undoes recorded wipes by resetting the stored disposal status to NONE and clearing the
 * offline-wiped flag of each given server in one database call.
 */
package com.tortaro.app.disposal;

import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.app.DisposalSetting;

import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WipeFlagUpdater {
	private static final Logger LOGGER = LoggerFactory.getLogger(WipeFlagUpdater.class);
	
	public void resetWipeFlags(String... serverIds) {
		DisposalSetting.SCHEDULED_DISPOSAL_STATUS.setValue(DisposalStatus.NONE.name());
		Database.executeWithErrorHandler(
				c -> {
					clearWipeFlags(c, serverIds);
				},
				e -> LOGGER.error("Failed to update wipe flag of servers.")
		);
	}
	
	public void clearWipeFlags(Connection connection, String... serverIds) {
		OrgProfile profile = new OrgProfile();
		for (String serverId : serverIds) {
			// One profile object is reused, so the key fields are cleared each time to target only
			// the current server.
			profile.clearPKFields();
			profile.setPKValue("SERVER_ID", serverId);
			profile.setUpdateValue("OFFLINE_WIPED", false);
			profile.update(connection);
		}
	}
	
}
