package com.tortaro.anywherepad.L.widgets.thread;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

/**
 * Traps the MouseReleased events and triggers a Runnable specified in the constructor.
 */
class RunnableClickListener extends MouseListener.Stub {

	final Runnable action;
	final ConversationThreadPanel2 owner;

	RunnableClickListener(ConversationThreadPanel2 owner, Runnable action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public void mouseReleased(MouseEvent me) {
		// Runs on mouse release; a null action is ignored.
		if (action != null) {
			action.run();
		}
	}

}
