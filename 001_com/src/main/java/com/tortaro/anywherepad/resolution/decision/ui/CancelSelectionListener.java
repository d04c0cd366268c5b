/*
 * Cancel button handler: it closes the decision dialog through an application UI event, but only
 * when the dialog's close confirmation agrees.
 */
package com.tortaro.anywherepad.resolution.decision.ui;

import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelSelectionListener extends SelectionAdapter {
	
	final ResolutionDecisionDialog dialog;

	CancelSelectionListener(ResolutionDecisionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// When confirmClose returns false, nothing happens and the dialog stays open with its
		// edits.
		if (dialog.confirmClose()) {
			Application.raiseEvent(Events.newUIEvent(VotingEvent.CLOSE_DIALOG, PresenterModel.class).build());
		}
	}
}
