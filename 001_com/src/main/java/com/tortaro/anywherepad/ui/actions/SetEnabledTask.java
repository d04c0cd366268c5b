/*
 * Applies an enabled state already computed by RefreshAction to its button, skipping the call once
 * the button is disposed.
 */
package com.tortaro.anywherepad.ui.actions;

class SetEnabledTask implements Runnable {
	final boolean enable;
	final RefreshAction owner;

	SetEnabledTask(RefreshAction owner, boolean enable) {
		this.owner = owner;
		this.enable = enable;
	}

	@Override
	public void run() {
		if (!owner.getDisplay().isDisposed()) {
			owner.getDisplay().setEnabled(enable);
		}
	}
}
