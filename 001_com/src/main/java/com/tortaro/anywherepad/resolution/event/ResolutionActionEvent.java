/*
 * Event payload pairing a sync operation with a meeting. The operation is stored under actionType
 * and the meeting under resolution, so listeners must use those keys.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.anywherepad.resolution.SyncOperation;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionActionEvent extends EventData {
	private static final long serialVersionUID = 3469119194544221615L;
	
	public ResolutionActionEvent(SyncOperation syncOperation, Meeting meeting) {
		set("actionType", syncOperation);
		set("resolution", meeting);
	}
}
