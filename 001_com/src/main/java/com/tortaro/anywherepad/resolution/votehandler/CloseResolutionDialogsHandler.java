/*
 * Handles a UI event by closing the dialog registered under PresenterModel, when its native view
 * is an AbstractModalDialog, on the UI thread. It then raises CLOSE_VOTE_AUTH_MODAL so that the
 * vote authentication modal is closed by whichever handler listens for it.
 */
package com.tortaro.anywherepad.resolution.votehandler;

import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.ui.model.PresenterModel;
import com.tortaro.anywherepad.agendavote.dialogs.AbstractModalDialog;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.model.IModel;
import com.tortaro.azelf.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Closes the open resolution dialog and the vote authentication modal.
 */
public class CloseResolutionDialogsHandler extends UIEventHandler {

	private static final Logger LOG = LoggerFactory.getLogger(CloseResolutionDialogsHandler.class);

	@Override
	public void handleEvent(UIEvent uiEventToHandle) {
		LOG.info("Closing all resolution dialogs...");
		View view = uiEventToHandle.getView(PresenterModel.class);
		if (view != null && view.getNativeView() instanceof AbstractModalDialog) {
			// closeDialog is passed to runOnUi as a method reference, so it runs through SwtUtils
			// on the UI thread.
			SwtUtils.runOnUi(((AbstractModalDialog) view.getNativeView())::closeDialog, true);
		}
		// Raised whether or not a dialog was found above.
		Application.raiseEvent(Events.newUIEvent(VotingEvent.CLOSE_VOTE_AUTH_MODAL, IModel.class).build());
	}
}
