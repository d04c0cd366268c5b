/*
 * Event payload with an action type and a manual-refresh flag, stored as keyed values.
 */
package com.tortaro.anywherepad.resolution.event;

import com.tortaro.azelf.event.data.EventData;

public class ManualRefreshActionEvent extends EventData {
	private static final long serialVersionUID = -1086214144814507795L;
	
	public ManualRefreshActionEvent(String actionType) {
		// The one-argument form stores null under MANUAL_REFRESH.
		this(actionType, null);
	}
	
	public ManualRefreshActionEvent(String actionType, Boolean manualRefresh) {
		set("actionType", actionType);
		set("MANUAL_REFRESH", manualRefresh);
	}
}
