/*
 * Decides, server by server, whether data must be wiped. For each org profile with a nonzero
 * offline wipe period, it asks the server for remote wipe requests, stores the returned period and
 * last-online time, and wipes the device if a request matches. Otherwise it wipes the device when
 * stored timestamps lie far in the future, and wipes that server's data once it has been offline
 * for the period's days. Each wipe goes to the TaskRunner with a status update in DisposalSetting,
 * and that stored status gates later checks.
 */
package com.tortaro.app.disposal;

import com.tortaro.anywherepad.PlainConnectionFactory;
import com.tortaro.anywherepad.ProxyResolver;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.login.WipeRequestFetcher;
import com.tortaro.anywherepad.login.WipeRequestParams;
import com.tortaro.anywherepad.response.RemoteWipeRequest;
import com.tortaro.anywherepad.response.RemoteWipeResponse;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.app.DisposalSetting;
import com.tortaro.security.DeviceWiper;
import com.tortaro.security.ServerDataWiper;

import java.sql.SQLException;
import java.time.Clock;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisposalChecker implements Runnable {
	private static final Logger LOGGER = LoggerFactory.getLogger(DisposalChecker.class);
	// Tolerance for stored timestamps lying in the future before the device time is treated as tampered
	private static final long TIMEOUT = TimeUnit.MINUTES.toMillis(30);

	private WipeRequestFetcher client;
	private ServerDataWiper serverDataDisposer;
	private DeviceWiper localCleaner;
	private WipeRequestHandler wipeRequestHandler;
	private Clock clock;
	private TaskRunner runner;

	public DisposalChecker(TaskRunner runner) {
		this(new WipeRequestFetcher(), new ServerDataWiper(), new DeviceWiper(), new WipeRequestHandler(),
				Clock.systemDefaultZone(), runner);
	}

	DisposalChecker(WipeRequestFetcher client, ServerDataWiper serverDataDisposer, DeviceWiper localCleaner,
			WipeRequestHandler wipeRequestHandler, Clock clock, TaskRunner runner) {
		this.client = client;
		this.serverDataDisposer = serverDataDisposer;
		this.localCleaner = localCleaner;
		this.wipeRequestHandler = wipeRequestHandler;
		this.clock = clock;
		this.runner = runner;
	}

	@Override
	public void run() {
		checkAllServers();
	}

	public void checkAllServers() {
		LOGGER.info("Checking for disposal for all servers.");
		for (OrgProfile server : ServerDataUtils.getAllOrgProfiles()) {
			// Thread.interrupted clears the flag and ends the loop between servers. checkServer
			// restores the flag on InterruptedException, so an interrupt during a request also
			// stops the remaining servers.
			if (Thread.interrupted()) {
				return;
			}
			checkServer(server);
		}
	}

	public void checkServer(OrgProfile server) {
		// NumberUtils.toLong yields 0 for a missing or unparsable value, so such a server is
		// treated as having the period disabled.
		long owp = NumberUtils.toLong(SysPar.OFFLINE_WIPE_PERIOD.getValueForServer(server.getServerId()));
		if (owp == 0L) {
			LOGGER.info("OWP not enabled in server {}", server.getServerId());
			return;
		}

		LOGGER.info("Checking server {} for disposal", server.getServerId());

		// Any stored status other than NONE or WIPED_DUE_TO_OFFLINE_WIPE_PERIOD stops the check,
		// so after a device wipe no server is checked until the status is reset.
		if (hasBlockingWipeStatus()) {
			return;
		}
		if (server.isOfflineWiped()) {
			return;
		}

		boolean serverAccessible = false;
		try {
			// Blocks on get until the response arrives, and a failed request surfaces as
			// ExecutionException.
			RemoteWipeResponse response = client
					.submitAsync(
							server.getUrl(), WipeRequestParams.removeExisting(server.getServerId()),
							new PlainConnectionFactory(), new ProxyResolver(server.getProxyRecId()))
					.get();

			serverAccessible = true;
			Database.execute(c -> {
				SysPar.OFFLINE_WIPE_PERIOD.saveValue(c, server.getServerId(), String.valueOf(response.getOwp()));
			});

			server.clearUpdateFields();
			server.setUpdateValue("LAST_ONLINE", response.getTs());
			Database.execute(server::save);

			boolean handled = false;

			// Every request reaches the handler even after a match, because the handler is called
			// before the OR.
			for (RemoteWipeRequest wipeRequest : response.getRemoteWipeRequests()) {
				boolean current = wipeRequestHandler.handleWipeRequest(server, wipeRequest);
				handled = handled || current;
			}
			if (handled) {
				runner.execute(() -> {
					localCleaner.wipeDeviceData();
					updateDisposalStatus(DisposalStatus.WIPED_DUE_TO_WIPE_REQUEST);
				});
				return;
			}
		} catch (InterruptedException e) {
			LOGGER.info("Disposal service has been interrupted.");
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			LOGGER.error("Failed to check remote wipe request for server {}", server.getServerId(), e);
		} catch (SQLException e) {
			LOGGER.error("Failed to save some data. Assuming failed retrieval of syspar and ts.", e);
		}

		// A missing timestamp counts as 0, which makes its elapsed time equal to now.
		long lastOnline = NumberUtils.toLong(server.getLastOnline());
		long lastOffline = NumberUtils.toLong(server.getLastOffline());
		long now = clock.millis();

		long timeSinceLastOnline = now - lastOnline;
		long timeSinceLastOffline = now - lastOffline;

		long minTimeSince = Math.min(timeSinceLastOnline, timeSinceLastOffline);

		// For example, a stored time 40 minutes ahead gives -2,400,000 ms, which is below
		// -1,800,000 and triggers the wipe, while 20 minutes ahead does not.
		if (minTimeSince < -TIMEOUT) {
			runner.execute(() -> {
				localCleaner.wipeDeviceData();
				updateDisposalStatus(DisposalStatus.WIPED_DUE_TO_INCORRECT_DEVICE_TIME);
			});
			return;
		}

		if (!serverAccessible) {
			// LAST_OFFLINE only moves forward, and it is recorded only when the request failed.
			if (now > lastOffline) {
				server.clearUpdateFields();
				server.setUpdateValue("LAST_OFFLINE", now);
				Database.executeWithErrorHandler(server::save, e -> LOGGER.error("Failed to save last offline time.", e));
			} else {
				LOGGER.warn("Current time seems to be less than stored last offline.");
			}
		}

		// Read again because a successful request may have stored a new period above.
		owp = NumberUtils.toLong(SysPar.OFFLINE_WIPE_PERIOD.getValueForServer(server.getServerId()));
		// toDays truncates, so with a period of 7, six days and 23 hours offline gives 6 and no
		// wipe.
		if (owp > 0L && TimeUnit.MILLISECONDS.toDays(timeSinceLastOnline) >= owp) {
			runner.execute(() -> {
				serverDataDisposer.wipeServerData(server.getServerId());
				updateDisposalStatus(DisposalStatus.WIPED_DUE_TO_OFFLINE_WIPE_PERIOD);

				server.clearUpdateFields();
				// Marking the profile makes later checks skip this server at the isOfflineWiped
				// test.
				server.setUpdateValue("OFFLINE_WIPED", true);

				Database.executeWithErrorHandler(server::save, e -> LOGGER.error("Failed to update offline wipe status", e));

			});
		}
	}

	private void updateDisposalStatus(DisposalStatus disposalStatus) {
		LOGGER.info("Updating disposal status to {}", disposalStatus);
		DisposalSetting.SCHEDULED_DISPOSAL_STATUS.setValue(disposalStatus.name());
		DisposalSetting.SCHEDULED_DISPOSAL_PROMPTED.setValue("N");
	}

	public boolean hasBlockingWipeStatus() {
		DisposalStatus status = DisposalStatus.fromName(DisposalSetting.SCHEDULED_DISPOSAL_STATUS.getValue());
		switch (status) {
		case NONE: return false;
		case WIPED_DUE_TO_OFFLINE_WIPE_PERIOD: return false;
		default: return true;
		}
	}

}
