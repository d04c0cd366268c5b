/*
 * Abstract base for background jobs: execute wraps the subclass's doExecute with debug logging and
 * turns any thrown Exception into a false result, while subclasses report their TaskType, whether
 * they recur and whether their feature is on. The enabled flag, start and end times and name are
 * plain mutable state set and read from outside.
 */
package com.tortaro.anywherepad.events.sources;

import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BackgroundTask {
	private static final Logger logger = LoggerFactory.getLogger(BackgroundTask.class);

	protected Boolean enabled = false;
	protected Timestamp startTime;
	protected Timestamp endTime;
	private String name;
	public abstract TaskType getType();
	public abstract boolean isRecurring();
	/**
	 * Only Exception subclasses become false; Errors still propagate to the caller.
	 */
	public boolean execute() {
		logger.debug(getClass().getSimpleName() + " execute!");
		try {
			boolean result = doExecute();
			logger.debug(getClass().getSimpleName() + " success:" + result);
			return result;
		} catch(Exception ex) {
			logger.warn(getClass().getSimpleName() + ": " + ex.getMessage(), ex);
			return false;
		}
	}
	protected abstract boolean doExecute();
	public abstract boolean isFeatureEnabled();
	/**
	 * Subclasses may override this to ignore the flag, as ActionItemsTask does.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public boolean requiresAuth() {
		return false;
	}

	public Timestamp getStartTime() {
		return startTime;
	}
	public Timestamp getEndTime() {
		return endTime;
	}
	public void setEnabled(boolean b) {
		this.enabled = b;
	}
	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}
	/**
	 * UserDeviceSettingTask reads this name as the previously seen lastModDt.
	 */
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
}
