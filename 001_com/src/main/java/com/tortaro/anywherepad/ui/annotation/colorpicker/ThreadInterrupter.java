/*
 * Connection listener that interrupts the thread given to setWorker when a server connection
 * reports a disconnect; with no worker set it does nothing.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.events2.EmptyListener;
import com.tortaro.anywherepad.session3.ServerConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ThreadInterrupter extends EmptyListener {
	private static final Logger LOG = LoggerFactory.getLogger(ThreadInterrupter.class);
	private Thread worker;

	public void setWorker(Thread worker) {
		this.worker = worker;
	}

	@Override
	public void notifyDisconnected(ServerConnection connection) {
		if (worker != null) {
			// Trace messages are built only when trace logging is on.
			if (LOG.isTraceEnabled()) {
				LOG.trace("Interrupting " + worker);
			}
			worker.interrupt();
			if (LOG.isTraceEnabled()) {
				LOG.trace("Interrupted " + worker);
			}
		}
	}
}
