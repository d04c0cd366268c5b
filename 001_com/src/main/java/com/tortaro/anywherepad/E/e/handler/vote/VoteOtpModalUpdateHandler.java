/*
 * Refreshes an OTP modal that is already open. It looks up the view under the fixed id
 * VOTE_AUTH_OTP_MODAL, resets its display from the VoteContextEvent's resolution id, subject and
 * attempts, and then updates its labels on the UI thread. If no such view exists, or its native
 * view is not an OtpVoteAuthModal, nothing happens. Data that is not a VoteContextEvent throws
 * IllegalArgumentException.
 */
package com.tortaro.anywherepad.E.e.handler.vote;

import com.tortaro.anywherepad.E.e.event.VoteContextEvent;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionWaitWindow;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.voteauth.modal.OtpVoteAuthModal;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteOtpModalUpdateHandler extends UIEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(VoteOtpModalUpdateHandler.class);

    @Override public void handleEvent(UIEvent event) {
        IEventData eventData = event.getEventData();
        if (eventData instanceof VoteContextEvent) {
            VoteContextEvent data = (VoteContextEvent) eventData;

            View view = event.getView("VOTE_AUTH_OTP_MODAL");
            if (view != null && view.getNativeView() instanceof OtpVoteAuthModal) {
                logger.info("Updating OTP input modal for vote authentication...");
                OtpVoteAuthModal modal = (OtpVoteAuthModal) view.getNativeView();
                SwtUtils.runOnUi(() -> {
                    // The display values are set before updateLabels runs, whether that call
                    // happens now or is deferred.
                    modal.setOtpDisplay(data.getResolutionId(), data.getSubject(), data.getAttempts());

                    // While a wait window is active, the label update waits in startWaitThread so
                    // it does not run under that window.
                    if (ResolutionWaitWindow.isWaiting()) {
                        ResolutionWaitWindow.startWaitThread(modal::updateLabels);
                    } else {
                        modal.updateLabels();
                    }
                }, true);
            }
        } else {
            throw new IllegalArgumentException("Unsupported event data.");
        }
    }
}
