/*
 * Handles a click on the Add Vote Item toolbar button. It first dismisses the owning agenda panel,
 * then raises a UI event that asks for the add-vote-item dialog, backed by VoteItemFormModel. The
 * event data carries the schedule id, every agenda section of the viewer, the agenda mode, and the
 * section key that owner.currentAgendaKey() derives from the current page.
 */
package com.tortaro.anywherepad.agenda.figures;

import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.E.e.event.MeetingAgendasEventData;
import com.tortaro.anywherepad.resolution.ui.model.VoteItemFormModel;
import com.tortaro.anywherepad.ui.agenda.MeetingSchedule;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddVoteItemListener extends SelectionAdapter {
	final MeetingSchedule agendaItem;
	final AgendaListPanel owner;
	AddVoteItemListener(AgendaListPanel agendaListPanel, MeetingSchedule agendaItem) {
		this.owner = agendaListPanel;
		this.agendaItem = agendaItem;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.dismiss();
		//Raise Event: "Display - Add Vote Item - Dialog"
		Application.raiseEvent(
				Events
				.newUIEvent(
						VotingEvent.DISPLAY_ADD_VOTE_ITEM_DIALOG,
						new MeetingAgendasEventData(
								agendaItem.getId(),
								owner.getViewerData().getAgendaItems().values(),
								agendaItem.getAgendaMode(),
								"",
								// the initial agenda key
								owner.currentAgendaKey()),
						VoteItemFormModel.class)
				.build());
	}
}
