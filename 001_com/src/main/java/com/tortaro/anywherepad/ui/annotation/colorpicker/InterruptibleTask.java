/*
 * Holds a Future and, on a reset notification, cancels it with interruption allowed. Nothing
 * happens if no future has been set.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.events2.EmptyListener;

import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InterruptibleTask extends EmptyListener {

	private static final Logger LOG = LoggerFactory.getLogger(InterruptibleTask.class);

	private Future<?> future;

	public void setFuture(
		Future<?> future) {

		this.future = future;
	}

	@Override
	public void notifyReset() {

		if (future != null) {
			if (LOG.isTraceEnabled()) {
				LOG.trace("Interrupting Interrupting " + future);
			}

			// The future is kept after cancelling, so a later reset cancels it again. That second
			// cancel just returns false.
			boolean b = future.cancel(true);
			if (LOG.isTraceEnabled()) {
				LOG.trace("Interrupted: " + b);
			}
		}
	}

}
