/*
 * Bundles a ResolutionDelta under "resolutions", its delta id under "deltaId" and the login user
 * under "loginUser", so one event carries a change set together with the id that identifies it.
 */
package com.tortaro.anywherepad.resolution.event.data;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.meeting2.ResolutionDelta;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionDeltaEvent extends EventData {

	private static final long serialVersionUID = -5526969787377461657L;

	public ResolutionDeltaEvent(ResolutionDelta resolutions, String deltaId, User loginUser) {
		set("resolutions", resolutions);
		set("deltaId", deltaId);
		set("loginUser", loginUser);
	}



}
