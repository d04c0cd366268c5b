/*
 * Singleton poller with one ActionItemsTask. PollingService runs its checker at once and then 30
 * seconds after each run finishes, passing a 2-second timeout.
 */
package com.tortaro.anywherepad.events.polling;

import com.tortaro.anywherepad.events.sources.ActionItemsTask;
import com.tortaro.anywherepad.events.sources.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Polls a single input source.
 *
 */
public class SingleSourcePoller extends PollingService {

	private static final Logger LOG = LoggerFactory
			.getLogger(SingleSourcePoller.class);
	private static SingleSourcePoller INSTANCE;
	private static final String NAME = "PollPackage1";

	@Override
	protected String getName() {
		return NAME;
	}

	private SingleSourcePoller() {
		super();
	}

	/**
	 * Synchronized so concurrent first callers get one shared instance; with the constructor
	 * private, this is the only way to obtain a poller of this type.
	 */
	public synchronized static SingleSourcePoller getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SingleSourcePoller();
		}
		return INSTANCE;
	}

	@Override
	protected List<BackgroundTask> createSources() {
		List<BackgroundTask> tasks = new ArrayList<>();
		tasks.add(new ActionItemsTask());
		return tasks;
	}

	@Override
	protected int getIntervalMillis() {
		return 30_000;
	}

	@Override
	protected int getTimeoutMillis() {
		return 2_000;
	}
}
