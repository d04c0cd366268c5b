/*
 * Asks whether to discard an agenda vote item, offering Discard and Continue Editing buttons that
 * each raise a voting UI event through Application.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import com.tortaro.richtext.Label2;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.resolution.ui.model.VoteItemModelB;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class AgendaVoteDiscardDialog extends ActionDialog {

	public AgendaVoteDiscardDialog(Shell parent, Label2 title, Label2 message) {
		super(parent, title, message, adjustSize());
		
		// With callbacks off, opening and closing this dialog never pauses or resumes viewer
		// refresh.
		super.setCallbacksEnabled(false);
	}
	
	
	/**
	 * List order sets the button keys, so Discard gets 0 and Continue Editing gets 1. Discard
	 * raises CLOSE_DIALOG for PresenterModel, and Continue Editing raises CLOSE_PROMPT for
	 * VoteItemModelB.
	 */
	private static List<DialogButton> adjustSize() {
		List<DialogButton> buttons = new ArrayList<>();
		
		Runnable onDiscard = () -> {
			Application.raiseEvent(Events.newUIEvent(VotingEvent.CLOSE_DIALOG, PresenterModel.class)
					.build());
		};
		
		Runnable onContinueEditing = () -> {
			Application.raiseEvent(Events.newUIEvent(VotingEvent.CLOSE_PROMPT, null, VoteItemModelB.class)
					.build());
		};
		
		DialogButton discard = new DialogButton(onDiscard, 
				(UiText.VIEWER_TOOLBAR_AGENDA_VOTE_ITEM_DISCARD).getText());
		DialogButton continueEditing = new DialogButton(onContinueEditing,
				(UiText.LABEL_CONTINUE_EDITING).getText(),
				true, true);

		buttons.add(discard);
		buttons.add(continueEditing);
		
		return buttons;
	}
}
