/*
 * Singleton poller holding four tasks (meeting invites, announcements, remote wipe and user device
 * settings). PollingService passes all four to one PostBoxUpdateChecker, which runs at once and
 * then 20 seconds after each run finishes, with a 2-second timeout given to the checker.
 */
package com.tortaro.anywherepad.events.polling;

import com.tortaro.anywherepad.events.sources.AnnouncementsTask;
import com.tortaro.anywherepad.events.sources.BackgroundTask;
import com.tortaro.anywherepad.events.sources.MeetingInvitesTask;
import com.tortaro.anywherepad.events.sources.RemoteWipeTask;
import com.tortaro.anywherepad.events.sources.UserDeviceSettingTask;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Polls multiple input sources.
 *
 */
public class MultiSourcePoller extends PollingService {

	private static final Logger LOG = LoggerFactory
			.getLogger(MultiSourcePoller.class);
	private static MultiSourcePoller INSTANCE;
	private static final String NAME = "PollPackage2";

	@Override
	protected String getName() {
		return NAME;
	}

	private MultiSourcePoller() {
		super();
	}

	public synchronized static MultiSourcePoller getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MultiSourcePoller();
		}
		return INSTANCE;
	}

	/**
	 * Called from PollingService's field initializer, before this class's constructor body runs,
	 * so it must not read instance fields. The list order is the order handed to the checker.
	 */
	@Override
	protected List<BackgroundTask> createSources() {
		List<BackgroundTask> tasks = new ArrayList<>();
		tasks.add(new MeetingInvitesTask());
		tasks.add(new AnnouncementsTask());
		tasks.add(new RemoteWipeTask());
		tasks.add(new UserDeviceSettingTask());
		return tasks;
	}

	@Override
	protected int getIntervalMillis() {
		return 20_000;
	}

	@Override
	protected int getTimeoutMillis() {
		return 2_000;
	}
}
