/*
 * Handles a remote wipe event by running one check for the event's OrgProfile on the shared
 * RemoteWipeManager, skipping null profiles. Before checking it installs a callback that clears
 * itself, closes progress and wait windows on the UI thread, disables the manager and logs out.
 * After the check it enables the manager and starts its checking if it was not already enabled.
 */
package com.tortaro.anywherepad.task.wipe;

import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.WaitWindow;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.login.RemoteWipeManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles remote wipe check requests.
 */
public class RemoteWipeHandler extends LogicEventHandler {
	private static final Logger logger = LoggerFactory.getLogger(RemoteWipeHandler.class);

	@Override
	public void handleEvent(LogicEvent event) {
		RemoteWipeEvent data = (RemoteWipeEvent) event.getEventData();
		OrgProfile orgProfile = data.getOrgProfile();
		if (orgProfile == null) {
			logger.warn("Ignoring remote wipe request since org profile is null.");
			return;
		}
		RemoteWipeManager manager = RemoteWipeManager.getInstance();
		manager.setCallback(() -> {
			// Clears itself first so this callback is not reused on a later trigger.
			manager.setCallback(null);
			//Close open windows first, then logout.
			SwtUtils.runOnUi((Runnable) () -> {
				ProgressBarDialog.setCancelled(true);
				ProgressBarDialog.close();
				WaitWindow.closeAll();
			}, false);
			manager.setEnabled(false);
			LoginManager.logoutWithMessage("Remote wipe.");
		});
		performWipe(manager, orgProfile);
		// Already-enabled managers are left alone, so repeated events do not start checking again.
		if (!manager.isEnabled()) {
			manager.setEnabled(true);
			manager.startChecking();
		}
	}

	private void performWipe(RemoteWipeManager manager, OrgProfile orgProfile) {
		try {
			logger.info("Doing remote wipe for " + orgProfile.getUrl());
			if (manager.checkRequest(orgProfile, false)) {
				new DialogFactory().showDialog(MessageKey.REMOTE_WIPE_MESSAGE);
			}
		} catch (IOException e) {
			logger.error(String.format("Unable to process remote wipe for org %s", orgProfile.getUrl()), e);
		}
	}
}
