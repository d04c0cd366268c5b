/*
 * Opens the OTP input modal for casting a vote. It builds an OtpVoteAuthModal on the UI thread
 * from the VoteAuthOtpEvent's context, resolution id, voter, vote and subject. It then sets the
 * OTP display from the agenda id, vote method and attempts. The event data must be a
 * VoteAuthOtpEvent, or IllegalArgumentException is thrown.
 */
package com.tortaro.anywherepad.E.e.handler.vote;

import com.tortaro.anywherepad.E.e.event.VoteAuthOtpEvent;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionWaitWindow;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.voteauth.modal.OtpVoteAuthModal;
import com.tortaro.azelf.core.IEventData;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoteOtpModalOpenHandler extends UIEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(VoteOtpModalOpenHandler.class);

    @Override public void handleEvent(UIEvent event) {
        IEventData eventData = event.getEventData();
        if (eventData instanceof VoteAuthOtpEvent) {
            VoteAuthOtpEvent data = (VoteAuthOtpEvent) eventData;
            logger.info("Opening OTP input modal for casting a vote...");

            SwtUtils.runOnUi(() -> {
                OtpVoteAuthModal modal =
                    new OtpVoteAuthModal(data.getContext(), data.getResolutionId(), data.getVoter(), data.getVote(),
                        data.getSubject());
                // The display must be set before open, so the modal first appears with the agenda,
                // method and attempt count already in place.
                modal.setOtpDisplay(data.getAgendaId(), data.getVoteMethod(), data.getAttempts());

                // While a wait window is active, opening is handed to startWaitThread. Otherwise
                // the modal opens at once.
                if (ResolutionWaitWindow.isWaiting()) {
                    ResolutionWaitWindow.startWaitThread(modal::open);
                } else {
                    modal.open();
                }
            }, true);
        } else {
            throw new IllegalArgumentException("Unsupported event data.");
        }
    }
}
