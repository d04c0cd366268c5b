/*
 * Decides whether a remote wipe request targets this installation by comparing apuid values, and
 * marks matching requests done.
 */
package com.tortaro.app.disposal;

import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.login.WipeRequestChecker;
import com.tortaro.anywherepad.response.RemoteWipeRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WipeRequestHandler {
	private static final Logger LOGGER = LoggerFactory.getLogger(WipeRequestHandler.class);
	
	private final WipeRequestChecker wipeService;
	
	public WipeRequestHandler() {
		this(new WipeRequestChecker());
	}
	
	WipeRequestHandler(WipeRequestChecker wipeService) {
		this.wipeService = wipeService;
	}

	public boolean handleWipeRequest(OrgProfile profile, RemoteWipeRequest wipeRequest) {
		// The local getApuid result is the receiver of equals, so it must not be null, and a
		// request with a null value simply does not match.
		if (wipeService.getApuid().equals(wipeRequest.getApuid())) {
			LOGGER.info("Wipe request found on server({}).", profile.getUrl());
			wipeService.markWipeDone(wipeRequest, profile);
			return true;
		}
		return false;
	}
}
