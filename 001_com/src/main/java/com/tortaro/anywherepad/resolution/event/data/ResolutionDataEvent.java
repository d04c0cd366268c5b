/*
 * Bundles a resolution and the login user under the "resolution" and "loginUser" keys, plus a
 * reload flag; the two-argument constructor delegates with the flag set to false.
 */
package com.tortaro.anywherepad.resolution.event.data;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.azelf.event.data.EventData;

public class ResolutionDataEvent extends EventData {

	private static final long serialVersionUID = 5071532657439313154L;
	/**
	 * Kept as a plain field rather than in the key-value data, so readers must call
	 * isReloadRequired instead of looking up a key.
	 */
	private final boolean reloadRequired;
	
	public ResolutionDataEvent(Meeting resolution, User loginUser, boolean reloadRequired) {
	    this.reloadRequired = reloadRequired;
		set("resolution", resolution);
		set("loginUser", loginUser);
	}
	
	public ResolutionDataEvent(Meeting resolution, User loginUser) {
		this(resolution, loginUser, false);
	}
	
	public boolean isReloadRequired() {
	    return this.reloadRequired;
	}
}
