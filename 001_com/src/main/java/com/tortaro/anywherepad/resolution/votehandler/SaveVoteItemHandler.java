/*
 * Validates the subject and agenda from the event data while a VoteItemDialog is the
 * PresenterModel view, and shows a warning for the first check that fails. When all checks pass,
 * it shows a wait window on the UI thread. It then raises UPDATE_VOTE_ITEM if a resolution id is
 * present or ADD_VOTE_ITEM if not, with the subject trimmed. Nothing happens when the event data
 * is null or the view is not a VoteItemDialog.
 */
package com.tortaro.anywherepad.resolution.votehandler;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.MeetingAgendaVoteEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionAgendaVoteEvent;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.resolution.ui.model.VoteItemFormModel;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionWaitWindow;
import com.tortaro.anywherepad.resolution.voteitem.VoteItemDialog;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;
import com.tortaro.richtext.Label2;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles saving a vote item entered in the {@link VoteItemDialog}.
 */
public class SaveVoteItemHandler extends UIEventHandler {

	static final Logger LOG = LoggerFactory.getLogger(SaveVoteItemHandler.class);

	// Max length is 4000 characters
	private static final int MAX_SUBJECT_LENGTH = 4000;

	@Override
	public void handleEvent(UIEvent uiEvent) {

		EventData eventData = (EventData) uiEvent.getEventData();
		if (eventData != null) {

			String existingResolutionId = (String) eventData.get("resolutionId");

			String subject = (String) eventData.get("subject");
			String agendaId = (String) eventData.get("agendaId");
			String votingThreshold = (String) eventData.get("voteMethod");

			// The open dialog is needed only for ADD_VOTE_ITEM, which takes its getAgendaId value
			// as the first argument.
			View dialogView = uiEvent.getView(PresenterModel.class);

			if (dialogView != null && dialogView.getNativeView() instanceof VoteItemDialog) {
				VoteItemDialog dialog = (VoteItemDialog) dialogView.getNativeView();

				// The checks run in order and only the first failure is reported. trimToEmpty
				// makes null and whitespace-only subjects fail here. The length check below counts
				// characters after each \r\n pair is replaced with the whitespace token text, and
				// it measures the untrimmed subject.
				if (StringUtils.isEmpty(StringUtils.trimToEmpty(subject))) {
					// Display error notification when subject value is empty
					showError(MessageKey.RESOLUTION_ERROR_SUBJECT_REQUIRED);

				} else if (StringUtils.isEmpty(agendaId)) {
					// Display error notification when agenda value is empty
					showError(MessageKey.RESOLUTION_ERROR_AGENDA_REQUIRED);

				} else if (subject.replace("\r\n", AppConstants.WHITESPACE_TOKEN.getText()).length() > MAX_SUBJECT_LENGTH) {
					// Display error notification when subject value is more
					// than max allowed characters

					showError(MessageKey.RESOLUTION_ERROR_MAX_LENGTH_EXCEEDED
							.bindLegacy(UiText.VIEWER_TOOLBAR_AGENDA_VOTE_ITEM_SUBJECT.getText()));

				} else {

					// The wait window is requested before the vote event is raised below. If
					// showing it throws, a wait still marked active is ended through runWait and
					// the error is logged.
					SwtUtils.runOnUi(new Runnable() {

						@Override
						public void run() {

							try {
								ResolutionWaitWindow
										.showFor(MessageKey.VIEWER_TOOLBAR_MENU_AGENDA_VOTE_ITEM_SAVE_VOTE_ITEM
												.getText());

							} catch (Exception e) {

								if (ResolutionWaitWindow.isWaiting()) {
									ResolutionWaitWindow.runWait();
								}
								LOG.error(e.getMessage(), e);
							}
						}
					}, true);

					// A non-empty resolution id means an existing item is edited; null or empty
					// means a new one is added.
					if (!StringUtils.isEmpty(existingResolutionId)) {
						// When resolution exists, modify selected resolution
						ResolutionAgendaVoteEvent resolutionAgendaVoteEvent = new ResolutionAgendaVoteEvent(
								existingResolutionId, agendaId, StringUtils.trim(subject), votingThreshold);

						Application.raiseEvent(Events.newLogicEvent(VotingEvent.UPDATE_VOTE_ITEM,
								resolutionAgendaVoteEvent, VoteItemFormModel.class).build());
					} else {

						// The first argument is the dialog's getAgendaId value and the second is
						// the agendaId taken from the event data.
						MeetingAgendaVoteEvent meetingAgendaVoteEvent = new MeetingAgendaVoteEvent(
								dialog.getAgendaId(), agendaId, StringUtils.trim(subject), votingThreshold);

						Application.raiseEvent(Events.newLogicEvent(VotingEvent.ADD_VOTE_ITEM, meetingAgendaVoteEvent,
								VoteItemFormModel.class).build());
					}
				}
			}
		}
	}

	/**
	 * <p>
	 * Show error notification based on the error message provided
	 * 
	 * @param message
	 *            error message to be displayed
	 */
	private void showError(final Label2 message) {
		// The warning is shown on the UI thread; any failure while showing it is logged rather
		// than rethrown.
		SwtUtils.runOnUi(() -> {
			try {
				DialogFactory.showWarning(message);
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
		}, true);
	}
}
