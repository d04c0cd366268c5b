package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.link.DragHandle;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.widgets.Composite;

/**
 * Handles the timer panel's pressing event, listens and alters the layout's
 * behavior.
 */
class TimerSubController extends DragHandle {
	final TimerFigureController owner;

	TimerSubController(final TimerFigureController owner, final Composite parent, final Figure target, final Figure handle) {
		super(parent, target, handle);
		this.owner = owner;
	}

	@Override
	public void onPress() {
		// ignore the press event, only handle click event
	}

	@Override
	public void onClick() {
		// A click toggles the whole timer panel through the presenter rather than acting on this
		// figure alone.
		SwtUtils.getViewer().getScreen().toggleTimerPanel();
	}
}
