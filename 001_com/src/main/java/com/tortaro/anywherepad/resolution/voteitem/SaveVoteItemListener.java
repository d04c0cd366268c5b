/*
 * Handles the save button. It gathers the dialog's vote item id, subject text, selected agenda
 * heading and voting method into one ResolutionVoteMethodEvent and raises it as an
 * ADD_VOTE_ITEM_UI event addressed to VoteItemFormModel.
 */
package com.tortaro.anywherepad.resolution.voteitem;

import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.E.e.event.ResolutionVoteMethodEvent;
import com.tortaro.anywherepad.resolution.ui.model.VoteItemFormModel;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveVoteItemListener extends SelectionAdapter {
    final VoteItemDialog dialog;

    SaveVoteItemListener(VoteItemDialog dialog) {
        super();
        this.dialog = dialog;
    }

	@Override
	public void widgetSelected(SelectionEvent event) {
		// The first argument is the vote item id given to the dialog, which is null or empty when
		// a new item is being created, as the dialog's isEditMode treats it.
		Application.raiseEvent(Events.newUIEvent(VotingEvent.ADD_VOTE_ITEM_UI,
				new ResolutionVoteMethodEvent(dialog.getRequiredValue(), dialog.getSubjectText(), dialog.getSelectedItemKey(),
						dialog.getSelectedVotingMethod()),
				VoteItemFormModel.class).build());
	}
}
