/*
 * Reads the meeting id, agenda mode, agenda sections, resolution id and default agenda from the
 * event data. On the UI thread it then opens a new VoteItemDialog, unless the view registered
 * under PresenterModel is a VoteItemDialog that is still open. Null event data does nothing, and
 * an exception thrown while opening is logged, not rethrown.
 */
package com.tortaro.anywherepad.resolution.votehandler;

import com.tortaro.anywherepad.organiser.agenda.AgendaMode;
import com.tortaro.anywherepad.resolution.event.handler2.DataKey;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.resolution.voteitem.VoteItemDialog;
import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler class for opening the {@link VoteItemDialog}.
 */
public class OpenVoteItemDialogHandler extends UIEventHandler {

	private static final Logger LOG = LoggerFactory.getLogger(OpenVoteItemDialogHandler.class);

	/**
	 * Compared with the event's agenda mode; the dialog flag is true for any other mode, null
	 * included, because equals is called on this constant.
	 */
	private static final String UPLOAD_AGENDA_MODE_KEY = AgendaMode.UPLOAD_AGENDA_MODE.toString();

	private static final String MEETING_ID_KEY = DataKey.MEETING_ID.toString();
	private static final String AGENDA_MODE_KEY = DataKey.AGENDA_MODE.toString();
	private static final String AGENDAS_KEY = DataKey.AGENDAS.toString();

	@Override
	public void handleEvent(UIEvent uiEventToHandle) {

		EventData eventData = (EventData) uiEventToHandle.getEventData();

		if (eventData != null) {
			// Values are read and held in finals before the hop to the UI thread. A value of
			// another type makes its cast throw here, outside the try below.
			final String meetingId = (String) eventData.get(MEETING_ID_KEY);
			final String agendaMode = (String) eventData.get(AGENDA_MODE_KEY);
			final AgendaSection[] agendas = (AgendaSection[]) eventData.get(AGENDAS_KEY);

			// Unlike the three keys above, these two are plain string keys rather than DataKey
			// constants.
			final String existingResolutionId = (String) eventData.get("resolutionId");
			final String defaultAgenda = (String) eventData.get("defaultAgenda");

			SwtUtils.runOnUi(() -> {
				try {
					openVoteItemDialog(uiEventToHandle, meetingId, agendaMode, agendas, existingResolutionId,
							defaultAgenda);

				} catch (Exception e) {
					LOG.error("An error occurred while trying to open a vote item dialog.", e);
				}
			}, true);
		}
	}

	/**
	 * Opens up vote item dialog unless one is already open.
	 * 
	 * @param uiEvent
	 * @param meetingId
	 * @param agendaMode
	 * @param agendas
	 * @param existingResolutionId
	 * @param defaultAgenda
	 */
	private void openVoteItemDialog(UIEvent uiEvent, String meetingId, String agendaMode, AgendaSection[] agendas,
			String existingResolutionId, String defaultAgenda) {

		// Stays null when no view is registered or the registered view is not a VoteItemDialog;
		// either case leads to a new dialog.
		VoteItemDialog voteItemDialog = null;
		View dialogView = uiEvent.getView(PresenterModel.class);

		// Fetches the vote item dialog view
		if (dialogView != null && dialogView.getNativeView() instanceof VoteItemDialog) {
			voteItemDialog = (VoteItemDialog) dialogView.getNativeView();
		}

		// Open dialog only when none is open
		if (voteItemDialog == null || !voteItemDialog.isOpen()) {
			LOG.info("Opening a vote item dialog...");
			// The new dialog is not stored here; later duplicate checks depend only on the view
			// lookup above.
			VoteItemDialog dialog = new VoteItemDialog(agendas, !UPLOAD_AGENDA_MODE_KEY.equals(agendaMode), meetingId,
					existingResolutionId, defaultAgenda);
			dialog.open();
		}
	}
}
