/*
 * Event payload carrying the OrgProfile a remote wipe check runs against; it may be null, which
 * RemoteWipeHandler ignores.
 */
package com.tortaro.anywherepad.task.wipe;

import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.azelf.event.data.EventData;

public class RemoteWipeEvent extends EventData {
	private static final long serialVersionUID = 6438988968865399614L;
	private final OrgProfile orgProfile;

	public RemoteWipeEvent(OrgProfile orgProfile) {
		this.orgProfile = orgProfile;
	}

	public OrgProfile getOrgProfile() {
		return orgProfile;
	}
}
