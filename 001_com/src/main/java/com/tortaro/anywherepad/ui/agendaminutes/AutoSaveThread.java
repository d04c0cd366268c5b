/*
 * Runs as a background thread that, every 30 seconds, hands an AutoSaveTask to the UI thread so
 * the minutes window commits its text, looping until interrupted.
 */
package com.tortaro.anywherepad.ui.agendaminutes;

import com.tortaro.anywherepad.ui.layout.pages.MinutesToolWindow;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoSaveThread extends Thread
{
	private static final Logger			LOG						= LoggerFactory.getLogger(AutoSaveThread.class);

	/**
	 * Package-visible so AutoSaveTask can reach the window.
	 */
	final MinutesToolWindow				view;

	public AutoSaveThread(MinutesToolWindow view)
	{
		super("Agenda minutes auto save thread.");
		this.view = view;
	}

	@Override
	public void run()
	{
		// An interrupt that arrives between sleeps is seen here; one that arrives during sleep
		// ends the loop through the catch.
		while (!isInterrupted()) {
			try {
				sleep(30 * 1000);
				SwtUtils.runOnUi(new AutoSaveTask(this), true);
			} catch (InterruptedException ex) {
				LOG.info("Agenda Minutes AutoSave thread Interrupted");
				// restore the flag cleared by sleep so the loop ends
				interrupt();
			}
		}
	}
}
