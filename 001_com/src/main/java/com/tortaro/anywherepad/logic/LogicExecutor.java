package com.tortaro.anywherepad.logic;

import com.tortaro.anywherepad.context.AppContext;

import java.util.function.Consumer;

/**
 * Runs background tasks on the application's task pool and hands their failures to the caller's
 * error handler.
 */
public final class LogicExecutor {

	private LogicExecutor() {
	}

	public static void execute(BackgroundTask task, Consumer<Throwable> onError) {
		AppContext.submitTask(() -> {
			try {
				task.run();
			} catch (Exception e) {
				onError.accept(e);
			}
		});
	}
}
