package com.tortaro.anywherepad.login;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.app.NamedThreadFactory;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks the current organisation for remote wipe requests of this device, once on demand and
 * then every few minutes while enabled. The callback runs after a wipe.
 */
public final class RemoteWipeManager {

	private static final Logger LOG = LoggerFactory.getLogger(RemoteWipeManager.class);
	private static final long PERIOD_MINUTES = 5;
	private static final RemoteWipeManager INSTANCE = new RemoteWipeManager();

	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("Remote wipe", Thread.NORM_PRIORITY, true));
	private volatile boolean enabled = true;
	private volatile Runnable callback;
	private ScheduledFuture<?> checking;

	private RemoteWipeManager() {
	}

	public static RemoteWipeManager getInstance() {
		return INSTANCE;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

	/** True when the device was wiped because of a request of the organisation. */
	public boolean checkRequest(OrgProfile profile, boolean quiet) throws IOException {
		return WipeRequestChecker.checkWipeRequest(profile, true, callback, quiet);
	}

	/** Starts the periodic check; a running one is left as it is. */
	public synchronized void startChecking() {
		if (checking != null && !checking.isDone()) {
			return;
		}
		checking = scheduler.scheduleWithFixedDelay(() -> {
			OrgProfile profile = AppContext.getCurrentSession();
			if (!enabled || profile == null) {
				return;
			}
			try {
				checkRequest(profile, true);
			} catch (IOException e) {
				LOG.debug("Remote wipe check failed.", e);
			}
		}, PERIOD_MINUTES, PERIOD_MINUTES, TimeUnit.MINUTES);
	}
}
