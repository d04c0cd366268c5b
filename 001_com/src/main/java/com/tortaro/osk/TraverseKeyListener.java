/*
 * Hides the on-screen keyboard when a Return traversal occurs on a listened widget; every other
 * traversal is only logged at debug level.
 */
package com.tortaro.osk;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hides the OSK when the return key is pressed in the traverse event.
 */
public class TraverseKeyListener implements TraverseListener {

	private static final Logger log = LoggerFactory.getLogger(TraverseKeyListener.class);

	@Override
	public void keyTraversed(TraverseEvent evt) {
		int key = evt.detail;
		if (log.isDebugEnabled()) {
			log.debug(String.format("%s traversed with %d.", evt.widget, key));
		}
		if (key == SWT.TRAVERSE_RETURN) {
			log.trace("Hiding on-screen keyboard");
			// Getting the manager with no shell restores any moved shell and clears bounds
			// listeners before the hide is scheduled.
			OskManager.getInstanceWithoutShell().hideOsk();
		}
	}

}
