/*
 * Singleton poller whose createSources returns an empty list, so PollingService.start and stop
 * return at once and create no executor. Its 60-second interval and 2-second timeout are therefore
 * never used by the shown code.
 */
package com.tortaro.anywherepad.events.polling;

import com.tortaro.anywherepad.events.sources.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Poller without any tasks.
 *
 */
public class EmptyPoller extends PollingService {

	private static final Logger LOG = LoggerFactory
			.getLogger(EmptyPoller.class);
	private static EmptyPoller INSTANCE;
	private static final String NAME = "PollPackage0";

	@Override
	protected String getName() {
		return NAME;
	}

	private EmptyPoller() {
		super();
	}

	/**
	 * Synchronized lazy creation, so callers racing on first use still share one instance.
	 */
	public synchronized static EmptyPoller getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EmptyPoller();
		}
		return INSTANCE;
	}

	@Override
	protected List<BackgroundTask> createSources() {
		return new ArrayList<>();
	}

	@Override
	protected int getIntervalMillis() {
		return 60_000;
	}

	@Override
	protected int getTimeoutMillis() {
		return 2_000;
	}
}
