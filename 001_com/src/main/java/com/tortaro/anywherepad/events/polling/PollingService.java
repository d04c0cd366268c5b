/*
 * Base for periodic polling: each subclass supplies its task list, name, interval and timeout, and
 * start() schedules one PostBoxUpdateChecker over those tasks on its own single-thread executor,
 * first run immediately, later runs a fixed delay after the previous one ends. An empty task list
 * makes both start and stop no-ops.
 */
package com.tortaro.anywherepad.events.polling;

import com.tortaro.anywherepad.events.PostBoxUpdateChecker;
import com.tortaro.anywherepad.events.sources.BackgroundTask;
import com.tortaro.app.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PollingService {
	private static final Logger LOG = LoggerFactory.getLogger(PollingService.class);
	/**
	 * Filled during superclass construction, so a subclass's createSources runs before that
	 * subclass's own fields are set.
	 */
	protected List<BackgroundTask> sources = createSources();
	protected ScheduledExecutorService executor;

	protected abstract List<BackgroundTask> createSources();

	public void start() {
		if (sources.isEmpty()) {
			return;
		}
		// Shuts down any earlier executor, so calling start twice leaves only one schedule
		// running.
		stop();

		executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("PollPackage-" + getClass().getSimpleName()));
		executor.scheduleWithFixedDelay(new PostBoxUpdateChecker(sources, getTimeoutMillis()), 0, getIntervalMillis(),
				TimeUnit.MILLISECONDS);
		LOG.debug("Started polling " + getName());
	}

	public void stop() {
		if (sources.isEmpty()) {
			return;
		}
		if (executor != null) {
			executor.shutdownNow();
		}
		LOG.debug("Stopped polling " + getName());
	}

	protected abstract String getName();

	protected abstract int getIntervalMillis();

	protected abstract int getTimeoutMillis();
}
