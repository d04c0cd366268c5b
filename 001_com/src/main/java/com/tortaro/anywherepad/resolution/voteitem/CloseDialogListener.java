/*
 * Handles the cancel button. It asks the dialog to confirm closing, and only if that succeeds does
 * it raise a CLOSE_DIALOG UI event addressed to PresenterModel; the listener does not dispose the
 * dialog itself.
 */
package com.tortaro.anywherepad.resolution.voteitem;

import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseDialogListener extends SelectionAdapter {
    final VoteItemDialog dialog;

    CloseDialogListener(VoteItemDialog dialog) {
        super();
        this.dialog = dialog;
    }

	@Override
	public void widgetSelected(SelectionEvent event) {
		if (dialog.confirmClose()) {
			Application.raiseEvent(Events.newUIEvent(VotingEvent.CLOSE_DIALOG, PresenterModel.class).build());
		}
	}
}
