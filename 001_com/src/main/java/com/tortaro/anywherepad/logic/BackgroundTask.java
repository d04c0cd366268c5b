package com.tortaro.anywherepad.logic;

/**
 * Work that LogicExecutor runs off the calling thread; it may fail with any exception.
 */
@FunctionalInterface
public interface BackgroundTask {

	void run() throws Exception;
}
