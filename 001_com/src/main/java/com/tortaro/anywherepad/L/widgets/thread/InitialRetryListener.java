package com.tortaro.anywherepad.L.widgets.thread;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

/**
 * Asks the listener to prioritize the thread when the initial retry icon is clicked.
 */
class InitialRetryListener extends MouseListener.Stub {

	final ConversationThreadPanel2 owner;

	InitialRetryListener(ConversationThreadPanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void mouseReleased(MouseEvent me) {
		// Acts on mouse release and does nothing while the owner has no listener.
		if (owner.listener != null) {
			// Prioritize the retried thread
			owner.listener.prioritizeThread();
		}
	}

}
