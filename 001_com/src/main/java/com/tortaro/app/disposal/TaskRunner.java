/*
 * Strategy through which DisposalChecker runs wipe tasks and their status updates.
 */
package com.tortaro.app.disposal;

public interface TaskRunner {
	void execute(Runnable runnable);
}
