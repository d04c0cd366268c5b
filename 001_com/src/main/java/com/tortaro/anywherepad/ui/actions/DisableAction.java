package com.tortaro.anywherepad.ui.actions;

import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.swt.widgets.Control;

public class DisableAction extends ControlAction {

	/**
	 * @see BaseAction#BaseAction(Control, int...)
	 */
	public DisableAction(Control control, int... validEventIds) {
		super(control, validEventIds);

	}

	@Override
	public void viewerDataChange(CodedEvent event) {
		// Does not have a state to follow.

	}

	@Override
	public void perform() {
		// Performing only clears the vote lock. Data events leave the button unchanged.
		getController().setVoteLock(false);

	}

}
