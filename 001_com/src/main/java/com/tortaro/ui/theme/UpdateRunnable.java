/*
 * Wraps a UiUpdatable so WidgetRefreshRegistry can pass its refresh to SwtUtils.runOnUi.
 */
package com.tortaro.ui.theme;

/** Delegates {@code refresh} calls. */
final class UpdateRunnable implements Runnable {

	final UiUpdatable updatable;

	UpdateRunnable(UiUpdatable updatable) {
		this.updatable = updatable;
	}

	@Override
	public void run() {
		this.updatable.refresh();
	}

}
