package com.tortaro.anywherepad.task.refresh;

import com.tortaro.anywherepad.context.AppContext;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for all auto-refresh tasks.
 */
public abstract class AbstractRefreshTask implements Callable {
	protected static final Logger logger = LoggerFactory.getLogger(AbstractRefreshTask.class);

	/**
	 * Waits for doRefresh to set completed, polling every 100 ms and giving up after 60 s (about
	 * 600 polls).
	 */
	private void awaitCompletion() {
		if (AppContext.isDmsOffline()) {
			// Offline in the first place.
			return;
		}
		long startTime = System.currentTimeMillis();
		AtomicBoolean completed = new AtomicBoolean(false);
		doRefresh(completed);
		while (!completed.get()) {
			if (System.currentTimeMillis() - startTime >= 60000L) {
				break;
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				logger.warn("Task was interrupted.", e);
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

	/**
	 * Always returns true, even after a timeout or an exception.
	 */
	public Boolean runTask() {
		try {
			awaitCompletion();
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return true;
	}

	/**
	 * Performs asynchronous refresh.
	 * <p>
	 * completed will be set to true when the refresh is completed or will be discarded.
	 */
	protected abstract void doRefresh(AtomicBoolean completed);

	@Override
	public Object call() {
		return runTask();
	}
}
