/*
 * UI handler for ErrorEventData that first waits for any active ResolutionWaitWindow to finish. It
 * then raises STOP_REFRESH_ANIMATION for AgendaModel, and on the UI thread hides a progress bar
 * that is being disposed before showing the error dialog. The event data must be an
 * ErrorEventData. Any other type fails the cast with ClassCastException before anything is shown.
 */
package com.tortaro.anywherepad.E.e.handler;

import com.tortaro.anywherepad.E.e.event.ErrorEventData;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionProgressBar;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionWaitWindow;
import com.tortaro.anywherepad.resolution.ui.model.AgendaModel;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.resolution.ErrorCategory;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.richtext.Label2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteEventErrorHandler extends UIEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(VoteEventErrorHandler.class);

    public void handleEvent(final UIEvent event) {
        ErrorEventData eventData = (ErrorEventData) event.getEventData();
        Label2 message = eventData.getMessage();
        Label2 details = eventData.getDetails();
        ErrorCategory category = eventData.getCategory();

        // Triggers the wait window's own processing so the polling loop below has a chance to end.
        if (ResolutionWaitWindow.isWaiting()) {
            ResolutionWaitWindow.runWait();
        }
        // block until the wait window is no longer active
        while (ResolutionWaitWindow.isWaiting()) {
            // Polls every 100 ms. An interrupt is logged and ends the handler, the flag kept.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                logger.error("Sleep interrupted", e);
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Raised only after the wait loop ends, and before the dialog is queued.
        Application.raiseEvent(
            Events.newUIEvent(VotingEvent.STOP_REFRESH_ANIMATION, new EventData(), AgendaModel.class).build());
        // Work inside touches widgets, so it is queued through SwtUtils.runOnUi with true.
        SwtUtils.runOnUi(() -> {
            // The bar is hidden only when it is both flagged as disposing and still showing. The
            // flag is cleared first so the hide is not repeated.
            if (ResolutionProgressBar.isDisposing() && ResolutionProgressBar.isShowing()) {
                ResolutionProgressBar.setDisposing(false);
                ResolutionProgressBar.hide();
            }
            // Only the NETWORK category gets the plain dialog. Every other category, including
            // GENERAL, gets the error dialog. Details are passed before the message in both calls.
            if (ErrorCategory.NETWORK.equals(category)) {
                DialogFactory.showPlainDialog(details, message);
            } else {
                DialogFactory.showErrorDialog(details, message);
            }
        }, true);
    }
}
