/*
 * Runs each task at once on the calling thread, with no UI or logout.
 */
package com.tortaro.app.disposal;

public class SynchronousRunner implements TaskRunner {
	@Override
	public void execute(Runnable runnable) {
		runnable.run();
	}
}
