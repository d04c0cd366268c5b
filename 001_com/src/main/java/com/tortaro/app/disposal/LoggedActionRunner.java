/*
 * Runs a wipe task on the calling thread behind a wait window, then logs the given server out.
 */
package com.tortaro.app.disposal;

import com.tortaro.anywherepad.ProgressWindowBase;
import com.tortaro.anywherepad.WaitWindow;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggedActionRunner implements TaskRunner {
	private static final Logger LOGGER = LoggerFactory.getLogger(LoggedActionRunner.class);
	
	private final String serverId;

	public LoggedActionRunner(String serverId) {
		this.serverId = serverId;
	}

	@Override
	public void execute(Runnable runnable) {
		// Logout happens only when the task completes. On failure the error is logged and
		// rethrown, and the finally block closes progress windows either way.
		try {
			SwtUtils.runOnUi(() -> WaitWindow.show(""), false);
			runnable.run();
			LoginManager.logoutWithMessage(serverId);
		} catch (Exception e) {
			LOGGER.error("An error has occurred while executing the action", e);
			throw e;
		} finally {
			SwtUtils.runOnUi(ProgressWindowBase::closeAll, false);
		}
	}
}
