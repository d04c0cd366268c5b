package com.tortaro.anywherepad.utils;

/**
 * Work handed to the SWT thread (SWTUtils.execute) that leaves a result for the caller to read
 * once it has run.
 */
public abstract class TaskSWT implements Runnable {
	private volatile Object result;

	protected void setResult(Object result) {
		this.result = result;
	}

	public Object getResult() {
		return result;
	}
}
