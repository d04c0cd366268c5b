package com.tortaro.anywherepad.ui.agendaminutes;

import com.tortaro.app.LoggingThread;

/**
 * Depending on whether there is any change, it will relayout/refresh item view for post its.
 */
class RefreshPoller extends LoggingThread
{
	/**
	 * Refreshes lag a dirty mark by up to 200 ms. Several marks within one interval collapse into
	 * a single relayout.
	 */
	private static final int				POLL_INTERVAL_MS	= 200;
	private volatile boolean				dirty				= false;

	final MinutesRefresher					owner;

	public RefreshPoller(MinutesRefresher owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// An interrupt during sleep lands in the catch and ends the thread quietly.
		try {
			while (!isInterrupted()) {
				sleep(POLL_INTERVAL_MS);
				if (dirty) {
					// The flag is cleared before refreshing, so a mark set during the refresh
					// causes another pass.
					dirty = false;
					owner.refreshView();
				}
			}
		} catch (InterruptedException ex) {
		}
	}

	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}
}
