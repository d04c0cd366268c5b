package com.tortaro.owlpad.ui.screen.viewer;

import java.util.concurrent.Callable;

/**
 * Task Callable with the ability to halt on future task cancel immediately.
 * Without this, the applications will wait until the entire rendering of the page
 * to be done even after the user has quickly landed on another page.
 */
public class InterruptableCallable implements Callable<Object> {
	private volatile boolean isHaltImmediately = false;

	/**
	 * Setting this after call() has begun does not stop doCall(); it only skips work that has not
	 * started yet.
	 */
	void setHaltImmediately(boolean isHaltImmediately) {
		this.isHaltImmediately = isHaltImmediately;
	}

	public Object call() throws Exception {
		if (!isHaltImmediately) {
			doCall();
		}
		return null;
	}

	/**
	 * Subclasses put the actual work here; the default does nothing.
	 */
	public void doCall() throws Exception {
	}

	public int getCallableId() {
		return 0;
	}
}
